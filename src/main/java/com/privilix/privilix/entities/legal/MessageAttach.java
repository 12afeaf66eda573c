package com.privilix.privilix.entities.legal;

import io.realm.RealmObject;

/**
 * A file attached to a legal or medicine message; type is "file", "image", "video" or "audio".
 */
public class MessageAttach extends RealmObject {

    private String type;
    private String url;

    public MessageAttach() {
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
