/*
 * Downloads a guide from the test API server, recreates the old tasks and myalerts tables in the
 * app database and runs SyncDbMigrator over them twice. The guide's tasks become one to-do list
 * with two ranked items, and the alert for an existing event becomes a My Schedule item.
 * Afterwards both old tables are gone.
 */
package com.sydato.android.persistence.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.Alert;
import com.sydato.android.AlertDao;
import com.sydato.android.DaoSession;
import com.sydato.android.MyScheduleItem;
import com.sydato.android.Servers;
import com.sydato.android.Task;
import com.sydato.android.TaskDao;
import com.sydato.android.TodoItemRank;
import com.sydato.android.app.activity.guide.GuideTests;
import com.sydato.android.controller.sync.SystemTimestampProvider;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.util.GuideSet;

import java.util.List;

import apiserver.ApiData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The old tasks and alerts tables, as an earlier version of the app left them, moved at the
 * start into the to-dos and My Schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncDbMigratorTest {

    @After
    public void end() {
        // Stops the servers that GuideTests.start brought up.
        Servers.destroyAll();
    }

    @Test
    public void oldTasksAndAlertsOfDownloadedGuidesMoveAndTheOldTablesGo() throws Exception {
        ApiData.Guide summit = GuideTests.start();
        GuideTests.download(summit);
        GuideSet.initialize(GuideTests.context());
        Context context = GuideTests.context();
        // The first event of the downloaded guide is the one the migrated alert must point at.
        GuideEvent event = GuideSet.get().get(summit.productIdentifier).getDatabase(context).getSession()
                .getGuideEventDao().loadAll().get(0);
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        SQLiteDatabase database = session.getDatabase();
        // The application's start has moved the (empty) tables of a new install already
        assertFalse(Utils.tableExists(database, "tasks"));
        // Created without IF NOT EXISTS, which works here because the tasks table was just shown
        // to be gone.
        TaskDao.createTable(database, false);
        AlertDao.createTable(database, false);
        session.getTaskDao().insert(new Task(5L, summit.productIdentifier));
        session.getTaskDao().insert(new Task(3L, summit.productIdentifier));
        // This alert names a product with no downloaded guide, so no item comes from it; the next
        // names the guide's first event with 15.
        session.getAlertDao().insert(new Alert(1L, "deleted-guide", "7", 10));
        session.getAlertDao().insert(new Alert(2L, summit.productIdentifier, event.getId().toString(), 15));

        SyncDbMigrator migrator = new SyncDbMigrator(context, database, GuideSet.get(), new SystemTimestampProvider(),
                new GUIDGenerator(), new DaoGuideEventProvider(context));
        migrator.migrateToSyncDb();
        // A second run must leave the same result: no extra list, ranks or items.
        migrator.migrateToSyncDb();

        assertFalse(Utils.tableExists(database, "tasks"));
        assertFalse(Utils.tableExists(database, "myalerts"));
        assertEquals(1, session.getTodoListDao().loadAll().size());
        List<TodoItemRank> ranks = session.getTodoItemRankDao().loadAll();
        assertEquals(2, ranks.size());
        // Two ranks summing to 1 fits ranks 0 and 1 in either order.
        assertEquals(1, ranks.get(0).getRank() + ranks.get(1).getRank());
        List<MyScheduleItem> items = session.getMyScheduleItemDao().loadAll();
        assertEquals(1, items.size());
        assertEquals(event.getId(), items.get(0).getId());
        // The alert's 15 becomes a prior in milliseconds: 15 × 60000 = 900000.
        assertEquals(Long.valueOf(15 * 60000), items.get(0).getPrior());
    }
}
