/*
 * Handles Parse push broadcasts while Push reports implementation 1, and acts only on pushes sent
 * to a channel this device is subscribed to. The "com.parse.Data" extra is parsed into a
 * PushMessage and handled through handlePush().
 */
package com.sydato.android.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydato.android.controller.Push;
import com.sydato.android.controller.PushMessage;
import com.parse.PushService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * receiver for Parse push notifications for the subscribed channels
 *
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 1 = Parse push implementation
        if (Push.getPushImplementation() != 1) {
            return;
        }

        try {
            if (isChannelMatch(intent, context)) {
                JSONObject jsonObject = new JSONObject(intent.getStringExtra("com.parse.Data"));
                PushMessage message = PushMessage.fromJson(jsonObject, context);
                message.handlePush();
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Linear scan of the current Parse subscriptions. A missing channel extra is null and never
     * equals any subscription, so such pushes are ignored.
     */
    private boolean isChannelMatch(Intent intent, Context context) {
        boolean result = false;

        String channel = intent.getStringExtra("com.parse.Channel");

        for (String subscription : PushService.getSubscriptions(context)) {
            if (subscription.equals(channel)) {
                result = true;
                break;
            }
        }

        return result;
    }
}
