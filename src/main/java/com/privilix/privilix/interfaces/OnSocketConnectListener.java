package com.privilix.privilix.interfaces;

/**
 * Tells the open chat about the socket connection and the state of the main screen around it.
 */
public interface OnSocketConnectListener {
    void onSocketConnect(boolean connected);

    void onActionBarTyping(boolean typing);

    void onActionBarShow(boolean show);

    void onKeyboardShow(boolean showKeyboard);
}
