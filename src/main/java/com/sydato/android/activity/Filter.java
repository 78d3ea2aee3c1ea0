package com.sydato.android.activity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Decides, element by element, which parts of a layout are inflated.
 */
public interface Filter {

    /**
     * Whether the element with this tag name and these attributes is kept.
     */
    boolean allow(String name, Context context, AttributeSet attrs);
}
