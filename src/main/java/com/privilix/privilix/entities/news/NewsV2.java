/*
 * Holds a news item as Gson fills it from JSON and Realm stores it. @SerializedName maps the
 * server's snake_case keys, and only action and rubricID have setters, so those two are the fields
 * changed after parsing.
 */
package com.privilix.privilix.entities.news;

import com.google.gson.annotations.SerializedName;
import com.privilix.privilix.entities.Image;

import io.realm.RealmObject;

import java.util.Date;

/**
 * A news item. actionType tells what the action button does ("direct_to_link", "direct_to_mp",
 * "send_to_chat", "send_to_ai"); rubricID is set locally to the rubric the item was loaded for.
 */
public class NewsV2 extends RealmObject {

    private String id;
    private String title;
    private String text;
    private String url;
    private Image img;
    /**
     * Gson turns the released_at text into a Date, so the text must match the date format of the
     * Gson instance that reads it.
     */
    @SerializedName("released_at")
    private Date releasedAt;
    @SerializedName("action_type")
    private String actionType;
    /**
     * What this holds depends on actionType; setAction lets the loader replace it after parsing,
     * for example once its id has been set.
     */
    private ActionNewsMP action;
    @SerializedName("action_button")
    private ActionNewsButton actionButton;
    /**
     * No server key feeds this field, so it stays null after parsing until setRubricID gives it
     * the rubric the item was loaded for.
     */
    private String rubricID;

    public NewsV2() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public Image getImg() {
        return img;
    }

    public Date getReleasedAt() {
        return releasedAt;
    }

    public String getActionType() {
        return actionType;
    }

    public ActionNewsMP getAction() {
        return action;
    }

    public void setAction(ActionNewsMP action) {
        this.action = action;
    }

    public ActionNewsButton getActionButton() {
        return actionButton;
    }

    public String getRubricID() {
        return rubricID;
    }

    public void setRubricID(String rubricID) {
        this.rubricID = rubricID;
    }
}
