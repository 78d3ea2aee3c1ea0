// Stub: Picasso's Target under the obfuscated name com.squareup.picasso.ac (picasso 2.5.2). It is
// a real Target, so Picasso holds and cancels the code's own objects; the library's callback is
// handed on to the form that takes s.d_2.
package com.squareup.picasso;

import android.graphics.Bitmap;

public interface ac extends Target {

    void onBitmapLoaded(Bitmap bitmap, s.d_2 from);

    @Override
    default void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        onBitmapLoaded(bitmap, s.d_2.valueOf(from.name()));
    }
}
