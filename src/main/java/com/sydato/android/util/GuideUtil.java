package com.sydato.android.util;

import android.content.Context;

import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.guide.GuideMenuItemDao;
import com.sydato.android.persistence.GuideDatabase;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class GuideUtil {

    /**
     * The open guide's menu items with this purpose (such as "Attendees"), in rank order; null when
     * no guide with a database is open.
     */
    public static List<GuideMenuItem> getMenuItemsWithPurpose(Context context, String purpose) {
        // Null means no guide or no database. A guide with no matching items gives an empty list.
        GuideDatabase database = GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getDatabase(context) : null;
        if (database == null) {
            return null;
        }
        // The empty WhereCondition array only fills the varargs.
        return database.getSession().getGuideMenuItemDao().queryBuilder()
                .where(GuideMenuItemDao.Properties.Purpose.eq(purpose), new WhereCondition[0])
                .orderAsc(GuideMenuItemDao.Properties.Rank)
                .list();
    }
}
