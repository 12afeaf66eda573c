/*
 * Declares accessor pairs for a generic request part: nine strings describing the request, its
 * title and text, an estimated date, a place and a color, and two non-nullable cancel flags.
 */
package io.realm;

public interface com_privilix_privilix_entities_request_RequestPartAnyRealmProxyInterface {
    public String realmGet$requestID();
    public void realmSet$requestID(String value);
    public String realmGet$requestType();
    public void realmSet$requestType(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    /**
     * The estimated date is stored as a String, so storage never checks its format; any caller
     * that needs a real date must parse it.
     */
    public String realmGet$estimatedDate();
    public void realmSet$estimatedDate(String value);
    /**
     * Both cancel flags are primitive booleans, so they read as false until they are set and can
     * never be null.
     */
    public boolean realmGet$isCancelAvailable();
    public void realmSet$isCancelAvailable(boolean value);
    public boolean realmGet$isCancelInProgress();
    public void realmSet$isCancelInProgress(boolean value);
    public String realmGet$city();
    public void realmSet$city(String value);
    public String realmGet$country();
    public void realmSet$country(String value);
    public String realmGet$color();
    public void realmSet$color(String value);
}
