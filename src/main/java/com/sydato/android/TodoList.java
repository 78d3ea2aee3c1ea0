package com.sydato.android;

/**
 * Entity mapped to table "TODO_LIST".
 */
public class TodoList {

    private String id;

    public TodoList() {
    }

    public TodoList(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
