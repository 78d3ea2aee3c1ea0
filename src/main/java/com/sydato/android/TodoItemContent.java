package com.sydato.android;

/**
 * Entity mapped to table "TODO_ITEM_CONTENT".
 */
public class TodoItemContent extends IdEntity {

    public TodoItemContent() {
    }

    public TodoItemContent(String id) {
        super(id);
    }
}
