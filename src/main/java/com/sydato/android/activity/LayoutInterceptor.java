package com.sydato.android.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Puts a Filter in front of a LayoutInflater: an element that the filter does not allow is
 * inflated as an empty, hidden frame (its children go into that frame and stay hidden).
 */
public class LayoutInterceptor {

    public static void apply(LayoutInflater inflater, final Filter filter) {
        // An inflater takes one factory, and setting a second one throws, so apply this once per
        // inflater.
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return onCreateView(name, context, attrs);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                if (filter.allow(name, context, attrs)) {
                    // Null lets the inflater create the view itself as usual.
                    return null;
                }
                // A frame is a view group, so the dropped element's children can still be added to
                // it.
                View dropped = new FrameLayout(context);
                dropped.setVisibility(View.GONE);
                return dropped;
            }
        });
    }
}
