/*
 * Handles the broadcast sent when the user dismisses a messaging notification, and empties
 * MessagingNotificationBuilder's stored messages so the next notification starts with a fresh
 * inbox.
 */
package com.sydato.android.app.activity.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Set;

public class MessagingCancelNotificationReceiver extends BroadcastReceiver {
    /**
     * Action set on the delete intent that MessagingNotificationBuilder attaches to each
     * notification.
     */
    public static final String MESSAGING_NOTIFICATION_CANCELLED = "com.sydato.android.MESSAGING_NOTIFICATION_CANCELLED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String actionName = intent.getAction();
            String categoryName = getCategory(context, intent);
            String packageName = context.getPackageName();

            // Both the action and a category equal to this app's package name must match;
            // getCategory returns an empty string when no category matches, so the package check
            // then fails.
            if (actionName.equals(MESSAGING_NOTIFICATION_CANCELLED) && packageName.equals(categoryName)) {
                MessagingNotificationBuilder.clearStoredNotifications();
            }
        }
    }

    private String getCategory(Context context, Intent intent) {
        Set<String> cats = intent.getCategories();
        String packageName = context.getPackageName();
        String categoryName;

        for (String category : cats) {
            if (category.equals(packageName)) {
                return category;
            }
        }

        categoryName = "";
        return categoryName;
    }
}
