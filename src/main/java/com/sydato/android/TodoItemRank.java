package com.sydato.android;

/**
 * Entity mapped to table "TODO_ITEM_RANK".
 */
public class TodoItemRank {

    private String id;
    private Integer rank;

    public TodoItemRank() {
    }

    public TodoItemRank(String id, Integer rank) {
        this.id = id;
        this.rank = rank;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }
}
