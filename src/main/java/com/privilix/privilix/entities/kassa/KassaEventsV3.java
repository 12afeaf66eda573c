package com.privilix.privilix.entities.kassa;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;

/**
 * An event of the ticket office (v3) with the places that show it. rating stays text; the dates
 * are the server's text; ageRestriction -1 means no age limit; a null minPrice means no price. type
 * is the kind of event (Concert, Event, Movie, Performance), the external_type of its compilations.
 */
public class KassaEventsV3 {

    private String id;
    private String type;
    private String name;
    private String description;
    private String thumbnail;
    private RealmList<String> frames;
    private String rating;
    private String duration;
    private String country;
    private String director;
    private RealmList<String> cast;
    @SerializedName("release_date")
    private String releaseDate;
    @SerializedName("min_date")
    private String minDate;
    @SerializedName("age_restriction")
    private int ageRestriction;
    @SerializedName("min_price")
    private Float minPrice;
    @SerializedName("max_price")
    private Float maxPrice;
    private String currency;
    private RealmList<KassaGenre> genres;
    private RealmList<KassaPlaceV3> places;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public RealmList<String> getFrames() {
        return frames;
    }

    public String getRating() {
        return rating;
    }

    public String getDuration() {
        return duration;
    }

    public String getCountry() {
        return country;
    }

    public String getDirector() {
        return director;
    }

    public RealmList<String> getCast() {
        return cast;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getMinDate() {
        return minDate;
    }

    public int getAgeRestriction() {
        return ageRestriction;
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

    public RealmList<KassaGenre> getGenres() {
        return genres;
    }

    public RealmList<KassaPlaceV3> getPlaces() {
        return places;
    }

    public String getType() {
        return type;
    }
}
