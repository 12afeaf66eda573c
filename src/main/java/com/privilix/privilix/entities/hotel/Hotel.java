package com.privilix.privilix.entities.hotel;

import io.realm.RealmObject;

/**
 * A hotel found by name in the hotel search; picked ones are kept in Realm as recent searches.
 */
public class Hotel extends RealmObject {

    private String id;
    private String name;
    private String region_name;

    public Hotel() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegion_name() {
        return region_name;
    }
}
