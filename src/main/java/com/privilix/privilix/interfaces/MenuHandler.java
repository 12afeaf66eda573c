package com.privilix.privilix.interfaces;

/**
 * Receives the choice made in the attachment menu.
 */
public interface MenuHandler {
    void onCreatePhoto();

    void onChoosePhoto();

    void onChooseFile();
}
