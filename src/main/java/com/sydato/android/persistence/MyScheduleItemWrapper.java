/*
 * Wraps one MyScheduleItem row and edits it. Each edit updates the row's timestamps and writes it
 * back through the entity's own update(). Only setHidden also pushes changes to the server.
 */
package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.controller.sync.SystemTimestampProvider;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.ScheduleUtil;

import java.util.concurrent.TimeUnit;

public class MyScheduleItemWrapper {
    private final Context context;
    private final MyScheduleItem myScheduleItem;

    public boolean getHidden() {
        return myScheduleItem.getHidden();
    }

    /**
     * Returns false when the id constructor found no row. The other methods dereference the item.
     */
    public boolean exists() {
        return myScheduleItem != null;
    }

    private long getTimestamp() {
        return new SystemTimestampProvider().getTimestamp();
    }

    private long getReceived() {
        return ScheduleUtil.getNextVersion(context);
    }

    /**
     * Stamps the edit time and the next version as received, copies the product identifier from a
     * downloaded guide when there is one, then writes the row.
     */
    public void setHiddenNoSync(boolean bool) {
        myScheduleItem.setHidden(bool);
        myScheduleItem.setEdited(getTimestamp());
        myScheduleItem.setReceived(getReceived());

        Guide downloadedGuide = GuideSet.get().getDownloadedWithId(myScheduleItem.getGuideId());
        if(downloadedGuide != null){
            myScheduleItem.setProductIdentifier(downloadedGuide.getProductIdentifier());
        }

        myScheduleItem.update();
    }

    public void setHidden(boolean bool) {
        setHiddenNoSync(bool);
        sync();
    }

    /**
     * Stored in milliseconds, so 15 minutes becomes 900000. The received version is left
     * unchanged.
     */
    public void setMinutesPriorNoSync(int minutes) {
        myScheduleItem.setPrior(TimeUnit.MINUTES.toMillis(minutes));
        myScheduleItem.setEdited(getTimestamp());
        myScheduleItem.update();
    }

    private void sync(){
        ScheduleUtil.syncUp(context);
    }

    public MyScheduleItemWrapper(Context context, MyScheduleItem myScheduleItem) {
        this.context = context;
        this.myScheduleItem = myScheduleItem;
    }
    
    /**
     * Loads by id from a new app session, so the item may be null.
     */
    public MyScheduleItemWrapper(Context context, long id) {
        this.context = context;
        this.myScheduleItem = new GuidebookDatabase(context).newAppSession()
                                                            .getMyScheduleItemDao()
                                                            .load(id);
    }
}
