package com.privilix.privilix.entities.news;

import io.realm.RealmObject;

/**
 * Text and colour of the action button of a news item.
 */
public class ActionNewsButton extends RealmObject {

    private String text;
    private String color;

    public ActionNewsButton() {
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }
}
