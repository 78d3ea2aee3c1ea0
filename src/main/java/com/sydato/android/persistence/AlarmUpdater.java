package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideEventDao;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.ScheduleUtil;

import java.util.concurrent.TimeUnit;

/**
 * Sets the reminders of a guide's My Schedule sessions again after the guide was updated, so they
 * follow changed start times; a session that the update removed loses its reminder. Does nothing
 * without a context or when the guide is not downloaded.
 */
public class AlarmUpdater {

    private final Context context;
    private final int guideId;

    public AlarmUpdater(Context context, int guideId) {
        this.context = context;
        this.guideId = guideId;
    }

    public void update() {
        Guide guide = context == null ? null : GuideSet.get().getDownloadedWithId(guideId);
        if (guide == null) {
            return;
        }
        GuideEventDao eventDao = guide.getDatabase(context).getSession().getGuideEventDao();
        for (MyScheduleItem item : ScheduleUtil.loadMyScheduleItems(context)) {
            if (item.getGuideId() == null || item.getGuideId() != guideId) {
                continue;
            }
            GuideEvent event = eventDao.load(item.getId());
            ScheduleUtil.cancelEventAlertAlarm(context, item.getId(), event == null ? null : event.getName(), guide.getProductIdentifier());
            if (event != null) {
                long prior = item.getPrior() == null ? 0 : item.getPrior();
                ScheduleUtil.createEventAlertAlarm(context, (int) TimeUnit.MILLISECONDS.toMinutes(prior), event, guide.getProductIdentifier(), guideId);
            }
        }
    }
}
