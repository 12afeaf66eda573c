package com.privilix.privilix.entities.restaurants;

import com.privilix.privilix.ui.adapters.hotelRooms.ParentListItem;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.List;

/**
 * A group of filter tags, a parent row of the filter list with its tags as children.
 */
public class RestaurantListTags extends RealmObject implements ParentListItem {

    private String name;
    private RealmList<RestaurantTag> tags;

    public RestaurantListTags() {
    }

    public String getName() {
        return name;
    }

    public RealmList<RestaurantTag> getTags() {
        return tags;
    }

    @Override
    public List<?> getChildItemList() {
        return tags;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
