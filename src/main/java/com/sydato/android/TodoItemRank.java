package com.sydato.android;

/**
 * Entity mapped to table "TODO_ITEM_RANK".
 */
public class TodoItemRank extends IdEntity {

    /**
     * Nullable: a null rank maps to NULL in RANK and reads back as null, not 0.
     */
    private Integer rank;

    public TodoItemRank() {
    }

    /**
     * Argument order is column order: ID, then RANK.
     */
    public TodoItemRank(String id, Integer rank) {
        super(id);
        this.rank = rank;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }
}
