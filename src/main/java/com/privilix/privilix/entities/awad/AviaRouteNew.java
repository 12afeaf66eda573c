package com.privilix.privilix.entities.awad;

/**
 * A route of the newer ticket search: the part there, the part back (null for one way) and the
 * ticket holding just these two parts.
 */
public class AviaRouteNew {

    private AviaTicketPart from;
    private AviaTicketPart to;
    private AviaTicketNew listSendedTicket;

    public AviaTicketPart getFrom() {
        return from;
    }

    public void setFrom(AviaTicketPart from) {
        this.from = from;
    }

    public AviaTicketPart getTo() {
        return to;
    }

    public void setTo(AviaTicketPart to) {
        this.to = to;
    }

    public AviaTicketNew getListSendedTicket() {
        return listSendedTicket;
    }

    public void setListSendedTicket(AviaTicketNew listSendedTicket) {
        this.listSendedTicket = listSendedTicket;
    }
}
