package com.privilix.privilix.entities.restaurants;

import io.realm.RealmObject;

/**
 * One filter tag. isChecked is not sent by the server: it is the user's choice, kept in Realm.
 */
public class RestaurantTag extends RealmObject {

    private String id;
    private String name;
    private boolean isChecked;

    public RestaurantTag() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
