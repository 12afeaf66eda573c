package com.privilix.privilix.entities.kassa;

import io.realm.RealmList;

/**
 * The sessions of one event at a place. The event comes under the key "event"; the schedule
 * screens name it both event and place, and both accessors share the one field.
 */
public class KassaPlaceSessionV3 {

    private KassaEventsV3 event;
    private RealmList<KassaShowsV3> shows;

    public KassaEventsV3 getPlace() {
        return event;
    }

    public void setEvent(KassaEventsV3 event) {
        this.event = event;
    }

    public RealmList<KassaShowsV3> getShows() {
        return shows;
    }

    public void setShows(RealmList<KassaShowsV3> shows) {
        this.shows = shows;
    }
}
