// Stub: Picasso's RequestCreator under the obfuscated name com.squareup.picasso.x. A thin class
// that hands each call on to the real RequestCreator (picasso 2.5.2).
package com.squareup.picasso;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class x {

    private final RequestCreator creator;

    x(RequestCreator creator) {
        this.creator = creator;
    }

    /** placeholder(resId) */
    public x a(int placeholderResId) {
        creator.placeholder(placeholderResId);
        return this;
    }

    /** placeholder(drawable) */
    public x a(Drawable placeholder) {
        creator.placeholder(placeholder);
        return this;
    }

    /** transform(transformation) */
    public x a(Transformation transformation) {
        creator.transform(transformation);
        return this;
    }

    /** fit() */
    public x a() {
        creator.fit();
        return this;
    }

    /** centerCrop() */
    public x c() {
        creator.centerCrop();
        return this;
    }

    /** resize(width, height) */
    public x a(int targetWidth, int targetHeight) {
        creator.resize(targetWidth, targetHeight);
        return this;
    }

    /** into(imageView) */
    public void a(ImageView target) {
        creator.into(target);
    }

    /** into(target) */
    public void a(ac target) {
        creator.into(target);
    }
}
