/*
 * Holds the picked images in a LinkedHashSet, so the pick order is kept and an Item with an id
 * already present is stored once. A type flag is COLLECTION_IMAGE while anything is picked and
 * COLLECTION_UNDEFINED when empty. onCreate must run before any other method, since it creates the
 * set. Screens pass the selection to each other as the Bundle from getDataWithBundle, read back by
 * another instance's onCreate.
 */
package com.privilix.privilix.customView.matisse.internal.model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.privilix.privilix.customView.matisse.internal.entity.Item;
import com.privilix.privilix.customView.matisse.internal.entity.SelectionSpec;
import com.privilix.privilix.customView.matisse.internal.utils.PathUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The picked items in the order they were picked, at most {@link SelectionSpec#maxSelectable}. */
public class SelectedItemCollection {
    public static final String STATE_SELECTION = "state_selection";
    public static final String STATE_COLLECTION_TYPE = "state_collection_type";
    public static final int COLLECTION_UNDEFINED = 0;
    public static final int COLLECTION_IMAGE = 1;
    private final Context mContext;
    private Set<Item> mItems;
    private int mCollectionType = COLLECTION_UNDEFINED;

    public SelectedItemCollection(Context context) {
        mContext = context;
    }

    /** Starts empty, or from a bundle written by {@link #onSaveInstanceState}. */
    public void onCreate(Bundle bundle) {
        if (bundle == null) {
            mItems = new LinkedHashSet<>();
        } else {
            final List<Item> saved = bundle.getParcelableArrayList(STATE_SELECTION);
            mItems = new LinkedHashSet<>(saved);
            mCollectionType = bundle.getInt(STATE_COLLECTION_TYPE, COLLECTION_UNDEFINED);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(mItems));
        outState.putInt(STATE_COLLECTION_TYPE, mCollectionType);
    }

    public Bundle getDataWithBundle() {
        final Bundle bundle = new Bundle();
        onSaveInstanceState(bundle);
        return bundle;
    }

    public boolean add(Item item) {
        // The limit is not checked here; callers ask maxSelectableReached first. Adding an item
        // already present returns false and leaves the type as it was.
        final boolean added = mItems.add(item);
        if (added) mCollectionType = COLLECTION_IMAGE;
        return added;
    }

    public boolean remove(Item item) {
        final boolean removed = mItems.remove(item);
        // The type resets only when the last item goes, e.g. removing one of two picks keeps
        // COLLECTION_IMAGE.
        if (mItems.isEmpty()) mCollectionType = COLLECTION_UNDEFINED;
        return removed;
    }

    public void overwrite(ArrayList<Item> items, int collectionType) {
        // An empty list gives COLLECTION_UNDEFINED whatever type is passed.
        mCollectionType = items.isEmpty() ? COLLECTION_UNDEFINED : collectionType;
        mItems.clear();
        mItems.addAll(items);
    }

    public boolean isSelected(Item item) {
        return mItems.contains(item);
    }

    public boolean maxSelectableReached() {
        // With the default limit of 10, this turns true once 10 items are picked, and callers then
        // refuse an 11th.
        return mItems.size() >= SelectionSpec.getInstance().maxSelectable;
    }

    public int count() {
        return mItems.size();
    }

    public List<Uri> asListOfUri() {
        final List<Uri> uris = new ArrayList<>();
        for (Item item : mItems) {
            uris.add(item.getContentUri());
        }
        return uris;
    }

    public List<String> asListOfString() {
        final List<String> paths = new ArrayList<>();
        for (Item item : mItems) {
            // An entry is null where the provider gives no path, and each call runs one query per
            // picked item.
            paths.add(PathUtils.getPath(mContext, item.getContentUri()));
        }
        return paths;
    }
}
