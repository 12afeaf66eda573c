package com.privilix.privilix.entities.awad;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * One way of a ticket of the newer search: its flights in order, with changes between them.
 */
public class AviaTicketPart extends RealmObject {

    private RealmList<Flight> route;

    public AviaTicketPart() {
    }

    public RealmList<Flight> getRoute() {
        return route;
    }

    /**
     * One flight: where and when it leaves and lands, its airline and its price.
     */
    public static class Flight extends RealmObject {

        private Point departure;
        private Point arrival;
        private Airline airline;
        private String price;

        public Flight() {
        }

        public Point getDeparture() {
            return departure;
        }

        public Point getArrival() {
            return arrival;
        }

        public Airline getAirline() {
            return airline;
        }

        public String getPrice() {
            return price;
        }
    }

    /**
     * An airport and the local date and time there, as the server's text.
     */
    public static class Point extends RealmObject {

        private String airport_code;
        private String date;

        public Point() {
        }

        public String getAirport_code() {
            return airport_code;
        }

        public String getDate() {
            return date;
        }
    }

    /**
     * The airline code and the address of its logo.
     */
    public static class Airline extends RealmObject {

        private String code;
        private String url;

        public Airline() {
        }

        public String getCode() {
            return code;
        }

        public String getUrl() {
            return url;
        }
    }
}
