package com.privilix.privilix.entities.kassa;

/**
 * A genre of an event; the filters match genres by name, the event screen by id.
 */
public class KassaGenre {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
