package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.ScheduleUtil;

import java.util.concurrent.TimeUnit;

/**
 * Sets the reminders of a guide's sessions in My Schedule again, from the guide's current data
 * (after an update their times may have moved, or the session may be gone).
 */
public class AlarmUpdater {
    private final Context context;
    private final int guideId;

    public AlarmUpdater(Context context, int guideId) {
        this.context = context;
        this.guideId = guideId;
    }

    public void update() {
        // Without a context, or with the guide not downloaded, no reminder is touched.
        Guide guide = context == null ? null : GuideSet.get().getDownloadedWithId(guideId);
        if (guide == null) {
            return;
        }
        for (MyScheduleItem item : ScheduleUtil.loadMyScheduleItems(context)) {
            // The guide id is checked for null before it is unboxed for the comparison.
            if (item.getGuideId() != null && item.getGuideId() == guideId) {
                // Cancelled first in every case, so a session gone from the guide also loses its
                // reminder.
                ScheduleUtil.cancelEventAlertAlarm(context, item.getId(), null, item.getProductIdentifier());
                GuideEvent event = guide.getDatabase(context).getSession().getGuideEventDao().load(item.getId());
                // An item without a prior time gets no new reminder.
                if (event != null && item.getPrior() != null) {
                    // prior is in milliseconds and the alarm takes minutes: 900000 ms gives 15.
                    ScheduleUtil.createEventAlertAlarm(context, (int) TimeUnit.MILLISECONDS.toMinutes(item.getPrior()),
                            event, item.getProductIdentifier(), guideId);
                }
            }
        }
    }
}
