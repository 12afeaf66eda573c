package com.privilix.privilix.entities.restaurants;

import io.realm.RealmList;

/**
 * The tags of a restaurant of one type, for example "Кухни".
 */
public class RestaurantTagsGroup {

    private String type;
    private RealmList<RestaurantTags> tags;

    public String getType() {
        return type;
    }

    public RealmList<RestaurantTags> getTags() {
        return tags;
    }
}
