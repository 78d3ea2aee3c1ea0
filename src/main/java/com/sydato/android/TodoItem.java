package com.sydato.android;

/**
 * Entity mapped to table "TODO_ITEM".
 */
public class TodoItem {

    private String id;

    public TodoItem() {
    }

    public TodoItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
