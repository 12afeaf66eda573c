/*
 * Stores a movie listing as a Realm object with the same fields and JSON keys as KassaConcert and
 * KassaEvent. Gson fills the snake-case keys through @SerializedName and the others by field name.
 * Only getId and getName are public and read through realmGet$, so a managed proxy answers from
 * Realm while an unmanaged instance answers from its fields. All other fields are reachable only
 * through the accessor interface.
 */
package com.privilix.privilix.entities.kassa;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.com_privilix_privilix_entities_kassa_KassaMovieRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class KassaMovie extends RealmObject
        implements com_privilix_privilix_entities_kassa_KassaMovieRealmProxyInterface {

    private String id;
    private String name;
    /**
     * The key additional_price_handling differs from the field name, so this annotation is what
     * lets Gson fill it; otherwise it stays 0.
     */
    @SerializedName("additional_price_handling")
    private int additionalPrice;
    private String address;
    /**
     * Integer with no unit given here; a missing cancel_period key leaves 0.
     */
    @SerializedName("cancel_period")
    private int cancelPeriod;
    @SerializedName("cancel_type")
    private String cancelType;
    private String category;
    @SerializedName("city_id")
    private String cityID;
    private String compilation;
    /**
     * These three booleans read false when their keys are missing, so absence cannot be told from
     * an explicit false.
     */
    @SerializedName("has_print_device")
    private boolean hasPrintDevice;
    @SerializedName("has_terminal")
    private boolean hasTerminal;
    @SerializedName("is_vvvt_enabled")
    private boolean isVvvtEnabled;
    /**
     * Floats step by about 3.8e-6 between 32 and 64, so a latitude such as 59.938951 is stored to
     * roughly five decimals, not the six or more a payload may carry.
     */
    private float latitude;
    private float longitude;
    private String metro;
    /**
     * Stored as text; parse before any numeric comparison or sorting.
     */
    private String rating;
    @SerializedName("sale_for")
    private String saleFor;
    @SerializedName("sale_from")
    private String saleFrom;
    private String type;

    /**
     * Context injection applies only to Realm's managed proxy subclass; objects from new or from
     * Gson keep their values in these fields.
     */
    public KassaMovie() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads via realmGet$id so that a managed proxy's override is the one that answers.
     */
    public String getId() {
        return realmGet$id();
    }

    public String getName() {
        return realmGet$name();
    }

    @Override
    public int realmGet$additionalPrice() {
        return additionalPrice;
    }

    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public int realmGet$cancelPeriod() {
        return cancelPeriod;
    }

    @Override
    public String realmGet$cancelType() {
        return cancelType;
    }

    @Override
    public String realmGet$category() {
        return category;
    }

    @Override
    public String realmGet$cityID() {
        return cityID;
    }

    @Override
    public String realmGet$compilation() {
        return compilation;
    }

    @Override
    public boolean realmGet$hasPrintDevice() {
        return hasPrintDevice;
    }

    @Override
    public boolean realmGet$hasTerminal() {
        return hasTerminal;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isVvvtEnabled() {
        return isVvvtEnabled;
    }

    @Override
    public float realmGet$latitude() {
        return latitude;
    }

    @Override
    public float realmGet$longitude() {
        return longitude;
    }

    @Override
    public String realmGet$metro() {
        return metro;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$rating() {
        return rating;
    }

    @Override
    public String realmGet$saleFor() {
        return saleFor;
    }

    @Override
    public String realmGet$saleFrom() {
        return saleFrom;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    /**
     * Unmanaged, each setter only assigns its field; on a managed proxy Realm's override writes
     * the database and must run inside a write transaction.
     */
    @Override
    public void realmSet$additionalPrice(int additionalPrice) {
        this.additionalPrice = additionalPrice;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public void realmSet$cancelPeriod(int cancelPeriod) {
        this.cancelPeriod = cancelPeriod;
    }

    @Override
    public void realmSet$cancelType(String cancelType) {
        this.cancelType = cancelType;
    }

    @Override
    public void realmSet$category(String category) {
        this.category = category;
    }

    @Override
    public void realmSet$cityID(String cityID) {
        this.cityID = cityID;
    }

    @Override
    public void realmSet$compilation(String compilation) {
        this.compilation = compilation;
    }

    @Override
    public void realmSet$hasPrintDevice(boolean hasPrintDevice) {
        this.hasPrintDevice = hasPrintDevice;
    }

    @Override
    public void realmSet$hasTerminal(boolean hasTerminal) {
        this.hasTerminal = hasTerminal;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isVvvtEnabled(boolean isVvvtEnabled) {
        this.isVvvtEnabled = isVvvtEnabled;
    }

    @Override
    public void realmSet$latitude(float latitude) {
        this.latitude = latitude;
    }

    @Override
    public void realmSet$longitude(float longitude) {
        this.longitude = longitude;
    }

    @Override
    public void realmSet$metro(String metro) {
        this.metro = metro;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$rating(String rating) {
        this.rating = rating;
    }

    @Override
    public void realmSet$saleFor(String saleFor) {
        this.saleFor = saleFor;
    }

    @Override
    public void realmSet$saleFrom(String saleFrom) {
        this.saleFrom = saleFrom;
    }

    /**
     * type and category are separate free strings; nothing here checks either value.
     */
    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
