/*
 * Atlas message list that catches IllegalArgumentException while building the cells for one
 * message and logs a warning, so one message that cannot be built does not stop the rest from
 * being listed.
 */
package com.sydato.android.app.activity.messaging;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.calroto.atlas.AtlasMessagesList;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.messaging.Message;

import java.util.ArrayList;

public class GuidebookAtlasMessagesList extends AtlasMessagesList {
    public GuidebookAtlasMessagesList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GuidebookAtlasMessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuidebookAtlasMessagesList(Context context) {
        super(context);
    }

    // A message whose cell cannot be built (IllegalArgumentException) is skipped in this list
    //   only.
    @Override
    protected void buildCellForMessage(Message message, ArrayList<Cell> cells) {
        try {
            // Only IllegalArgumentException is caught; any other exception still reaches the
            // caller.
            super.buildCellForMessage(message, cells);
        } catch (IllegalArgumentException e) {
            Log.w("GuidebookAtlasMessagesList", "Skipping message whose cell cannot be built", e);
        }
    }
}
