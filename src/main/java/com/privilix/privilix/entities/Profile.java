/*
 * Carries a user's profile as read from JSON and exposes it through getters only. Gson fills the
 * fields by matching each @SerializedName key, or the field name where there is none, while the
 * constructor lets code build the same object by hand. No method changes a field after
 * construction, so values stay as first set.
 */
package com.privilix.privilix.entities;

import com.google.gson.annotations.SerializedName;

public class Profile {

    /**
     * The JSON key phone lands in phoneUser, so renaming the Java field leaves parsing as it is,
     * but changing the annotation value stops the phone from being read.
     */
    @SerializedName("phone")
    private final String phoneUser;

    @SerializedName("first_name")
    private final String firstName;

    @SerializedName("last_name")
    private final String lastName;

    @SerializedName("email")
    private final String email;

    /**
     * Dates stay as the raw strings from the payload; nothing here parses or checks their format,
     * so callers must parse start_date and end_date themselves.
     */
    @SerializedName("start_date")
    private final String startDate;

    @SerializedName("end_date")
    private final String endDate;

    @SerializedName("membership")
    private final String membership;

    @SerializedName("manager_name")
    private final String managerName;

    @SerializedName("manager_phone")
    private final String managerPhone;

    @SerializedName("membership_price")
    private final String membershipPrice;

    @SerializedName("membership_plan_name")
    private final String membershipPlanName;

    /**
     * Counters come in available/common pairs for transfers, legal discussions and deliveries; a
     * key missing from the JSON leaves the int at 0, which looks the same as a real zero.
     */
    @SerializedName("available_transfer")
    private final int availableTransfer;

    @SerializedName("common_transfer")
    private final int commonTransfer;

    @SerializedName("available_legal_discussions")
    private final int availableLegalDiscussions;

    @SerializedName("common_legal_discussions")
    private final int commonLegalDiscussions;

    /**
     * No annotation, so Gson reads this from the JSON key token.
     */
    private final String token;

    /**
     * A missing is_blocked key leaves this false.
     */
    @SerializedName("is_blocked")
    private final boolean isBlocked;

    @SerializedName("available_delivery")
    private final int availableDelivery;

    @SerializedName("common_delivery")
    private final int commonDelivery;

    /**
     * Neither final nor annotated: Gson reads the avatar key straight into an Image, while the
     * constructor takes a plain string and wraps it, so the two ways of building a Profile expect
     * different shapes for this value.
     */
    private Image avatar;

    @SerializedName("is_mailing_disabled")
    private final boolean isMailingDisabled;

    /**
     * Arguments are stored one to one, except avatar, which arrives as a String; with 21
     * positional parameters, many of them String or int, two swapped arguments of the same type
     * still compile.
     */
    public Profile(String phoneUser, String firstName, String lastName,
                   String email, String startDate, String endDate,
                   String membership, String managerName, String managerPhone,
                   String membershipPrice, String membershipPlanName, int availableTransfer,
                   int commonTransfer, int availableLegalDiscussions, int commonLegalDiscussions,
                   String token, boolean isBlocked, int availableDelivery,
                   int commonDelivery, String avatar, boolean isMailingDisabled) {
        this.phoneUser = phoneUser;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.startDate = startDate;
        this.endDate = endDate;
        this.membership = membership;
        this.managerName = managerName;
        this.managerPhone = managerPhone;
        this.membershipPrice = membershipPrice;
        this.membershipPlanName = membershipPlanName;
        this.availableTransfer = availableTransfer;
        this.commonTransfer = commonTransfer;
        this.availableLegalDiscussions = availableLegalDiscussions;
        this.commonLegalDiscussions = commonLegalDiscussions;
        this.token = token;
        this.isBlocked = isBlocked;
        this.availableDelivery = availableDelivery;
        this.commonDelivery = commonDelivery;
        // A Profile built here gets a fresh Image each time, so getAvatar is non-null; one made by
        // Gson holds whatever the avatar key gave, which is null when the key is absent.
        this.avatar = new Image(avatar);
        this.isMailingDisabled = isMailingDisabled;
    }

    public boolean isMailingDisabled() {
        return isMailingDisabled;
    }

    public String getPhoneUser() {
        return phoneUser;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getMembership() {
        return membership;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getManagerPhone() {
        return managerPhone;
    }

    public String getMembershipPrice() {
        return membershipPrice;
    }

    public String getMembershipPlanName() {
        return membershipPlanName;
    }

    public int getAvailableTransfer() {
        return availableTransfer;
    }

    public int getCommonTransfer() {
        return commonTransfer;
    }

    public int getAvailableLegalDiscussions() {
        return availableLegalDiscussions;
    }

    public int getCommonLegalDiscussions() {
        return commonLegalDiscussions;
    }

    /**
     * Returns the token exactly as given, or null if the JSON lacked it.
     */
    public String getToken() {
        return token;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public int getAvailableDelivery() {
        return availableDelivery;
    }

    public int getCommonDelivery() {
        return commonDelivery;
    }

    /**
     * Returns the held Image reference itself; no copy is made here.
     */
    public Image getAvatar() {
        return avatar;
    }

}
