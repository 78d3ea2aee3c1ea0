/*
 * Moves rows from legacy tasks and alerts tables into the newer to-do and schedule tables of the
 * same SQLite database, then pushes to-do and schedule data up. Each legacy table that exists is
 * read in full and converted row by row through migration helpers that take injected timestamp and
 * GUID providers. The table is then dropped. Guides are resolved through the GuideSetProvider, and
 * alert events through the GuideEventProvider. Both sync calls run after the table steps, whatever
 * their outcome.
 */
package com.sydato.android.persistence.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.Alert;
import com.sydato.android.AlertDao;
import com.sydato.android.DaoMaster;
import com.sydato.android.DaoSession;
import com.sydato.android.MyScheduleItem;
import com.sydato.android.MyScheduleItemDao;
import com.sydato.android.Task;
import com.sydato.android.TaskDao;
import com.sydato.android.TodoItemContentDao;
import com.sydato.android.TodoItemDao;
import com.sydato.android.TodoItemRankDao;
import com.sydato.android.TodoListDao;
import com.sydato.android.TodoListDetailsDao;
import com.sydato.android.core.sync.TimestampProvider;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.util.ScheduleUtil;
import com.sydato.android.util.TodoUtil;

import java.util.List;

public class SyncDbMigrator {
    private final Context context;
    private final SQLiteDatabase database;
    private final DaoSession daoSession;

    private final GuideSetProvider guideSetProvider;
    private final TimestampProvider timestampProvider;
    private final GUIDGenerator guidGenerator;
    private final GuideEventProvider guideEventProvider;

    public SyncDbMigrator(Context context, SQLiteDatabase sqLiteDatabase, GuideSetProvider guideSetProvider, TimestampProvider timestampProvider, GUIDGenerator guidGenerator, GuideEventProvider guideEventProvider) {
        this.context = context;
        this.database = sqLiteDatabase;
        // The session wraps the passed-in database, so its DAOs read the legacy tables and write
        // the new ones in that same file.
        this.daoSession = new DaoMaster(database).newSession();
        this.guideSetProvider = guideSetProvider;
        this.timestampProvider = timestampProvider;
        this.guidGenerator = guidGenerator;
        this.guideEventProvider = guideEventProvider;
    }

    /**
     * Each legacy table is dropped once its migration finishes, so a later run skips it and only
     * syncs.
     */
    public void migrateToSyncDb() {
        if (Utils.tableExists(database,"tasks")) {
            migrateTaskTable();
        }

        if (Utils.tableExists(database,"myalerts")) {
            migrateAlertTable();
        }

        sync();
    }

    private void migrateTaskTable() {
        TaskDao tasksDao = daoSession.getTaskDao();
        TodoListDao listDao = daoSession.getTodoListDao();
        TodoListDetailsDao listDetailsDao = daoSession.getTodoListDetailsDao();
        TodoItemDao todoItemDao = daoSession.getTodoItemDao();
        TodoItemContentDao itemContentDao = daoSession.getTodoItemContentDao();
        TodoItemRankDao itemRankDao = daoSession.getTodoItemRankDao();

        try {
            List<Task> originalTaskList = tasksDao.loadAll();
            // i is the task's position in the loaded list and is passed to TaskMigration; for
            // example, the third task gets 2.
            int i = 0;
            for(Task task : originalTaskList) {
                // A new GuideProvider is built for every task, unlike the alert path, which reuses
                // one while the product identifier repeats.
                GuideProvider guideProvider = new GuideGuideProvider(guideSetProvider.get(task.getProductIdentifier()));
                TaskMigration todoMigration = new TaskMigration(task, guideProvider, timestampProvider, guidGenerator, i, 1L);
                // insertOrReplace overwrites rows with matching keys instead of failing on them.
                listDao.insertOrReplace(todoMigration.toTodoList());
                listDetailsDao.insertOrReplace(todoMigration.toTodoListDetails());
                todoItemDao.insertOrReplace(todoMigration.toTodoItem());
                itemContentDao.insertOrReplace(todoMigration.toTodoItemContent());
                itemRankDao.insertOrReplace(todoMigration.toTodoItemRank());
                i++;
            }

            // The table is dropped only after every task is written. An exception skips the drop,
            // while rows already written stay in the new tables.
            TaskDao.dropTable(database, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void migrateAlertTable() {
        AlertDao alertDao = daoSession.getAlertDao();
        MyScheduleItemDao myScheduleItemDao = daoSession.getMyScheduleItemDao();

        try {
            List<Alert> alertList = alertDao.loadAll();
            String lastProductIdentifier = null;
            GuideProvider guideProvider = null;

            for(Alert alert : alertList) {
                // The provider is rebuilt only when an alert's product identifier differs from the
                // previous alert's.
                if (!alert.getProductIdentifier().equals(lastProductIdentifier)) {
                    guideProvider = new GuideGuideProvider(guideSetProvider.get(alert.getProductIdentifier()));
                    // Alerts for a guide that does not exist are skipped without creating a
                    // schedule item.
                    if (!guideProvider.exists()) {
                        // Forget the cached guide, since guideProvider no longer belongs to it
                        lastProductIdentifier = null;
                        continue;
                    }
                    lastProductIdentifier = alert.getProductIdentifier();
                }

                // A non-numeric event id string makes Long.valueOf throw. This ends the loop and
                // leaves the alerts table in place.
                GuideEvent guideEvent = guideEventProvider.getGuideEvent(guideProvider, Long.valueOf(alert.getEventIdString()));
                // Alerts whose event is not found, or whose guide database is corrupt, produce no
                // schedule item.
                if (guideEvent == null) continue;

                MyScheduleItemCreator creator = new MyScheduleItemCreator(alert.getAlertTime().intValue(), guideEvent, guideProvider, timestampProvider, 1L);

                MyScheduleItem item = creator.toMyScheduleItem();

                myScheduleItemDao.insertOrReplace(item);
                // The old alarm is cancelled for each migrated alert. A new alarm is set only if
                // the reminder still lies ahead in the guide's time zone.
                ScheduleUtil.cancelOldEventAlertAlarm(context, alert);

                if (ScheduleUtil.isReminderInFuture(guideEvent, guideProvider.getDateTimeZone(), item.getPrior())) {
                    ScheduleUtil.createEventAlertAlarm(context, alert, guideProvider.getDateTimeZone().toTimeZone(), guideProvider.getGuideId());
                }
            }

            // The table is reached only when the whole loop finishes without an exception.
            AlertDao.dropTable(database, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sync() {
        // Runs even if a migration failed or neither legacy table existed.
        TodoUtil.syncUp(context);
        ScheduleUtil.syncUp(context);
    }

}
