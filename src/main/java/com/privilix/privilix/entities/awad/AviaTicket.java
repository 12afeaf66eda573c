package com.privilix.privilix.entities.awad;

import io.realm.RealmObject;

/**
 * One flight of the older (AWAD) ticket search. f groups the flights of one offer, dirId "1" is
 * there and "2" back, and consecutive flights with the same varintId are one leg with changes.
 */
public class AviaTicket extends RealmObject {

    private String f;
    private String dirId;
    private String varintId;
    private String arrival_airport;
    private String arrival_city;
    private String arrival_city_code;
    private String arrival_date;
    private String arrival_terminal;
    /**
     * Changes within the leg; written by Utils.getAviaRoutes when it joins flights.
     */
    private int movementCount;

    public AviaTicket() {
    }

    /**
     * Copies every field of the ticket, the change count included.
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
        this.movementCount = ticket.movementCount;
    }

    public void setMovementCount(int movementCount) {
        this.movementCount = movementCount;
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

    public void setArrival_airport(String arrival_airport) {
        this.arrival_airport = arrival_airport;
    }

    public String getArrival_city() {
        return arrival_city;
    }

    public void setArrival_city(String arrival_city) {
        this.arrival_city = arrival_city;
    }

    public String getArrival_city_code() {
        return arrival_city_code;
    }

    public void setArrival_city_code(String arrival_city_code) {
        this.arrival_city_code = arrival_city_code;
    }

    public String getArrival_date() {
        return arrival_date;
    }

    public void setArrival_date(String arrival_date) {
        this.arrival_date = arrival_date;
    }

    public String getArrival_terminal() {
        return arrival_terminal;
    }

    public void setArrival_terminal(String arrival_terminal) {
        this.arrival_terminal = arrival_terminal;
    }
}
