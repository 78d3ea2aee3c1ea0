// Stub: SnappyDB's DBImpl (com.snappydb.internal), whose native store can't load on a JVM. This
// replacement stores for real on disk: the database is the directory dbPath, with one file per
// key holding the value's class name and the value as JSON (Gson; whole numbers under Object keep
// to Long). Keys are kept sorted, as SnappyDB's are, for the prefix lookups.
package com.snappydb.internal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.snappydb.DB;
import com.snappydb.SnappydbException;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Keys are read once from the directory listing when the object is built, and then kept in step
 * with every put and del. findKeys walks tailSet(prefix) and stops at the first key that lacks the
 * prefix. A file written on the same path by another instance after construction stays unseen,
 * because getObject checks the in-memory set first. Each put writes a .tmp file and moves it over
 * the key's file, which is why .tmp names are skipped when listing. After close, every call but
 * isOpen, close and destroy fails.
 */
public class DBImpl implements DB {

    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private String dbPath;
    private final TreeSet<String> keys = new TreeSet<>();
    private boolean open;

    public DBImpl(String dbPath) throws SnappydbException {
        this.dbPath = dbPath;
        File dir = new File(dbPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new SnappydbException("Can't create database directory " + dbPath);
        }
        for (String fileName : dir.list()) {
            if (!fileName.endsWith(".tmp")) {
                keys.add(URLDecoder.decode(fileName, StandardCharsets.UTF_8));
            }
        }
        open = true;
    }

    @Override
    public synchronized boolean isOpen() {
        return open;
    }

    @Override
    public synchronized void close() {
        open = false;
    }

    @Override
    public synchronized void destroy() throws SnappydbException {
        open = false;
        File dir = new File(dbPath);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        keys.clear();
        if (dir.exists() && !dir.delete()) {
            throw new SnappydbException("Can't destroy database " + dbPath);
        }
    }

    @Override
    public synchronized void put(String key, Object value) throws SnappydbException {
        checkKey(key);
        if (value == null) {
            throw new SnappydbException("Value must not be null");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("class", value.getClass().getName());
        entry.add("value", GSON.toJsonTree(value));
        File file = fileOf(key);
        File tmp = new File(file.getPath() + ".tmp");
        try {
            Files.write(tmp.toPath(), entry.toString().getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new SnappydbException("Can't write key " + key, e);
        }
        keys.add(key);
    }

    /** A value stored as a subclass of className comes back as that subclass. */
    @Override
    public synchronized <T> T getObject(String key, Class<T> className) throws SnappydbException {
        checkKey(key);
        if (!keys.contains(key)) {
            throw new SnappydbException("Key not found: " + key);
        }
        try {
            JsonObject entry = JsonParser.parseString(
                    new String(Files.readAllBytes(fileOf(key).toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            Class<?> type = Class.forName(entry.get("class").getAsString());
            if (!className.isAssignableFrom(type)) {
                type = className;
            }
            return className.cast(GSON.fromJson(entry.get("value"), type));
        } catch (IOException | RuntimeException | ClassNotFoundException e) {
            throw new SnappydbException("Can't read key " + key, e);
        }
    }

    @Override
    public synchronized int countKeys(String prefix) throws SnappydbException {
        return findKeys(prefix).length;
    }

    @Override
    public synchronized String[] findKeys(String prefix) throws SnappydbException {
        checkKey(prefix);
        List<String> found = new ArrayList<>();
        for (String key : keys.tailSet(prefix)) {
            if (!key.startsWith(prefix)) {
                break;
            }
            found.add(key);
        }
        return found.toArray(new String[0]);
    }

    @Override
    public synchronized void del(String key) throws SnappydbException {
        checkKey(key);
        File file = fileOf(key);
        if (file.exists() && !file.delete()) {
            throw new SnappydbException("Can't delete key " + key);
        }
        keys.remove(key);
    }

    private void checkKey(String key) throws SnappydbException {
        if (!open) {
            throw new SnappydbException("Database is not open: " + dbPath);
        }
        if (key == null) {
            throw new SnappydbException("Key must not be null");
        }
    }

    private File fileOf(String key) {
        return new File(dbPath, URLEncoder.encode(key, StandardCharsets.UTF_8));
    }
}
