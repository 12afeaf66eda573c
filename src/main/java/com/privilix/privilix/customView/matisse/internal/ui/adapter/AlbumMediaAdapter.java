/*
 * Binds an AlbumMediaLoader cursor to grid cells built in code, each a square frame with a
 * centre-cropped thumbnail and a check box in its top-end corner. The check state always comes
 * from the shared SelectedItemCollection at bind time, so a toggle edits the collection and then
 * rebinds the cell rather than trusting the box's own state. Thumbnail taps go to the
 * OnMediaClickListener; pick changes go to SelectionSpec's OnCheckedListener, then to the
 * CheckStateListener. swapCursor replaces the data and redraws every cell.
 */
package com.privilix.privilix.customView.matisse.internal.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.privilix.privilix.R;
import com.privilix.privilix.customView.matisse.internal.entity.Album;
import com.privilix.privilix.customView.matisse.internal.entity.Item;
import com.privilix.privilix.customView.matisse.internal.entity.SelectionSpec;
import com.privilix.privilix.customView.matisse.internal.model.SelectedItemCollection;
import com.privilix.privilix.helpers.ConverterHelper;

/** The grid of an album's images: a tap on the image opens it, a tap on the check box picks it. */
public class AlbumMediaAdapter extends RecyclerView.Adapter<AlbumMediaAdapter.MediaViewHolder> {
    /**
     * Passed in by the owning screen, so picks made here land in that screen's collection.
     */
    private final SelectedItemCollection mSelectedCollection;
    private final int mImageResize;
    private final Drawable mPlaceholder;
    private Cursor mCursor;
    private CheckStateListener mCheckStateListener;
    private OnMediaClickListener mOnMediaClickListener;

    public AlbumMediaAdapter(Context context, SelectedItemCollection selectedCollection) {
        mSelectedCollection = selectedCollection;
        // The edge in pixels passed to the image engine as the decode size of every thumbnail.
        mImageResize = context.getResources().getDimensionPixelSize(R.dimen.media_grid_size);
        mPlaceholder = ContextCompat.getDrawable(context, R.drawable.ballon_bg_weather);
    }

    public void swapCursor(Cursor cursor) {
        mCursor = cursor;
        notifyDataSetChanged();
    }

    public void registerCheckStateListener(CheckStateListener listener) {
        mCheckStateListener = listener;
    }

    public void registerOnMediaClickListener(OnMediaClickListener listener) {
        mOnMediaClickListener = listener;
    }

    @Override public int getItemCount() {
        // With no cursor, before a load or after a reset, the grid is empty.
        return mCursor == null ? 0 : mCursor.getCount();
    }

    @NonNull @Override public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        // A square cell as wide as its grid column.
        final FrameLayout cell = new FrameLayout(context) {
            @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Using the width spec for the height too makes each cell as tall as it is wide,
                // e.g. a 120 px column gives a 120 by 120 cell.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final int padding = ConverterHelper.getPxFromDp(context, 2);
        cell.setPadding(padding, padding, padding, padding);
        final ImageView thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final CheckBox check = new CheckBox(context);
        check.setButtonDrawable(R.drawable.checkbox_selector);
        final FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        final int margin = ConverterHelper.getPxFromDp(context, 6);
        checkParams.setMargins(margin, margin, margin, margin);
        cell.addView(check, checkParams);
        return new MediaViewHolder(cell, thumbnail, check);
    }

    @Override public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        // The cursor is shared by all binds, so it is moved to this row before the id is read.
        mCursor.moveToPosition(position);
        final Item item = Item.valueOf(mCursor);
        SelectionSpec.getInstance().imageEngine.loadThumbnail(holder.itemView.getContext(), mImageResize, mPlaceholder,
                holder.thumbnail, item.getContentUri());
        // Set on every bind because holders are recycled; a reused cell would otherwise keep the
        // previous item's check.
        holder.check.setChecked(mSelectedCollection.isSelected(item));
        // Positions are read at click time rather than captured at bind, so they match the row the
        // cell shows when tapped.
        holder.thumbnail.setOnClickListener(v -> mOnMediaClickListener.onMediaClick(null, item, holder.getBindingAdapterPosition()));
        holder.check.setOnClickListener(v -> toggle(item, holder.getBindingAdapterPosition()));
    }

    /** Picks or drops the item; once the limit is reached a new pick is refused. */
    private void toggle(Item item, int position) {
        // Taken from the collection, not from the CheckBox, whose state the click has already
        // flipped.
        final boolean checked = !mSelectedCollection.isSelected(item);
        if (checked && mSelectedCollection.maxSelectableReached()) {
            // Rebinding puts the box back to unchecked, undoing the click's flip, and no listener
            // is told.
            notifyItemChanged(position);
            return;
        }
        if (checked) {
            mSelectedCollection.add(item);
        } else {
            mSelectedCollection.remove(item);
        }
        // Rebinding sets the box from the updated collection.
        notifyItemChanged(position);
        final SelectionSpec spec = SelectionSpec.getInstance();
        if (spec.onCheckedListener != null) {
            spec.onCheckedListener.onCheck(checked);
        }
        // Runs after the collection changed, so the listener sees the new count.
        mCheckStateListener.onUpdate();
    }

    static class MediaViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final CheckBox check;

        MediaViewHolder(FrameLayout itemView, ImageView thumbnail, CheckBox check) {
            super(itemView);
            this.thumbnail = thumbnail;
            this.check = check;
        }
    }

    public interface CheckStateListener {
        void onUpdate();
    }

    public interface OnMediaClickListener {
        /** album is null when the adapter reports the click; the screen holding the album fills it in. */
        void onMediaClick(Album album, Item item, int adapterPosition);
    }

    public interface OnPhotoCapture {
        void capture();
    }
}
