package com.sydato.android;

/**
 * Entity mapped to table "TODO_ITEM_CONTENT".
 */
public class TodoItemContent {

    private String id;

    public TodoItemContent() {
    }

    public TodoItemContent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
