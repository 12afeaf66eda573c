package com.privilix.privilix.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import io.realm.RealmObject;

/**
 * A sticker of the chat, found by its key. A url ending in "json" is an animation.
 * availableForString names who may send it (e.g. "client", "anyone"), as one text.
 */
public class Sticker extends RealmObject {

    private String key;
    private Image url;
    @SerializedName("available_for")
    private String availableForString;
    @SerializedName("updated_at")
    private Date updatedAt;

    public Sticker() {
    }

    public String getKey() {
        return key;
    }

    public Image getUrl() {
        return url;
    }
}
