/*
 * Keeps a ticket of the newer search in Realm as plain fields, each with its own getter and
 * setter; nothing is checked or derived, so values stay as set or loaded. AviaRouteNew takes one
 * forward part and one backward part from such a ticket.
 */
package com.privilix.privilix.entities.awad;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A ticket of the newer search: the parts there and the parts back, each a choice of flights.
 */
public class AviaTicketNew extends RealmObject {

    private String request_id;
    private String f_id;
    private String currency;
    /**
     * Neither list is initialised here, so each is null until it is set or loaded; setForward and
     * setBackward replace the whole list rather than adding to it.
     */
    private RealmList<AviaTicketPart> forward;
    private RealmList<AviaTicketPart> backward;

    public AviaTicketNew() {
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getF_id() {
        return f_id;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public RealmList<AviaTicketPart> getForward() {
        return forward;
    }

    public void setForward(RealmList<AviaTicketPart> forward) {
        this.forward = forward;
    }

    public RealmList<AviaTicketPart> getBackward() {
        return backward;
    }

    public void setBackward(RealmList<AviaTicketPart> backward) {
        this.backward = backward;
    }
}
