package com.privilix.privilix.entities.restaurants;

import com.google.gson.annotations.SerializedName;
import com.privilix.privilix.entities.Image;

/**
 * A tag of a restaurant. Tags without an icon are shown by their afishaID.
 */
public class RestaurantTags {

    private String name;
    private Image icon;
    @SerializedName("afisha_id")
    private String afishaID;

    public String getName() {
        return name;
    }

    public Image getIcon() {
        return icon;
    }

    public String getAfishaID() {
        return afishaID;
    }
}
