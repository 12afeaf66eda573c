/*
 * Stores in Realm a snapshot of one AviaTicket, made for a route sent to the chat. setData is the
 * only way this class fills the fields; everything else is a getter. AviaRoute keeps these
 * snapshots in its tickets list.
 */
package com.privilix.privilix.entities.awad;

import io.realm.RealmObject;

/**
 * A flight of a route as it is sent to the chat: a copy of the AviaTicket it was made from.
 */
public class AviaTicketSended extends RealmObject {

    private String f;
    private String dirId;
    private String varintId;
    private String arrival_airport;
    private String arrival_city;
    private String arrival_city_code;
    private String arrival_date;
    private String arrival_terminal;

    public AviaTicketSended() {
    }

    /**
     * Overwrites all eight text fields with the given ticket's values. AviaTicket's movementCount
     * has no field here, so a joined leg's change count is not carried over. A null ticket throws
     * NullPointerException at the first getter.
     */
    public void setData(AviaTicket ticket) {
        this.f = ticket.getF();
        this.dirId = ticket.getDirId();
        this.varintId = ticket.getVarintId();
        this.arrival_airport = ticket.getArrival_airport();
        this.arrival_city = ticket.getArrival_city();
        this.arrival_city_code = ticket.getArrival_city_code();
        this.arrival_date = ticket.getArrival_date();
        this.arrival_terminal = ticket.getArrival_terminal();
    }

    public String getF() {
        return f;
    }

    public String getDirId() {
        return dirId;
    }

    public String getVarintId() {
        return varintId;
    }

    public String getArrival_airport() {
        return arrival_airport;
    }

    public String getArrival_city() {
        return arrival_city;
    }

    public String getArrival_city_code() {
        return arrival_city_code;
    }

    public String getArrival_date() {
        return arrival_date;
    }

    public String getArrival_terminal() {
        return arrival_terminal;
    }
}
