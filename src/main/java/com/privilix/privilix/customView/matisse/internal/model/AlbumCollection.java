/*
 * Connects the activity's LoaderManager to an AlbumCallbacks listener. onCreate must run first to
 * set the activity, manager and callbacks; loadAlbums then starts loader 1, whose AlbumLoader
 * cursor is handed on through onLoadFinished, and a reset is passed on to onAlbumReset. The chosen
 * album position is plain state that the caller sets and that outlives recreation through the save
 * and restore methods.
 */
package com.privilix.privilix.customView.matisse.internal.model;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.privilix.privilix.customView.matisse.internal.loader.AlbumLoader;

/** Loads the album list through the activity's LoaderManager and keeps the chosen album position. */
public class AlbumCollection implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LOADER_ID = 1;
    private static final String STATE_CURRENT_SELECTION = "state_current_selection";
    private FragmentActivity mActivity;
    private LoaderManager mLoaderManager;
    private AlbumCallbacks mCallbacks;
    private int mCurrentSelection;

    public void onCreate(FragmentActivity activity, AlbumCallbacks callbacks) {
        mActivity = activity;
        mLoaderManager = LoaderManager.getInstance(activity);
        mCallbacks = callbacks;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A bundle without the key gives 0, the first row, which AlbumLoader makes the "all"
            // album.
            mCurrentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, mCurrentSelection);
    }

    public void onDestroy() {
        mLoaderManager.destroyLoader(LOADER_ID);
    }

    public void loadAlbums() {
        // initLoader reuses a loader that already has this id, so after a configuration change the
        // last cursor is delivered again instead of being queried anew.
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    public int getCurrentSelection() {
        return mCurrentSelection;
    }

    public void setStateCurrentSelection(int currentSelection) {
        mCurrentSelection = currentSelection;
    }

    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new AlbumLoader(mActivity);
    }

    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mCallbacks.onAlbumLoad(data);
    }

    @Override public void onLoaderReset(Loader<Cursor> loader) {
        mCallbacks.onAlbumReset();
    }

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }
}
