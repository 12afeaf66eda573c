package com.privilix.privilix.interfaces;

import com.privilix.privilix.entities.legal.MessageAttach;

/**
 * Clicks on the messages of the legal and medicine chats.
 */
public interface OnItemLegalMessageListener {
    void onClickMessage(MessageAttach attach, int position, int messageId);

    void onScreenMessage(int messageId, String url);
}
