package com.sydato.android;

/**
 * Entity keyed by a string id, the first column of its table (see IdDao).
 */
public abstract class IdEntity {

    /**
     * Must be non-null before insert: IdDao's id column is NOT NULL.
     */
    private String id;

    public IdEntity() {
    }

    public IdEntity(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
