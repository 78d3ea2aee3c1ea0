package com.sydato.android.cache;

import android.content.Context;
import android.util.Log;

import com.sydato.android.util.FileUtil;
import com.snappydb.DB;
import com.snappydb.SnappyDB;
import com.snappydb.SnappydbException;
import com.snappydb.internal.DBImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for caching objects in SnappyDb (cached on disk)
 */
public abstract class  Cache <T> {
    /**
     * One handle is shared by every cache; open() swaps it when a different cache name is used.
     */
    protected static volatile DB mDb = null;
    protected String mDbName;
    protected  Context mContext;

    private static final String LAST_UPDATE_CHECK_KEY = "last_update_check_ms";
    private static final String CACHE_DIRECTORY = "cache";

    // Holds metadata of certain types of caches
    private static final String METADATA_KEY = "__METADATA__";

    private static final String TAG = "Cache: ";

    public Cache(Context context, String dbName) {
        mDbName = dbName;
        mContext = context;
    }

    public boolean open() {
        boolean result = false;
        synchronized (Cache.class) {
            try {
                // Reopens when the current handle belongs to another cache, so callers must open
                // before each access.
                if (mDb == null || isDifferentDb() || !mDb.isOpen()) {
                    close();
                    if (mContext != null && mDbName != null) {
                        mDb = new SnappyDB.Builder(mContext).directory(getCacheLocationPath(mContext)).name(mDbName).build();
                    }

                    // Becomes false if context or name is null and no handle existed.
                    result = mDb != null;
                } else {
                    result = true;
                }
            } catch (SnappydbException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public boolean close() {
        boolean result = false;
        synchronized (Cache.class) {
            try {
                if (mDb != null) {
                    if (mDb.isOpen()) {
                        mDb.close();
                    }
                }
                result = true;
            } catch (SnappydbException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public boolean destroy() {
        boolean result = false;
        synchronized (Cache.class) {
            // Destroy deletes the whole database of the currently open cache name.
            if (open()) {
                try {
                    mDb.destroy();
                    result = true;
                } catch (SnappydbException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Cache the given object to snappyDb. If the object is a list, each of its elements is
     * stored under its own key.
     */
    public boolean write(T object) {
        boolean result = false;
        synchronized (Cache.class) {
            // Null objects are never stored and return false.
            if (open() && object != null) {
                if (object instanceof List) {
                    result = writeList((List) object);
                } else {
                    try {
                        // Keys are "name:generatedKey" so findKeys with the name prefix returns
                        // every item of this cache.
                        mDb.put(String.format("%s:%s", mDbName, generateKey(object)), object);
                        result = true;
                    } catch (SnappydbException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Cache an arbitrary piece of metadata to be used for the cache contents
     */
    public boolean writeMetadata(String key, Object object) {
        boolean result = false;
        synchronized (Cache.class) {
            if (open() && key != null && object != null) {
                try {
                    CacheMetadata metadata;
                    // Metadata lives under a fixed key shared by all entries and is rewritten
                    // whole on each change.
                    if (mDb.countKeys(METADATA_KEY) == 0) {
                        metadata = new CacheMetadata();
                        mDb.put(METADATA_KEY, metadata);
                    } else {
                        metadata =  mDb.getObject(METADATA_KEY, CacheMetadata.class);
                    }

                    metadata.add(key, object);
                    mDb.put(METADATA_KEY, metadata);

                    result = true;
                } catch (SnappydbException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * read the metadata associated with the cache
     * @param key
     * @return the object that was stored, or null if failed
     */
    public Object readMetadata(String key) {
        Object result = null;
        synchronized (Cache.class) {
            if (open() && key != null) {
                try {
                    // Returns null when no metadata was ever written.
                    if (mDb.countKeys(METADATA_KEY) != 0) {
                        CacheMetadata metadata = mDb.getObject(METADATA_KEY, CacheMetadata.class);
                        if (metadata != null) {
                            result = metadata.get(key);
                        }
                    }
                } catch (SnappydbException e) {
                    e.printStackTrace();
                } catch (ClassCastException e ) {
                    e.printStackTrace();
                }
            }

        }

        return result;
    }

    /**
     * Return an object read from database. Returns null if given index id is larger than
     * the total number of items in the db.
     * @param id index of item as stored in array
     * @return cached object or null
     */
    public T read(int id, Class obj) {
        T result = null;
        synchronized (Cache.class) {
            if (open() && obj != null) {
                try {
                    // A key index beyond the stored count gives a null key to getObject.
                    result = (T) mDb.getObject(getKeyAtIndex(id), obj);
                } catch (SnappydbException e) {
                    e.printStackTrace();
                } catch (ClassCastException e ) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public T read(String keyName, Class obj) {
        T result = null;
        synchronized (Cache.class) {
            if (open() && obj != null) {
                try {
                    // Exact match requires a key equal to keyName among the keys it prefixes.
                    if (keyName != null && Arrays.asList(mDb.findKeys(keyName)).contains(keyName)) {
                        result = (T) mDb.getObject(keyName, obj);
                    }
                } catch (SnappydbException e) {
                    e.printStackTrace();
                } catch (ClassCastException e ) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public List<T> readAll(Class obj) {
        return readAll(obj, mDbName);
    }

    public List<T> readAll(Class obj, String dbName) {
        synchronized (Cache.class) {
            List<T> result = new ArrayList();
            if (open() && obj != null && dbName != null) {
                try {
                    String[] keys = mDb.findKeys(dbName);
                    for (String key : keys) {
                        // Entries that fail to read add null to the list.
                        result.add(read(key, obj));
                    }
                } catch (SnappydbException e) {
                    e.printStackTrace();
                } catch (ClassCastException e ) {
                    e.printStackTrace();
                }
            }

            return result;
        }
    }

    public boolean delete(int id) {
        return delete(getKeyAtIndex(id));
    }

    /**
     * Remove object if it exists in the database. Verifies that an object is stored under
     * the exact keyname
     * @param object object to delete
     */
    public boolean delete(T object) {
        boolean result = false;
        synchronized (Cache.class) {
            if (object != null) {
                result = delete(String.format("%s:%s", mDbName, generateKey(object)));
            }
        }
        return result;
    }

    /**
     * Delete the object stored under the given key, if an object is stored under that exact key
     */
    public boolean delete(String key) {
        boolean result = false;
        synchronized (Cache.class) {
            if (open() && key != null) {
                try {
                    int count = mDb.countKeys(key);
                    // countKeys counts by prefix, so the exact key is looked up among the
                    // matching keys.
                    if (Arrays.asList(mDb.findKeys(key)).contains(key)) {
                        mDb.del(key);
                        result = true;
                    } else {
                        if (count > 1) {
                            Log.d(TAG, String.format("delete() more than one object found for key %s", key));
                        } else {
                            Log.d(TAG, String.format("delete() key %s not found", key));
                        }
                    }
                } catch (SnappydbException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Destroy and then reopen snappy db with no items in it
     * @return true if delete was successful
     */
    public boolean deleteAll() {
        boolean result = false;
        if (open()) {
            if(destroy()) {
                // Reopening recreates the empty database under the same name.
                result = open();
            }
        }
        return result;
    }

    public int count() {
        // -1 means the database could not be opened.
        int count = -1;
        synchronized (Cache.class) {
            if (open()) {
                try {
                    count =  mDb.countKeys(mDbName);
                } catch (SnappydbException e) {
                    e.printStackTrace();
                }
            }
        }

        return count;
    }

    /**
     * Update the last update check timestamp to be the current client time
     */
    public void updateLastTimeChecked() {
        writeMetadata(LAST_UPDATE_CHECK_KEY, System.currentTimeMillis());
    }

    /**
     * Return the last time when we checked for cache updates. This time is guaranteed
     * to be on the client device's timeline, but not the server's timeline.
     * @return Last update check timestamp in ms, or 0 if none was written
     */
    public long getLastTimeChecked() {
        long timestamp = 0;
        Object obj = readMetadata(LAST_UPDATE_CHECK_KEY);
        if (obj != null && obj instanceof Long) {
            // Only a Long is accepted; any other stored type yields 0.
            timestamp = (Long)obj;
        }

        return timestamp;
    }

    /**
     * Generate a key to store the object in the snappy db. Each object must implement a way to
     * define a key
     * @param object object to be stored
     * @return key that is unique to this type of object
     */
    protected abstract String generateKey(T object);

    protected String getCacheLocationPath(Context context) {
        return FileUtil.getAppDataPath(context, CACHE_DIRECTORY);
    }

    /**
     * Cache each object of the list to snappydb
     * @param objects
     * @return true if all objects were successfully stored
     */
    private boolean writeList(List<T> objects) {
        boolean result = false;
        synchronized (Cache.class) {
            if (open() && objects != null) {
                for (T object: objects) {
                    // Stops at the first failure; earlier items stay written.
                    if (!write(object)) {
                        //stop trying to add and return false
                        return result;
                    }
                }
                //all objects were added
                result = true;
            }
        }

        return result;
    }

    private String getKeyAtIndex(int id) {
        String key = null;
        synchronized (Cache.class) {
            if (open()) {
                try {
                    String[] keys = mDb.findKeys(mDbName);
                    // Negative ids are not checked here.
                    if (id < keys.length) {
                        key = keys[id];
                    }
                } catch (SnappydbException e) {
                    e.printStackTrace();
                }
            }
        }

        return key;
    }

    private boolean isDifferentDb() {
        try {
            // Reads the private path field of the library implementation by reflection; failure
            // means the handle is treated as the same database.
            Field field = DBImpl.class.getDeclaredField("dbPath");
            field.setAccessible(true);
            String dbPath = (String) field.get(mDb);
            // Compares by suffix, so a name that ends another cache's path is treated as the same.
            if (dbPath != null && mDbName != null && !dbPath.endsWith(mDbName)) {
                return true;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }
}
