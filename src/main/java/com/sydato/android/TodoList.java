package com.sydato.android;

/**
 * Entity mapped to table "TODO_LIST".
 */
public class TodoList extends IdEntity {

    public TodoList() {
    }

    public TodoList(String id) {
        super(id);
    }
}
