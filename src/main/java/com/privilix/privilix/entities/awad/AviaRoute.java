package com.privilix.privilix.entities.awad;

import io.realm.RealmList;

/**
 * A route of the older ticket search: the leg there, the leg back (null for one way) and the
 * flights that make them up.
 */
public class AviaRoute {

    private AviaTicket from;
    private AviaTicket to;
    private RealmList<AviaTicketSended> tickets;

    public AviaRoute(AviaTicket from) {
        this.from = from;
    }

    public AviaRoute(AviaTicket from, AviaTicket to) {
        this.from = from;
        this.to = to;
    }

    public AviaRoute(AviaTicket from, RealmList<AviaTicketSended> tickets) {
        this.from = from;
        this.tickets = tickets;
    }

    public AviaRoute(AviaTicket from, AviaTicket to, RealmList<AviaTicketSended> tickets) {
        this.from = from;
        this.to = to;
        this.tickets = tickets;
    }

    public AviaTicket getFrom() {
        return from;
    }

    public AviaTicket getTo() {
        return to;
    }

    public RealmList<AviaTicketSended> getTickets() {
        return tickets;
    }
}
