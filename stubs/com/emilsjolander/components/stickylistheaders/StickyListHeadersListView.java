// Stub: StickyListHeaders' list view under its old package name
// (com.emilsjolander.components.stickylistheaders), handing on to
// se.emilsjolander.stickylistheaders.StickyListHeadersListView 2.7.0, which does the work.
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;

public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
