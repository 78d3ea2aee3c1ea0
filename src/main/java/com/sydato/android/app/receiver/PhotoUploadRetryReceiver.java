package com.sydato.android.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.photos.PhotoUploadTask;

/**
 * Tapping a failed upload's notification: the upload is rebuilt from the bundle the notification
 * carries and started again.
 */
public class PhotoUploadRetryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The upload is rebuilt entirely from the intent's extras, so the notification's bundle
        // must carry everything PhotoUploadTask needs.
        new PhotoUploadTask(context, intent.getExtras()).execute();
    }
}
