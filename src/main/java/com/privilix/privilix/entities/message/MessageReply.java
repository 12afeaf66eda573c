package com.privilix.privilix.entities.message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.privilix.privilix.contract.IContract;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Modifier;

import io.realm.RealmObject;

/**
 * The message another message answers (its "reply_for"), as Gson reads it from the socket JSON;
 * _id is the answered message's id; of its parts only the media ones are kept.
 */
public class MessageReply extends RealmObject {

    private String _id;
    private MessagePartsDoc messagePartsDoc;
    private MessagePartsImage messagePartsImage;
    private MessagePartsAudio messagePartsAudio;
    private MessagePartsSticker messagePartsSticker;

    public MessageReply() {
    }

    /**
     * Reads the file, image, audio and sticker elements of parts into reply, as
     * Message.parseMessageParts does for a message; other elements are skipped.
     */
    public static void parseMessageParts(MessageReply reply, JSONArray parts) {
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
        for (int index = 0; index < parts.length(); index++) {
            JSONObject part = parts.optJSONObject(index);
            if (part == null) {
                continue;
            }
            String json = part.toString();
            try {
                switch (part.optString(IContract.IMessage.TYPE)) {
                    case IContract.IMessage.IType.FILE:
                        reply.messagePartsDoc = gson.fromJson(json, MessagePartsDoc.class);
                        break;
                    case IContract.IMessage.IType.IMAGE:
                        reply.messagePartsImage = gson.fromJson(json, MessagePartsImage.class);
                        break;
                    case IContract.IMessage.IType.AUDIO:
                        reply.messagePartsAudio = gson.fromJson(json, MessagePartsAudio.class);
                        break;
                    case IContract.IMessage.IType.STICKER:
                        reply.messagePartsSticker = gson.fromJson(json, MessagePartsSticker.class);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getId() {
        return _id;
    }
}
