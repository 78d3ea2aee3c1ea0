/*
 * Handles Google Cloud Messaging broadcasts, but only while Push reports implementation 2. The
 * "msg" extra is parsed as JSON into a PushMessage, which then handles itself through
 * handlePush().
 */
package com.sydato.android.app.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sydato.android.controller.Push;
import com.sydato.android.controller.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmBroadcastReceiver extends BroadcastReceiver {

    static final String TAG = "GBGcmBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // 2 = GCM push implementation
        if (Push.getPushImplementation() != 2) {
            return;
        }


        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        String messageType = gcm.getMessageType(intent);
        String msg = intent.getStringExtra("msg");

        // Deletion notices, send errors and missing or empty payloads are skipped without error,
        // so only other message types carrying text reach the parser.
        if (! "deleted_messages".equals(messageType)
                && ! "send_error".equals(messageType)
                && ! TextUtils.isEmpty(msg)) {
            try {
                JSONObject jsonObj = new JSONObject(msg);
                PushMessage message = PushMessage.fromJson(jsonObj, context);
                message.handlePush();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        setResultCode(Activity.RESULT_OK);
    }
}
