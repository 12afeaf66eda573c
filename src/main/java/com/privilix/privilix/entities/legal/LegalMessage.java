package com.privilix.privilix.entities.legal;

import com.google.gson.annotations.SerializedName;
import com.privilix.privilix.entities.message.MessagePartsAudio;
import com.privilix.privilix.entities.message.MessagePartsDoc;
import com.privilix.privilix.entities.message.MessagePartsImage;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A message of a legal discussion. authorType is "concierge_client" or "concierge_operator". The
 * message parts are filled on the device from the attachments (for example the audio duration).
 */
public class LegalMessage extends RealmObject {

    private int id;
    private String content;
    @SerializedName("author_type")
    private String authorType;
    @SerializedName("created_at")
    private Date createdAt;
    @SerializedName("is_readed")
    private boolean readed;
    private RealmList<MessageAttach> attachments = new RealmList<>();
    private MessagePartsDoc messagePartsDoc;
    private MessagePartsImage messagePartsImage;
    private MessagePartsAudio messagePartsAudio;

    public LegalMessage() {
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getAuthorType() {
        return authorType;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public boolean isReaded() {
        return readed;
    }

    public RealmList<MessageAttach> getAttachments() {
        return attachments;
    }

    public MessagePartsDoc getMessagePartsDoc() {
        return messagePartsDoc;
    }

    public MessagePartsImage getMessagePartsImage() {
        return messagePartsImage;
    }

    public MessagePartsAudio getMessagePartsAudio() {
        return messagePartsAudio;
    }

    public void setMessagePartsAudio(MessagePartsAudio messagePartsAudio) {
        this.messagePartsAudio = messagePartsAudio;
    }

    /**
     * The sending time as "HH:mm", or "" without a date.
     */
    public String getTime() {
        return createdAt == null ? "" : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(createdAt);
    }

    /**
     * The calendar day of the message as "yyyyMMdd", to group messages by day; null without a date.
     */
    public String getDay() {
        return createdAt == null ? null : new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(createdAt);
    }
}
