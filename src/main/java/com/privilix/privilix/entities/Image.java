package com.privilix.privilix.entities;

import io.realm.RealmObject;

/**
 * An image given by its address; the address may hold a "{size}" placeholder.
 */
public class Image extends RealmObject {

    private String url;

    public Image() {
    }

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
