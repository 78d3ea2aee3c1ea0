package com.sydato.android.model;

/**
 * A schedule row's section header: its text, and the id that rows under the same header share.
 */
public class Header {

    public final String text;
    /**
     * Rows under one header share this id; see HeaderProvider.ALL_DAY_ID.
     */
    public final long id;

    public Header(String text, long id) {
        this.text = text;
        this.id = id;
    }
}
