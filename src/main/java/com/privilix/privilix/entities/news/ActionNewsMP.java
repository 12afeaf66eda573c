package com.privilix.privilix.entities.news;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * The action of a news or benefit item: a link, a marketplace (key, resID, meta), a chat message
 * or a bot intent. id is set locally from the item's id and title.
 */
public class ActionNewsMP extends RealmObject {

    private String id;
    private String link;
    private String key;
    @SerializedName("res_id")
    private String resID;
    private String message;
    private String intent;
    private ActionNewsMeta meta;

    public ActionNewsMP() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public String getKey() {
        return key;
    }

    public String getResID() {
        return resID;
    }

    public String getMessage() {
        return message;
    }

    public String getIntent() {
        return intent;
    }

    public ActionNewsMeta getMeta() {
        return meta;
    }

    public void setMeta(ActionNewsMeta meta) {
        this.meta = meta;
    }
}
