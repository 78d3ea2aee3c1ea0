/*
 * Turns update-status Messages into toasts and bus events for one guide. handleMessage checks the
 * Bundle keys in a fixed order (noUpdates, updating, finished equal to 1, error equal to 1) and
 * acts only on the first match. The context is held weakly, so the toasts and the GuideSet
 * re-initialization are skipped once it has been collected.
 */
package com.sydato.android.network;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.messaging.GuideUpdateFinished;
import com.sydato.android.messaging.GuideUpdateProgress;
import com.sydato.android.persistence.AlarmUpdater;
import com.sydato.android.util.GuideSet;

import java.lang.ref.WeakReference;

public class UpdateHandler extends Handler {

    private final WeakReference<Context> context;
    private final int guideId;

    public UpdateHandler(int guideId, Context context) {
        this.guideId = guideId;
        this.context = new WeakReference<>(context);
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();

        // Precedence matters: a Bundle holding both "updating" and finished=1 produces only a
        // progress event.
        if (data.containsKey("noUpdates")) {
            onNoUpdates();
        } else if (data.containsKey("updating")) {
            // Bundle.getInt returns 0 for a missing key, so absent values show up as 0 progress of
            // 0.
            int maximumUpdates = data.getInt("max");
            int currentProgress = data.getInt("progress");
            onProgress(currentProgress, maximumUpdates);
        } else if (data.containsKey("finished") && data.getInt("finished") == 1) {
            onFinished();
        } else if (data.containsKey("error") && data.getInt("error") == 1) {
            onError();
        }
    }

    protected void onNoUpdates() {
        if (context.get() != null) {
            Toast.makeText(context.get(), R.string.UPDATES_NONE, Toast.LENGTH_SHORT).show();
        }
    }

    protected void onProgress(int progress, int maximum) {
        new GuideUpdateProgress(progress, maximum, guideId).post();
    }

    protected void onFinished() {
        if (context.get() != null) {
            // The guide set is rebuilt before the completion toast, and only while the context is
            // still alive.
            GuideSet.initialize(context.get());
            Toast.makeText(context.get(), R.string.UPDATES_COMPLETE, Toast.LENGTH_SHORT).show();
        }

        // Posted whether or not the context is still alive.
        new GuideUpdateFinished(guideId).post();
        new AlarmUpdater(context.get(), guideId).update();
    }

    protected void onError() {
        if (context.get() != null) {
            Toast.makeText(context.get(), R.string.UPDATE_FAILED_MSG, Toast.LENGTH_SHORT).show();
        }

        // Failure posts the same GuideUpdateFinished event as success, so subscribers stop waiting
        // in both cases.
        new GuideUpdateFinished(guideId).post();
    }

}
