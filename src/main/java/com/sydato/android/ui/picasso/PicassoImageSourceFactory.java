package com.sydato.android.ui.picasso;

import com.sydato.android.ui.view.ImageSource;
import com.squareup.picasso.RequestCreator;

/**
 * Image sources that Picasso loads: the request is modified, then loaded into the target.
 */
public class PicassoImageSourceFactory {

    public static <T> ImageSource<T> create(final RequestCreator creator, final Into<T> into, final Modifier modifier) {
        return new ImageSource<T>() {
            @Override
            public void set(T target) {
                // The modifier runs on every set, before into loads the request into that target.
                into.into(modifier.modify(creator), target);
            }
        };
    }

    public interface Into<T> {
        void into(RequestCreator creator, T target);
    }

    public interface Modifier {
        RequestCreator modify(RequestCreator creator);
    }
}
