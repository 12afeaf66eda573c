package com.privilix.privilix.entities.kassa;

import java.util.Objects;

/**
 * A session format (2D, 3D, language...). Formats are equal when id and name are, so the same
 * format read from several shows counts once in lists and sets.
 */
public class KassaFormat {

    private String id;
    private String name;

    public KassaFormat(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KassaFormat)) return false;
        KassaFormat that = (KassaFormat) o;
        return Objects.equals(id, that.id) && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }
}
