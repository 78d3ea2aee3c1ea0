/*
 * Builds the DAOs for one session of the app's database. For each of the thirteen entities it
 * clones the master's config and gives the clone an identity scope of the requested type. It then
 * builds the DAO on that clone and registers the DAO under its entity class. The getters hand out
 * the same DAO instances for the whole life of the session.
 */
package com.sydato.android;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity of this schema, each with its own copy of the master's config.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Clones of the master's configs, one per DAO, each with an identity scope of the type passed
     * to the constructor.
     */
    private final DaoConfig alertDaoConfig;
    private final DaoConfig currentUserDaoConfig;
    private final DaoConfig eventConnectionDaoConfig;
    private final DaoConfig guideMenuStateDaoConfig;
    private final DaoConfig myScheduleItemDaoConfig;
    private final DaoConfig noteDaoConfig;
    private final DaoConfig providerAccountDaoConfig;
    private final DaoConfig taskDaoConfig;
    private final DaoConfig todoItemContentDaoConfig;
    private final DaoConfig todoItemDaoConfig;
    private final DaoConfig todoItemRankDaoConfig;
    private final DaoConfig todoListDaoConfig;
    private final DaoConfig todoListDetailsDaoConfig;

    /**
     * Each DAO is built on the matching config field above, with this session as its second
     * argument.
     */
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

    /**
     * daoConfigMap must hold an entry for each of the thirteen DAO classes. For a missing one, get
     * returns null and clone throws NullPointerException, so the session is never built.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends de.greenrobot.dao.AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Clone first, so that initIdentityScope acts on this session's copy and the config in the
        // master's map is left as it was.
        alertDaoConfig = daoConfigMap.get(AlertDao.class).clone();
        alertDaoConfig.initIdentityScope(type);

        currentUserDaoConfig = daoConfigMap.get(CurrentUserDao.class).clone();
        currentUserDaoConfig.initIdentityScope(type);

        eventConnectionDaoConfig = daoConfigMap.get(EventConnectionDao.class).clone();
        eventConnectionDaoConfig.initIdentityScope(type);

        guideMenuStateDaoConfig = daoConfigMap.get(GuideMenuStateDao.class).clone();
        guideMenuStateDaoConfig.initIdentityScope(type);

        myScheduleItemDaoConfig = daoConfigMap.get(MyScheduleItemDao.class).clone();
        myScheduleItemDaoConfig.initIdentityScope(type);

        noteDaoConfig = daoConfigMap.get(NoteDao.class).clone();
        noteDaoConfig.initIdentityScope(type);

        providerAccountDaoConfig = daoConfigMap.get(ProviderAccountDao.class).clone();
        providerAccountDaoConfig.initIdentityScope(type);

        taskDaoConfig = daoConfigMap.get(TaskDao.class).clone();
        taskDaoConfig.initIdentityScope(type);

        todoItemContentDaoConfig = daoConfigMap.get(TodoItemContentDao.class).clone();
        todoItemContentDaoConfig.initIdentityScope(type);

        todoItemDaoConfig = daoConfigMap.get(TodoItemDao.class).clone();
        todoItemDaoConfig.initIdentityScope(type);

        todoItemRankDaoConfig = daoConfigMap.get(TodoItemRankDao.class).clone();
        todoItemRankDaoConfig.initIdentityScope(type);

        todoListDaoConfig = daoConfigMap.get(TodoListDao.class).clone();
        todoListDaoConfig.initIdentityScope(type);

        // The same clone-then-scope step repeats for each entity. A new entity needs its own pair
        // of lines here, plus a config field and a DAO field above, a DAO built below and a
        // registerDao call.
        todoListDetailsDaoConfig = daoConfigMap.get(TodoListDetailsDao.class).clone();
        todoListDetailsDaoConfig.initIdentityScope(type);

        // All configs are prepared before any DAO is built, so each DAO gets a config whose
        // identity scope is already set.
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

        // Maps each entity class to its DAO in AbstractDaoSession, so the session's entity-based
        // calls can find the DAO for an object's class; the entity class must match the DAO's
        // entity type.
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

    /**
     * No getter creates anything; each returns the final field set in the constructor.
     */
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
