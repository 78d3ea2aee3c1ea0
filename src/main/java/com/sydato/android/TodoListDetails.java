package com.sydato.android;

/**
 * Entity mapped to table "TODO_LIST_DETAILS".
 */
public class TodoListDetails extends IdEntity {

    public TodoListDetails() {
    }

    public TodoListDetails(String id) {
        super(id);
    }
}
