package com.privilix.privilix.entities.kassa;

/**
 * A show found by the ticket office search; only its id and name are listed.
 */
public class KassaShow {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
