package com.sydato.android;

/**
 * Entity mapped to table "TODO_ITEM_RANK".
 */
public class TodoItemRank {

    private String id;

    public TodoItemRank() {
    }

    public TodoItemRank(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
