/*
 * Stores, as a Realm object, the ticket list that Gson reads from a part's JSON.
 */
package com.privilix.privilix.entities.message

import com.google.gson.annotations.SerializedName
import com.privilix.privilix.entities.awad.AviaTicketNew
import io.realm.RealmList
import io.realm.RealmObject

/**
 * The tickets of a "fly_tickets_v3" part.
 */
open class MessagePartsAviaTicketNew : RealmObject() {

    /**
     * Stays null when the part's JSON has no such key, so readers must check before use.
     */
    @SerializedName("avia_tickets")
    var aviaTickets: RealmList<AviaTicketNew>? = null
}
