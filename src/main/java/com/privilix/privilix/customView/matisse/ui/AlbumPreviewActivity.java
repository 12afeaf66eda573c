/*
 * Pages full-screen through one album's images on a black frame, with a check box at the top end
 * and a send button at the bottom end, all built in code. The selection starts from the caller's
 * bundle on first launch, or from saved state after recreation, and goes back whole in the result
 * on send or back. Images come from an AlbumMediaLoader; the first load moves the pager once to
 * the tapped item, and each load, page change and toggle runs updateViews so the check box and the
 * send button follow the collection.
 */
package com.privilix.privilix.customView.matisse.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.privilix.privilix.R;
import com.privilix.privilix.customView.matisse.internal.entity.Item;
import com.privilix.privilix.customView.matisse.internal.entity.SelectionSpec;
import com.privilix.privilix.customView.matisse.internal.loader.AlbumMediaLoader;
import com.privilix.privilix.customView.matisse.internal.model.SelectedItemCollection;
import com.privilix.privilix.helpers.ConverterHelper;

/**
 * Pages through the images of an album, starting at the tapped one, with a check box to pick the
 * shown image and a send button. Returns RESULT_OK with the selection in extra_result_bundle and
 * extra_result_apply true for send, false for back.
 */
public class AlbumPreviewActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String EXTRA_ALBUM = "extra_album";
    public static final String EXTRA_ITEM = "extra_item";
    public static final String EXTRA_DEFAULT_BUNDLE = "extra_default_bundle";
    public static final String EXTRA_RESULT_BUNDLE = "extra_result_bundle";
    public static final String EXTRA_RESULT_APPLY = "extra_result_apply";
    /**
     * Field initialisation only stores the activity as context; the set itself is created in
     * onCreate, which must run before any other use.
     */
    private final SelectedItemCollection mSelectedCollection = new SelectedItemCollection(this);
    private final PreviewPagerAdapter mAdapter = new PreviewPagerAdapter();
    private ViewPager mPager;
    private CheckBox mCheck;
    private ImageView mApply;
    private boolean mIsAlreadySetPosition;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the launch extra so picks made here survive recreation; with
        // neither, the collection starts empty.
        mSelectedCollection.onCreate(savedInstanceState == null
                ? getIntent().getBundleExtra(EXTRA_DEFAULT_BUNDLE) : savedInstanceState);
        final int margin = ConverterHelper.getPxFromDp(this, 16);
        final FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mPager = new ViewPager(this);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                updateViews();
            }
        });
        root.addView(mPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCheck = new CheckBox(this);
        mCheck.setButtonDrawable(R.drawable.checkbox_selector);
        // A click listener rather than a checked-change listener, so setChecked in updateViews
        // does not call back into toggleCurrent.
        mCheck.setOnClickListener(v -> toggleCurrent());
        final FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        checkParams.setMargins(margin, margin, margin, margin);
        root.addView(mCheck, checkParams);
        mApply = new ImageView(this);
        mApply.setImageResource(R.drawable.send);
        mApply.setOnClickListener(v -> sendBackResult(true));
        final FrameLayout.LayoutParams applyParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        applyParams.setMargins(margin, margin, margin, margin);
        root.addView(mApply, applyParams);
        setContentView(root);
        // Runs before data arrives: the count is 0, so the box is unchecked and send shows only if
        // the incoming bundle already holds picks.
        updateViews();
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mSelectedCollection.onSaveInstanceState(outState);
    }

    /**
     * Back also returns RESULT_OK with the current selection; only the apply flag being false
     * tells it apart from send.
     */
    @Override public void onBackPressed() {
        sendBackResult(false);
    }

    private void sendBackResult(boolean apply) {
        final Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_BUNDLE, mSelectedCollection.getDataWithBundle());
        intent.putExtra(EXTRA_RESULT_APPLY, apply);
        setResult(RESULT_OK, intent);
        finish();
        // Swaps the exit animation for a fade; it has to follow finish to take effect.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private Item currentItem() {
        // The adapter's cursor is null before the first load, so callers check the count before
        // calling this.
        mAdapter.mCursor.moveToPosition(mPager.getCurrentItem());
        return Item.valueOf(mAdapter.mCursor);
    }

    private void toggleCurrent() {
        // With no images there is no current item, so the box is only reset.
        if (mAdapter.getCount() == 0) {
            updateViews();
            return;
        }
        final Item item = currentItem();
        final boolean checked = !mSelectedCollection.isSelected(item);
        // At the limit a new pick is dropped, and updateViews unchecks the box the click had
        // flipped.
        if (checked && !mSelectedCollection.maxSelectableReached()) {
            mSelectedCollection.add(item);
        } else if (!checked) {
            mSelectedCollection.remove(item);
        }
        final SelectionSpec spec = SelectionSpec.getInstance();
        if (spec.onCheckedListener != null) {
            // Reports the resulting state, not the requested one, e.g. false when a pick was
            // refused at the limit.
            spec.onCheckedListener.onCheck(mSelectedCollection.isSelected(item));
        }
        updateViews();
    }

    /** The check follows the shown image; send shows only with something picked. */
    private void updateViews() {
        mCheck.setChecked(mAdapter.getCount() > 0 && mSelectedCollection.isSelected(currentItem()));
        mApply.setVisibility(mSelectedCollection.count() > 0 ? View.VISIBLE : View.GONE);
    }

    @NonNull @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // AlbumMediaLoader calls isAll on this extra at once, so the caller must supply the album.
        return new AlbumMediaLoader(this, getIntent().getParcelableExtra(EXTRA_ALBUM));
    }

    @Override public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
        // Only the first delivery jumps to the tapped item; later reloads keep the page the user
        // is on.
        if (!mIsAlreadySetPosition) {
            mIsAlreadySetPosition = true;
            final Item tapped = getIntent().getParcelableExtra(EXTRA_ITEM);
            // A linear scan by id that ends when moveToPosition returns false past the last row;
            // if the tapped item is absent the pager stays on page 0.
            for (int position = 0; data.moveToPosition(position); position++) {
                if (Item.valueOf(data).equals(tapped)) {
                    mPager.setCurrentItem(position, false);
                    break;
                }
            }
        }
        updateViews();
    }

    @Override public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }

    private static class PreviewPagerAdapter extends PagerAdapter {
        private Cursor mCursor;

        void swapCursor(Cursor cursor) {
            mCursor = cursor;
            notifyDataSetChanged();
        }

        @Override public int getCount() {
            return mCursor == null ? 0 : mCursor.getCount();
        }

        @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        // Pages are rebuilt when a new cursor comes in.
        @Override public int getItemPosition(@NonNull Object object) {
            // Without this, ViewPager keeps existing pages after notifyDataSetChanged, still
            // showing images from the old cursor.
            return POSITION_NONE;
        }

        @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final ImageView image = new ImageView(container.getContext());
            // The cursor is shared with currentItem, so it is moved to this page's row before the
            // id is read.
            mCursor.moveToPosition(position);
            SelectionSpec.getInstance().imageEngine.loadImage(container.getContext(), image,
                    Item.valueOf(mCursor).getContentUri());
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The view itself serves as the page key, which is why isViewFromObject compares by
            // identity and destroyItem removes it directly.
            return image;
        }

        @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
