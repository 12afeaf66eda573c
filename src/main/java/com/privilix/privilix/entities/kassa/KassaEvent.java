/*
 * Stores an event listing as a Realm object with the same fields and JSON keys as KassaConcert and
 * KassaMovie. Gson maps the snake-case keys through @SerializedName and the rest by field name.
 * getId and getName are the only public getters and go through realmGet$, so a managed proxy
 * answers from Realm and an unmanaged instance from its fields. The remaining fields are reached
 * only through the accessor interface.
 */
package com.privilix.privilix.entities.kassa;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.com_privilix_privilix_entities_kassa_KassaEventRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class KassaEvent extends RealmObject
        implements com_privilix_privilix_entities_kassa_KassaEventRealmProxyInterface {

    private String id;
    private String name;
    /**
     * Mapped from additional_price_handling; without the annotation Gson would look for a key
     * named additionalPrice and leave 0.
     */
    @SerializedName("additional_price_handling")
    private int additionalPrice;
    private String address;
    /**
     * Integer of unstated unit; 0 when cancel_period is absent.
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
     * has_print_device, has_terminal and is_vvvt_enabled all fall back to false on a missing key,
     * indistinguishable from an explicit false.
     */
    @SerializedName("has_print_device")
    private boolean hasPrintDevice;
    @SerializedName("has_terminal")
    private boolean hasTerminal;
    @SerializedName("is_vvvt_enabled")
    private boolean isVvvtEnabled;
    /**
     * Float storage keeps only about 24 bits of precision: near 37 the step is about 3.8e-6, so a
     * longitude such as 37.617635 keeps roughly five decimals.
     */
    private float latitude;
    private float longitude;
    private String metro;
    /**
     * Kept as text; compare or sort only after parsing.
     */
    private String rating;
    @SerializedName("sale_for")
    private String saleFor;
    @SerializedName("sale_from")
    private String saleFrom;
    private String type;

    /**
     * Only Realm's managed proxy needs its object context injected; instances from new or from
     * Gson skip this and hold values in their own fields.
     */
    public KassaEvent() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Goes through realmGet$id so that a managed proxy's override is used instead of the unmanaged
     * field.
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
     * On an unmanaged instance this just assigns the field; on a managed proxy Realm's override
     * writes to the database, which requires an open write transaction.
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
     * type and category are independent strings; nothing here validates or links them.
     */
    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
