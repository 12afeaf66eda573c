/*
 * Realm's accessor contract for a stored hotel region: each field has a realmGet$ and realmSet$
 * pair.
 */
package io.realm;

public interface com_privilix_privilix_entities_hotel_HotelRegionRealmProxyInterface {
    /**
     * id is a primitive int, so an unset id reads back as 0.
     */
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$slug();
    public void realmSet$slug(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$country();
    public void realmSet$country(String value);
    public String realmGet$country_code();
    public void realmSet$country_code(String value);
}
