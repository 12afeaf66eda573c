/*
 * Holds a bot's visa answer as Gson fills it from JSON and Realm stores it, with @SerializedName
 * mapping the snake_case keys onto camelCase fields. There are only getters, so every value comes
 * from parsing; the country is a nested Country row that keeps just its name.
 */
package com.privilix.privilix.entities.message.bot;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A bot's visa rules for a country: whether a visa is required or can be had on arrival, the
 * documents, how long one may stay, and the consulate's site. The texts may be null.
 */
public class MessageBotVisa extends RealmObject {

    private Country country;
    /**
     * A missing is_required or is_on_arrival key leaves the primitive false, which reads the same
     * as an explicit false.
     */
    @SerializedName("is_required")
    private boolean required;
    @SerializedName("is_on_arrival")
    private boolean onArrival;
    /**
     * Has no initialiser, so it stays null when the JSON has no documents key; check it before
     * iterating.
     */
    private RealmList<String> documents;
    @SerializedName("validity_requirements")
    private String validityRequirements;
    @SerializedName("time_of_validity_after_arrival")
    private String timeOfValidityAfterArrival;
    @SerializedName("stay_without_visa_time")
    private String stayWithoutVisaTime;
    private String comment;
    @SerializedName("embassy_website")
    private String embassyWebsite;

    public MessageBotVisa() {
    }

    public Country getCountry() {
        return country;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isOnArrival() {
        return onArrival;
    }

    public RealmList<String> getDocuments() {
        return documents;
    }

    public String getValidityRequirements() {
        return validityRequirements;
    }

    public String getTimeOfValidityAfterArrival() {
        return timeOfValidityAfterArrival;
    }

    public String getStayWithoutVisaTime() {
        return stayWithoutVisaTime;
    }

    public String getComment() {
        return comment;
    }

    public String getEmbassyWebsite() {
        return embassyWebsite;
    }

    /**
     * Static, so Gson and Realm can create it on its own without an enclosing MessageBotVisa
     * instance.
     */
    public static class Country extends RealmObject {

        private String name;

        public Country() {
        }

        public String getName() {
            return name;
        }
    }
}
