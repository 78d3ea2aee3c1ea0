package com.sydato.android.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.parse.PushService;
import com.sydato.android.R;
import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.app.activity.discovery.DiscoveryActivity;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.GcmPushSubscriptionApi;
import com.sydato.android.persistence.PushPreferences;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import support_retrofit.RetrofitError;

/**
 * Push notifications of this install, for the downloaded guides whose push toggle is on.
 * refresh() subscribes again whenever something that decides the pushes changed (start,
 * sign-in, sign-out, a guide's push toggle, its download or deletion): the Parse channels
 * "guide_<id>", and the GCM token, which it keeps and sends to the API server with those guides.
 */
public class Push {

    /**
     * The values getPushImplementation returns.
     */
    public static final int PARSE = 1;
    public static final int GCM = 2;

    private static final String TAG = "Push";

    private static Push instance;

    private final Context context;
    /**
     * One thread runs the queued refreshes one after another, so two refreshes never subscribe at
     * once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * One per application.
     */
    public static synchronized Push get(Context context) {
        // Compared by identity: a different application context gets a new instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new Push(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Which receiver handles pushes: GCM once this install has a GCM token, PARSE until then.
     */
    public static int getPushImplementation() {
        // Same file and key that refresh() writes, read without a context at hand.
        return GuidebookApplication.INSTANCE.getSharedPreferences("push_registration", Context.MODE_PRIVATE)
                .getString("token", null) != null ? GCM : PARSE;
    }

    private Push(Context context) {
        this.context = context;
    }

    /**
     * Subscribes on a background thread, one refresh after the other; the token is stored under
     * "token" in the "push_registration" preferences. A failed registration leaves the earlier
     * token.
     */
    public void refresh() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Guides are read when the task runs, so a queued refresh sees the state of that
                // moment.
                List<Integer> guideIds = getPushEnabledGuideIds();
                // Parse channels come first, so a failed GCM registration doesn't stop them.
                subscribeChannels(guideIds);
                try {
                    String token = GoogleCloudMessaging.getInstance(context).register(context.getString(R.string.gcm_sender_id));
                    // Stored before the subscription, so even if that fails, getPushImplementation
                    // already answers GCM. commit blocks, which this background thread can afford.
                    getPreferences().edit().putString("token", token).commit();
                    // A new adapter each time, so the subscription follows the API host setting.
                    ApiUtil.compatBuilder(context).build().create(GcmPushSubscriptionApi.class).subscribe(new GcmPushSubscriptionApi.Subscription(token, guideIds));
                } catch (IOException e) {
                    Log.w(TAG, "Push registration failed", e);
                } catch (RetrofitError e) {
                    Log.w(TAG, "Push subscription failed", e);
                }
            }
        });
    }

    private List<Integer> getPushEnabledGuideIds() {
        PushPreferences pushPreferences = new PushPreferences(context);
        List<Integer> guideIds = new ArrayList<>();
        for (Guide guide : GuideSet.get().getDownloaded()) {
            if (pushPreferences.isPushEnabled(guide.getGuideId())) {
                guideIds.add(guide.getGuideId());
            }
        }
        return guideIds;
    }

    private void subscribeChannels(List<Integer> guideIds) {
        Set<String> channels = new HashSet<>();
        for (Integer guideId : guideIds) {
            channels.add("guide_" + guideId);
        }
        // Channels of guides no longer wanted are dropped; with no guides, every channel goes.
        for (String channel : PushService.getSubscriptions(context)) {
            if (!channels.contains(channel)) {
                PushService.unsubscribe(context, channel);
            }
        }
        for (String channel : channels) {
            // Wanted channels are subscribed each time, ones already held included;
            // DiscoveryActivity is the activity Parse opens for them.
            PushService.subscribe(context, channel, DiscoveryActivity.class);
        }
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("push_registration", Context.MODE_PRIVATE);
    }
}
