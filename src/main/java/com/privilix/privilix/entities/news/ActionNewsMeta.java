package com.privilix.privilix.entities.news;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * What a "direct_to_mp" action opens in a marketplace. id is set locally from the action id and
 * the item id.
 */
public class ActionNewsMeta extends RealmObject {

    private String id;
    private String name;
    private String city;
    @SerializedName("city_id")
    private Integer cityId;
    private String country;
    @SerializedName("date_from")
    private String dateFrom;
    @SerializedName("date_to")
    private String dateTo;

    public ActionNewsMeta() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public Integer getCityId() {
        return cityId;
    }

    public String getCountry() {
        return country;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }
}
