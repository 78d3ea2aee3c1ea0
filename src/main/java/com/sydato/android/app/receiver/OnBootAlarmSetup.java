package com.sydato.android.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.persistence.migration.DaoGuideEventProvider;
import com.sydato.android.persistence.migration.GuideEventProvider;
import com.sydato.android.persistence.migration.GuideGuideProvider;
import com.sydato.android.persistence.migration.GuideProvider;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.ScheduleUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A simple broadcast receiver that handles device startup messages. It's used to determine when to
 * reset alarms that were set prior to shutting down the device.
 *
 */
public class OnBootAlarmSetup extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {	
		// Alarms do not survive a reboot, so every session in My Schedule (removed ones left out)
		// has its reminder recreated here.
		Log.d("Guidebook", "Booted");
        GuideEventProvider guideEventsProvider = new DaoGuideEventProvider(context);
        List<MyScheduleItem> myScheduleItems = ScheduleUtil.loadMyScheduleItems(context);
		for(MyScheduleItem item : myScheduleItems){
			try {
                // A guide that is no longer available makes exists() false and the item is
                // skipped.
                GuideProvider guideProvider = new GuideGuideProvider(GuideSet.get().get(item.getProductIdentifier()));
                if (guideProvider.exists()) {
					GuideEvent event = guideEventsProvider.getGuideEvent(guideProvider, item.getId());
					if(event != null){
						// The saved prior is in milliseconds while the alarm takes minutes, e.g.
						// 900000 ms becomes 15.
						ScheduleUtil.createEventAlertAlarm(context,(int) TimeUnit.MILLISECONDS.toMinutes(item.getPrior()), event, guideProvider.getProductIdentifier(), guideProvider.getGuideId());
					}
				}
				
			} catch (Exception e) {
				// Any failure on one item is logged so the remaining items are still rescheduled.
				e.printStackTrace();
			}
		}	
	}
}
