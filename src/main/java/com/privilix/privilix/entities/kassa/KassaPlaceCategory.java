package com.privilix.privilix.entities.kassa;

/**
 * The category of a place (theatre, cinema...); the place filter selects by id.
 */
public class KassaPlaceCategory {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
