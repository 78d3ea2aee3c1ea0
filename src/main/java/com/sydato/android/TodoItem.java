package com.sydato.android;

/**
 * Entity mapped to table "TODO_ITEM".
 */
public class TodoItem extends IdEntity {

    public TodoItem() {
    }

    public TodoItem(String id) {
        super(id);
    }
}
