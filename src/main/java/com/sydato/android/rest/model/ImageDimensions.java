/*
 * Gson maps the width and height keys onto the int fields, which stay 0 when a key is absent; the
 * setters let code fill them directly.
 */
package com.sydato.android.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * The size of an image in pixels.
 */
public class ImageDimensions {

    @SerializedName("width")
    private int mWidth;

    @SerializedName("height")
    private int mHeight;

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }
}
