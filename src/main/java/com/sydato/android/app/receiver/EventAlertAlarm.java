package com.sydato.android.app.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.model.GuideParams;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

/**
 * A broadcast receiver that handles event reminder alarms.
 * Upon it's reception, it creates a notification with the given
 * text. When clicking on said notification, an activity with the
 * passed in event id will show.
 *
 */
public class EventAlertAlarm extends BroadcastReceiver {
    private String eventId;
    private String productIdentifier;
    private String eventTitle;
	private int eventDbId;
    private int guideId;

    @Override
	public void onReceive(Context context, Intent intent) {
        // Extras are copied into fields first; without extras the fields keep their previous
        // values, so guideId may still be zero and the check below stops the alarm.
        setExtras(intent);

        Guide guide = GuideSet.get().get(productIdentifier);

        // Get the guide using the guideId provided by the intent if the productId doesn't work.
        if (guide == null) {
            // Fallback lookup by numeric guide id when the product identifier gives no downloaded
            // guide.
            guide = GuideSet.get().getDownloadedWithId(guideId);
        }

        // Make sure we got a valid guide, and a valid guideId to continue
        if (guide == null || guideId <= 0) {
            return;
        }

        // Standalone and enterprise builds use a generic alarm icon instead of the app icon.
        int icon = com.sydato.android.controller.Build.isStandalone(context) || com.sydato.android.controller.Build.isEnterprise(context) ? R.drawable.ic_stat_alarm : R.drawable.ic_stat_gb;
		CharSequence tickerText = context.getString(R.string.EVENT_REMINDER,eventTitle);
		long when = System.currentTimeMillis();		
		CharSequence contentTitle =  context.getString(R.string.REMINDER_TITLE);
		CharSequence contentText = eventTitle;

		PendingIntent contentIntent;
		Intent notifIntent = new Intent(context, EventActivity.class);
        new GuideParams(guideId).setAsExtras(notifIntent);
		notifIntent.putExtra("guideId", guideId);
		notifIntent.putExtra("id",eventId);
        notifIntent.putExtra("notificationId",eventDbId);
        // A distinct action per event makes each PendingIntent unique; with only extras differing,
        // FLAG_UPDATE_CURRENT would reuse one intent for every reminder.
        notifIntent.setAction(String.valueOf(eventDbId));
		contentIntent = PendingIntent.getActivity(context, 0, notifIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        // 7 = sound, vibration and lights
        NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context)
				.setSmallIcon(icon)
				.setTicker(tickerText.toString())
				.setWhen(when)
				.setDefaults(7)
				.c(true)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setContentIntent(contentIntent);

		Notification notification = mBuilder.build();
		// The event database id is the notification id, so a repeated alarm for the same event
		// replaces its notification.
		NotificationManagerCompat.from(context).notify(eventDbId,notification);
    }
	
	private void setExtras(Intent intent) {
		Bundle extras = intent.getExtras();
		
		if(extras != null) {
            eventTitle = extras.getString("eventTitle");
            productIdentifier = extras.getString("productIdentifier");
            eventId = extras.getString("id");
            eventDbId = extras.getInt("eventDbId");
            guideId = extras.getInt("guideId", -1);
		}
	}
	
	/**
	 * Must be passed the same eventDbId used when posting, or nothing is cancelled.
	 */
	public static void removeEventNotificationAtBar(Context context, int eventDbId){
		NotificationManagerCompat.from(context).cancel(eventDbId);
	}
	
}
