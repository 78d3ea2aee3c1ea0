/*
 * Searches attendees by full name. A SQL tail (filter, order and limit) is built from the query.
 * It runs through GuidebookDatabase.runWithAttachedDb with the guide's app database path attached,
 * and the rows are mapped to Attendee entities. They are then sorted by locale and trimmed to the
 * limit, which also decides hasMore.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.appguidedatabase.Attendee;
import com.sydato.android.appguidedatabase.AttendeeDao;
import com.sydato.android.appguidedatabase.DaoSession;
import com.sydato.android.model.PublicUser;
import com.sydato.android.model.SearchResult;
import com.sydato.android.model.SectionResult;
import com.sydato.android.util.Guide;
import com.sydato.android.util.LocaleUtil;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;
import java.util.List;

public class SearchAttendees {

    Context context;
    final String appDbPath;
    final String sqlQuery;
    final String[] sqlArgs;
    final GuidebookDatabase db;
    final DaoSession appSession;
    final AttendeeDao attendeeDao;

    public SearchAttendees(String query, Guide guide, GuidebookDatabase db, Context context) {
        String sql = "";
        String[] args = new String[0];
        // A null or empty query adds no filter, so every attendee matches. Otherwise "first last"
        // is matched with LIKE around the query, which is passed as a bound argument; % or _ typed
        // in the query act as wildcards.
        if(! TextUtils.isEmpty(query)) {
            sql += "where (T.first_name||' '||T.last_name like ?) ";
            args = new String[]{"%" + query + "%"};
        }
        // T is the alias greenDAO's raw queries give the entity table.
        sql += "order by T.last_name, T.first_name ";
        this.sqlQuery = sql;
        this.sqlArgs = args;
        this.db = db;
        this.appSession = db.newGuideSession();
        this.attendeeDao = appSession.getAttendeeDao();
        this.appDbPath = guide.getAppDatabasePath();
        this.context = context;
    }

    public SearchResult search(int limit) {
        SearchResult result = new SearchResult();
        result.setOtherAttendees(searchAttendees(limit));
        return result;
    }

    public SectionResult<Attendee> searchAttendees(int limit) {
        // Example: limit 9 appends "limit 10"; the extra row is only used to decide hasMore.
        return db.runWithAttachedDb(new SearchAttendeesRunnable(sqlQuery + makeLimitSql(limit), sqlArgs, limit), appDbPath);
    }

    private static String makeLimitSql(int limit) {
        // A limit of 0 or less adds no LIMIT clause, so all matches are fetched.
        return limit > 0? "limit " + (limit+1) : ""; // Fetch 1 extra from the DB so we can determine "hasMore".
    }

    /**
     * Sorts a copy by locale, then trims. Example: limit 9 and 10 rows give the first 9 of the
     * sorted copy with hasMore true. Because trimming follows the locale sort, the dropped row is
     * the last in locale order, while the database chose the rows by last_name, first_name.
     */
    private <T extends PublicUser> SectionResult<T> makeResult(List<T> items, int limit) {
        SectionResult<T> result = new SectionResult<T>();

        // Order list locale-specific
        List<T> itemsList = new ArrayList<T>(items);
        LocaleUtil.sortPublicUserList(context, itemsList);

        boolean hasMore = (limit > 0 && itemsList.size() > limit);
        result.setItems(hasMore? itemsList.subList(0, limit) : itemsList);
        result.setHasMore(hasMore);
        return result;
    }


    /**
     * Binds the generic runner to this search's attendee DAO.
     */
    private class SearchAttendeesRunnable extends SearchUsersRunnable<Attendee> {
        @Override
        protected AbstractDao<Attendee, String> getDao() {
            return attendeeDao;
        }

        private SearchAttendeesRunnable(String sql, String[] args, int limit) {
            super(sql, args, limit);
        }
    }

    private abstract class SearchUsersRunnable<T extends PublicUser> implements GuidebookDatabase.SqlRunnable<SectionResult<T>> {

        private final String sql;
        private final String[] args;
        private final int limit;

        @Override
        public SectionResult<T> run() {
            // Both branches return entity lists for the same SQL. The limited path uses queryRaw
            // with string args, the unlimited path queryRawCreate.
            List<T> results = (limit > 0)? getDao().queryRaw(sql, args) : getDao().queryRawCreate(sql, (Object[]) args).list();
            return makeResult(results, limit);
        }

        private SearchUsersRunnable(String sql, String[] args, int limit) {
            this.sql = sql;
            this.args = args;
            this.limit = limit;
        }

        protected abstract AbstractDao<T, String> getDao();
    }
}
