package com.privilix.privilix.entities.legal;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.util.Date;

/**
 * A legal discussion of the user. The medicine server sends the same shape, so MedicineDiscussion
 * uses the nested types below too.
 */
public class LegalDiscussion extends RealmObject {

    private int id;
    private String title;
    private Status status;
    @SerializedName("last_message")
    private Date lastMessage;
    @SerializedName("unread_messages_count")
    private UnreadMessagesCount unreadMessagesCount;

    public LegalDiscussion() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Status getStatus() {
        return status;
    }

    public Date getLastMessage() {
        return lastMessage;
    }

    public UnreadMessagesCount getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    /**
     * behavior is "close" for a closed discussion.
     */
    public static class Status extends RealmObject {

        private String behavior;

        public String getBehavior() {
            return behavior;
        }
    }

    public static class UnreadMessagesCount extends RealmObject {

        @SerializedName("by_operator")
        private int byOperator;

        public int getByOperator() {
            return byOperator;
        }
    }
}
