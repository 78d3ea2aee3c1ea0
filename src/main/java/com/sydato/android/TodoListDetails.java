package com.sydato.android;

/**
 * Entity mapped to table "TODO_LIST_DETAILS".
 */
public class TodoListDetails {

    private String id;

    public TodoListDetails() {
    }

    public TodoListDetails(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
