/*
 * Holds one row of the tasks table: a Long id that stays null until TaskDao stores the inserted
 * rowid, and a product identifier.
 */
package com.sydato.android;

/**
 * Entity mapped to table "tasks".
 */
public class Task {

    private Long id;
    private String productIdentifier;

    public Task() {
    }

    public Task(Long id, String productIdentifier) {
        this.id = id;
        this.productIdentifier = productIdentifier;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }
}
