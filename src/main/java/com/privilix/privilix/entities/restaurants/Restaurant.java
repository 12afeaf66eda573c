/*
 * Holds one restaurant that Gson reads from catalogue JSON by filling the private fields through
 * reflection. Annotated fields take their snake_case keys, and the others take keys of their own
 * name. There are no setters, so every value comes only from parsing. The getters return the
 * stored references, lists included.
 */
package com.privilix.privilix.entities.restaurants;

import com.google.gson.annotations.SerializedName;
import com.privilix.privilix.entities.Image;

import io.realm.RealmList;

/**
 * A restaurant as the catalogue sends it. Coordinates stay text; photos and menu are links, and
 * workingHours runs from Monday.
 */
public class Restaurant {

    /**
     * AppStorage.saveViewedRestaurant adds this id to its set of viewed restaurants.
     */
    private String id;
    private String name;
    private String address;
    private String phone;
    private String site;
    private String description;
    private String verdict;
    @SerializedName("average_price")
    private String averagePrice;
    @SerializedName("main_tag")
    private String mainTag;
    @SerializedName("main_photo_url")
    private String mainPhotoUrl;
    /**
     * Photos and the menu are Image links; either stays null when the reply leaves out its key.
     */
    private RealmList<Image> photos;
    private Image menu;
    /**
     * Coordinates stay text, so a map marker needs both parsed into numbers first; a missing key
     * leaves null.
     */
    private String latitude;
    private String longitude;
    /**
     * A key missing from the JSON leaves both flags false.
     */
    @SerializedName("is_compliment")
    private boolean isCompliment;
    @SerializedName("is_created_by_admin")
    private boolean isCreatedByAdmin;
    @SerializedName("tag_groups")
    private RealmList<RestaurantTagsGroup> tagGroups;
    @SerializedName("working_hours")
    private RealmList<RestaurantWorkingHours> workingHours;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getSite() {
        return site;
    }

    public String getDescription() {
        return description;
    }

    public String getVerdict() {
        return verdict;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public String getMainTag() {
        return mainTag;
    }

    public String getMainPhotoUrl() {
        return mainPhotoUrl;
    }

    public RealmList<Image> getPhotos() {
        return photos;
    }

    public Image getMenu() {
        return menu;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public boolean isCompliment() {
        return isCompliment;
    }

    public boolean isCreatedByAdmin() {
        return isCreatedByAdmin;
    }

    public RealmList<RestaurantTagsGroup> getTagGroups() {
        return tagGroups;
    }

    public RealmList<RestaurantWorkingHours> getWorkingHours() {
        return workingHours;
    }
}
