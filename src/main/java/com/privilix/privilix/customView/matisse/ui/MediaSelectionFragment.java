/*
 * Shows one album's media as a three-column grid and passes check changes and item taps up to the
 * host activity. newInstance stores the album in the arguments. onCreateView builds the grid and
 * the adapter, then starts the loader with those same arguments, so onCreateLoader reads the album
 * from them. The loader callbacks swap each delivered cursor into the adapter. The adapter must
 * exist before initLoader runs, because the callbacks write into mAdapter.
 */
package com.privilix.privilix.customView.matisse.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privilix.privilix.customView.matisse.internal.entity.Album;
import com.privilix.privilix.customView.matisse.internal.entity.Item;
import com.privilix.privilix.customView.matisse.internal.loader.AlbumMediaLoader;
import com.privilix.privilix.customView.matisse.internal.ui.adapter.AlbumMediaAdapter;
import com.privilix.privilix.interfaces.SelectionProvider;

/**
 * The image grid of one album. The activity must be a {@link SelectionProvider}, a
 * {@link AlbumMediaAdapter.CheckStateListener} and an {@link AlbumMediaAdapter.OnMediaClickListener}.
 */
public class MediaSelectionFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AlbumMediaAdapter.CheckStateListener, AlbumMediaAdapter.OnMediaClickListener {
    public static final String EXTRA_ALBUM = "extra_album";
    /**
     * Identifies this fragment's loader in its own LoaderManager; initLoader with an id that
     * already has a loader reuses it instead of starting a new query.
     */
    private static final int LOADER_ID = 2;
    private static final int SPAN_COUNT = 3;
    /**
     * Created in onCreateView; refreshMediaGrid and the loader callbacks dereference it, so they
     * need the view to have been created first.
     */
    private AlbumMediaAdapter mAdapter;

    public static MediaSelectionFragment newInstance(Album album) {
        final MediaSelectionFragment fragment = new MediaSelectionFragment();
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_ALBUM, album);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), SPAN_COUNT));
        // The adapter shares the activity's selected-item collection, so checks made in this grid
        // and in other screens use one state; an activity that is not a SelectionProvider fails
        // here with a ClassCastException.
        mAdapter = new AlbumMediaAdapter(inflater.getContext(),
                ((SelectionProvider) requireActivity()).provideSelectedItemCollection());
        mAdapter.registerCheckStateListener(this);
        mAdapter.registerOnMediaClickListener(this);
        recyclerView.setAdapter(mAdapter);
        // Runs after the adapter is set, since a loader that already holds data can report it at
        // once through onLoadFinished.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, getArguments(), this);
        return recyclerView;
    }

    /** Redraws the checks after the selection was changed elsewhere. */
    public void refreshMediaGrid() {
        mAdapter.notifyDataSetChanged();
    }

    @Override public void onUpdate() {
        ((AlbumMediaAdapter.CheckStateListener) requireActivity()).onUpdate();
    }

    /**
     * The album reported by the adapter is replaced by the one stored in this fragment's
     * arguments.
     */
    @Override public void onMediaClick(Album album, Item item, int adapterPosition) {
        ((AlbumMediaAdapter.OnMediaClickListener) requireActivity())
                .onMediaClick(requireArguments().getParcelable(EXTRA_ALBUM), item, adapterPosition);
    }

    @NonNull @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // args is the bundle given to initLoader, that is, the fragment arguments holding the
        // album.
        return new AlbumMediaLoader(requireContext(), args.getParcelable(EXTRA_ALBUM));
    }

    @Override public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
    }

    @Override public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Clears the adapter's cursor, because on reset the loader's data stops being available.
        mAdapter.swapCursor(null);
    }
}
