// Stand-in for SnappyDB's DB interface (com.snappydb). SnappyDB's native store can't load on a
// JVM; internal.DBImpl implements this interface on disk instead.
package com.snappydb;

public interface DB {

    boolean isOpen() throws SnappydbException;

    void close() throws SnappydbException;

    void destroy() throws SnappydbException;

    void put(String key, Object value) throws SnappydbException;

    <T> T getObject(String key, Class<T> className) throws SnappydbException;

    int countKeys(String prefix) throws SnappydbException;

    String[] findKeys(String prefix) throws SnappydbException;

    void del(String key) throws SnappydbException;
}
