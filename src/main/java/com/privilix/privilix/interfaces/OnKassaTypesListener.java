/*
 * Clicks on events, places and their compilations; compilations come by name, or name and url.
 */
package com.privilix.privilix.interfaces;

public interface OnKassaTypesListener {
    void onEventClick(String id, String name);

    void onPlaceClick(String id, String name);

    void onEventCompilationClick(String name);

    void onPlaceCompilationClick(String name);

    void onUrlCompilationClick(String name, String url);
}
