package com.sydato.android;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.a.d_2;
import de.greenrobot.dao.b.a_2;
import de.greenrobot.dao.c_2;

import java.util.Map;

/**
 * Holds one DAO per entity of this schema, each with its own copy of the master's config.
 */
public class DaoSession extends c_2 {

    private final a_2 alertDaoConfig;
    private final a_2 currentUserDaoConfig;
    private final a_2 eventConnectionDaoConfig;
    private final a_2 guideMenuStateDaoConfig;
    private final a_2 myScheduleItemDaoConfig;
    private final a_2 noteDaoConfig;
    private final a_2 providerAccountDaoConfig;
    private final a_2 taskDaoConfig;
    private final a_2 todoItemContentDaoConfig;
    private final a_2 todoItemDaoConfig;
    private final a_2 todoItemRankDaoConfig;
    private final a_2 todoListDaoConfig;
    private final a_2 todoListDetailsDaoConfig;

    private final AlertDao alertDao;
    private final CurrentUserDao currentUserDao;
    private final EventConnectionDao eventConnectionDao;
    private final GuideMenuStateDao guideMenuStateDao;
    private final MyScheduleItemDao myScheduleItemDao;
    private final NoteDao noteDao;
    private final ProviderAccountDao providerAccountDao;
    private final TaskDao taskDao;
    private final TodoItemContentDao todoItemContentDao;
    private final TodoItemDao todoItemDao;
    private final TodoItemRankDao todoItemRankDao;
    private final TodoListDao todoListDao;
    private final TodoListDetailsDao todoListDetailsDao;

    public DaoSession(SQLiteDatabase db, d_2 type, Map<Class<? extends de.greenrobot.dao.a_2<?, ?>>, a_2> daoConfigMap) {
        super(db);

        alertDaoConfig = daoConfigMap.get(AlertDao.class).a();
        alertDaoConfig.a(type);

        currentUserDaoConfig = daoConfigMap.get(CurrentUserDao.class).a();
        currentUserDaoConfig.a(type);

        eventConnectionDaoConfig = daoConfigMap.get(EventConnectionDao.class).a();
        eventConnectionDaoConfig.a(type);

        guideMenuStateDaoConfig = daoConfigMap.get(GuideMenuStateDao.class).a();
        guideMenuStateDaoConfig.a(type);

        myScheduleItemDaoConfig = daoConfigMap.get(MyScheduleItemDao.class).a();
        myScheduleItemDaoConfig.a(type);

        noteDaoConfig = daoConfigMap.get(NoteDao.class).a();
        noteDaoConfig.a(type);

        providerAccountDaoConfig = daoConfigMap.get(ProviderAccountDao.class).a();
        providerAccountDaoConfig.a(type);

        taskDaoConfig = daoConfigMap.get(TaskDao.class).a();
        taskDaoConfig.a(type);

        todoItemContentDaoConfig = daoConfigMap.get(TodoItemContentDao.class).a();
        todoItemContentDaoConfig.a(type);

        todoItemDaoConfig = daoConfigMap.get(TodoItemDao.class).a();
        todoItemDaoConfig.a(type);

        todoItemRankDaoConfig = daoConfigMap.get(TodoItemRankDao.class).a();
        todoItemRankDaoConfig.a(type);

        todoListDaoConfig = daoConfigMap.get(TodoListDao.class).a();
        todoListDaoConfig.a(type);

        todoListDetailsDaoConfig = daoConfigMap.get(TodoListDetailsDao.class).a();
        todoListDetailsDaoConfig.a(type);

        alertDao = new AlertDao(alertDaoConfig, this);
        currentUserDao = new CurrentUserDao(currentUserDaoConfig, this);
        eventConnectionDao = new EventConnectionDao(eventConnectionDaoConfig, this);
        guideMenuStateDao = new GuideMenuStateDao(guideMenuStateDaoConfig, this);
        myScheduleItemDao = new MyScheduleItemDao(myScheduleItemDaoConfig, this);
        noteDao = new NoteDao(noteDaoConfig, this);
        providerAccountDao = new ProviderAccountDao(providerAccountDaoConfig, this);
        taskDao = new TaskDao(taskDaoConfig, this);
        todoItemContentDao = new TodoItemContentDao(todoItemContentDaoConfig, this);
        todoItemDao = new TodoItemDao(todoItemDaoConfig, this);
        todoItemRankDao = new TodoItemRankDao(todoItemRankDaoConfig, this);
        todoListDao = new TodoListDao(todoListDaoConfig, this);
        todoListDetailsDao = new TodoListDetailsDao(todoListDetailsDaoConfig, this);

        registerDao(Alert.class, alertDao);
        registerDao(CurrentUser.class, currentUserDao);
        registerDao(EventConnection.class, eventConnectionDao);
        registerDao(GuideMenuState.class, guideMenuStateDao);
        registerDao(MyScheduleItem.class, myScheduleItemDao);
        registerDao(Note.class, noteDao);
        registerDao(ProviderAccount.class, providerAccountDao);
        registerDao(Task.class, taskDao);
        registerDao(TodoItemContent.class, todoItemContentDao);
        registerDao(TodoItem.class, todoItemDao);
        registerDao(TodoItemRank.class, todoItemRankDao);
        registerDao(TodoList.class, todoListDao);
        registerDao(TodoListDetails.class, todoListDetailsDao);
    }

    public AlertDao getAlertDao() {
        return alertDao;
    }

    public CurrentUserDao getCurrentUserDao() {
        return currentUserDao;
    }

    public EventConnectionDao getEventConnectionDao() {
        return eventConnectionDao;
    }

    public GuideMenuStateDao getGuideMenuStateDao() {
        return guideMenuStateDao;
    }

    public MyScheduleItemDao getMyScheduleItemDao() {
        return myScheduleItemDao;
    }

    public NoteDao getNoteDao() {
        return noteDao;
    }

    public ProviderAccountDao getProviderAccountDao() {
        return providerAccountDao;
    }

    public TaskDao getTaskDao() {
        return taskDao;
    }

    public TodoItemContentDao getTodoItemContentDao() {
        return todoItemContentDao;
    }

    public TodoItemDao getTodoItemDao() {
        return todoItemDao;
    }

    public TodoItemRankDao getTodoItemRankDao() {
        return todoItemRankDao;
    }

    public TodoListDao getTodoListDao() {
        return todoListDao;
    }

    public TodoListDetailsDao getTodoListDetailsDao() {
        return todoListDetailsDao;
    }
}
