package com.privilix.privilix.entities.kassa;

import com.google.gson.annotations.SerializedName;

/**
 * A city of the ticket office. The screens take the first capital as the default city.
 */
public class KassaCity {

    private String id;
    private String name;
    private String region;
    @SerializedName("is_capital")
    private boolean isCapital;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public boolean isCapital() {
        return isCapital;
    }
}
