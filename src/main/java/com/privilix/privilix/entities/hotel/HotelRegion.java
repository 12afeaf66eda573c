/*
 * Stores a hotel region as a Realm object; the public getters read through the realmGet$
 * accessors, so a managed proxy subclass answers from the database while an unmanaged instance
 * answers from its own fields. slug and type have no public getter and are reached only through
 * the accessor interface.
 */
package com.privilix.privilix.entities.hotel;

import io.realm.RealmObject;
import io.realm.com_privilix_privilix_entities_hotel_HotelRegionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class HotelRegion extends RealmObject
        implements com_privilix_privilix_entities_hotel_HotelRegionRealmProxyInterface {

    private int id;
    private String name;
    private String slug;
    private String type;
    private String country;
    /**
     * The snake-case name is used as is, so Gson also reads the key country_code without an
     * annotation.
     */
    private String country_code;

    /**
     * The proxy check means context injection runs only for Realm's managed subclasses; a plain
     * new HotelRegion() skips it and keeps its values in the Java fields.
     */
    public HotelRegion() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() {
        return realmGet$id();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getCountry() {
        return realmGet$country();
    }

    public String getCountry_code() {
        return realmGet$country_code();
    }

    @Override
    public String realmGet$country() {
        return country;
    }

    @Override
    public String realmGet$country_code() {
        return country_code;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$slug() {
        return slug;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$country(String country) {
        this.country = country;
    }

    @Override
    public void realmSet$country_code(String country_code) {
        this.country_code = country_code;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$slug(String slug) {
        this.slug = slug;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
