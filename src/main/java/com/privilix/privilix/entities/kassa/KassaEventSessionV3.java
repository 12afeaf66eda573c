package com.privilix.privilix.entities.kassa;

import io.realm.RealmList;

/**
 * The sessions of an event at one place. The place comes under the key "place"; the schedule
 * screens name it both place and event, and both accessors share the one field.
 */
public class KassaEventSessionV3 {

    private KassaPlaceV3 place;
    private RealmList<KassaShowsV3> shows;

    public KassaPlaceV3 getPlace() {
        return place;
    }

    public void setPlace(KassaPlaceV3 place) {
        this.place = place;
    }

    public KassaPlaceV3 getEvent() {
        return place;
    }

    public RealmList<KassaShowsV3> getShows() {
        return shows;
    }

    public void setShows(RealmList<KassaShowsV3> shows) {
        this.shows = shows;
    }
}
