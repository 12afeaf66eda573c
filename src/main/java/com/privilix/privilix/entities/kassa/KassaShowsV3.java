package com.privilix.privilix.entities.kassa;

import com.google.gson.annotations.SerializedName;
import com.privilix.privilix.helpers.Utils;

import io.realm.RealmList;

/**
 * One session of an event at a place. datetime is the server's text; widget, when not empty, is
 * the booking page of the session.
 */
public class KassaShowsV3 {

    private String datetime;
    private RealmList<KassaFormat> formats;
    @SerializedName("min_price")
    private Float minPrice;
    @SerializedName("max_price")
    private Float maxPrice;
    private String currency;
    private String widget;
    /**
     * Not sent by the server: setCurrencyText fills it from the prices and the currency.
     */
    private String currencyText;

    public String getDatetime() {
        return datetime;
    }

    public RealmList<KassaFormat> getFormats() {
        return formats;
    }

    public Float getMinPrice() {
        return minPrice;
    }

    public Float getMaxPrice() {
        return maxPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public String getWidget() {
        return widget;
    }

    public String getCurrencyText() {
        return currencyText;
    }

    public void setCurrencyText() {
        this.currencyText = Utils.getKassaPrice(minPrice, maxPrice, currency);
    }
}
