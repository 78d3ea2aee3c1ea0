package com.sydato.android.ui.view;

/**
 * An image that can be put into a target view, wherever it comes from.
 */
public interface ImageSource<T> {
    /**
     * PicassoImageSourceFactory makes sources that load through Picasso into a target of type T.
     */
    void set(T target);
}
