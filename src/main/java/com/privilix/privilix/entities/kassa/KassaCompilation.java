/*
 * Stores a compilation entry as a Realm object that Gson can also fill, mapping external_type and
 * sort_weight through annotations and the rest by field name. Public getters cover name, image,
 * icon, externalType and url and read through realmGet$, so a managed proxy answers from Realm;
 * id, description, active and sortWeight are reached only via the accessor interface.
 */
package com.privilix.privilix.entities.kassa;

import com.google.gson.annotations.SerializedName;
import com.privilix.privilix.entities.Image;

import io.realm.RealmObject;
import io.realm.com_privilix_privilix_entities_kassa_KassaCompilationRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class KassaCompilation extends RealmObject
        implements com_privilix_privilix_entities_kassa_KassaCompilationRealmProxyInterface {

    private String id;
    private String name;
    @SerializedName("external_type")
    private String externalType;
    private String description;
    private String url;
    private boolean active;
    @SerializedName("sort_weight")
    private int sortWeight;
    /**
     * image and icon hold Image objects rather than strings, separate from the url field; either
     * is null when its key was absent from the JSON.
     */
    private Image image;
    private Image icon;

    /**
     * Only a RealmObjectProxy gets its object context injected; instances created with new or by
     * Gson skip this and store values in their fields.
     */
    public KassaCompilation() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getName() {
        return realmGet$name();
    }

    public Image getImage() {
        return realmGet$image();
    }

    public Image getIcon() {
        return realmGet$icon();
    }

    public String getExternalType() {
        return realmGet$externalType();
    }

    public String getUrl() {
        return realmGet$url();
    }

    @Override
    public boolean realmGet$active() {
        return active;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$externalType() {
        return externalType;
    }

    @Override
    public Image realmGet$icon() {
        return icon;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public Image realmGet$image() {
        return image;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$sortWeight() {
        return sortWeight;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    /**
     * On an unmanaged instance each setter only writes the field; on a managed proxy Realm's
     * override writes to the database, which has to happen inside a write transaction.
     */
    @Override
    public void realmSet$active(boolean active) {
        this.active = active;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$externalType(String externalType) {
        this.externalType = externalType;
    }

    @Override
    public void realmSet$icon(Image icon) {
        this.icon = icon;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$image(Image image) {
        this.image = image;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$sortWeight(int sortWeight) {
        this.sortWeight = sortWeight;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}
