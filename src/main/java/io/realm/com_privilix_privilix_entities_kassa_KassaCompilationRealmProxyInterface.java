/*
 * Realm's accessor contract for a stored compilation: a realmGet$ and realmSet$ pair per field,
 * the same scheme SendMessagesUtils uses to flag a message as not delivered.
 */
package io.realm;

import com.privilix.privilix.entities.Image;

/**
 * sortWeight and active are primitives, so an unset value reads back as 0 or false.
 */
public interface com_privilix_privilix_entities_kassa_KassaCompilationRealmProxyInterface {
    /**
     * The String fields may each be null.
     */
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$externalType();
    public void realmSet$externalType(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public boolean realmGet$active();
    public void realmSet$active(boolean value);
    public int realmGet$sortWeight();
    public void realmSet$sortWeight(int value);
    /**
     * image and icon both link to Image objects and may each be null.
     */
    public Image realmGet$image();
    public void realmSet$image(Image value);
    public Image realmGet$icon();
    public void realmSet$icon(Image value);
}
