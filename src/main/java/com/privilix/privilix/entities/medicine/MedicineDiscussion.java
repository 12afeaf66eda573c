/*
 * Holds a discussion with a doctor as a Realm object; Gson reads it from keys that match the field
 * names or the two @SerializedName keys. It reuses the nested Status and UnreadMessagesCount types
 * of LegalDiscussion, so the closed state and the operator's unread count read the same way for
 * legal and medicine discussions.
 */
package com.privilix.privilix.entities.medicine;

import com.google.gson.annotations.SerializedName;
import com.privilix.privilix.entities.legal.LegalDiscussion;

import io.realm.RealmObject;

import java.util.Date;

/**
 * A discussion with a doctor; the same shape as a legal discussion.
 */
public class MedicineDiscussion extends RealmObject {

    private int id;
    private String title;
    private LegalDiscussion.Status status;
    @SerializedName("last_message")
    private Date lastMessage;
    @SerializedName("unread_messages_count")
    private LegalDiscussion.UnreadMessagesCount unreadMessagesCount;

    /**
     * Realm needs this public no-argument constructor to create instances.
     */
    public MedicineDiscussion() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public LegalDiscussion.Status getStatus() {
        return status;
    }

    public Date getLastMessage() {
        return lastMessage;
    }

    public LegalDiscussion.UnreadMessagesCount getUnreadMessagesCount() {
        return unreadMessagesCount;
    }
}
