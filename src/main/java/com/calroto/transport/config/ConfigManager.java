/*
 * Stores the server's Config as JSON in preferences and fetches the current one through
 * SyncTransport. The methods fit together as getLocalConfig, fetchRemoteConfig, shouldUpdate,
 * merge and save. merge dereferences remote, so it needs a non-null remote.
 */
package com.calroto.transport.config;

import android.content.SharedPreferences;

import com.calroto.transport.sync.SyncException;
import com.calroto.transport.sync.SyncTransport;

import java.io.IOException;

/**
 * Keeps the last server config in preferences and fetches the current one from the server.
 */
public class ConfigManager {
    private static final String KEY = "config";

    private final SharedPreferences preferences;
    private final SyncTransport transport;

    public ConfigManager(SharedPreferences preferences, SyncTransport transport) {
        this.preferences = preferences;
        this.transport = transport;
    }

    public final Config getLocalConfig() {
        String json = preferences.getString(KEY, null);
        // Returns null when nothing has been saved yet.
        return json == null ? null : SyncTransport.GSON.fromJson(json, Config.class);
    }

    public final Config fetchRemoteConfig() throws IOException {
        try {
            return transport.fetchConfig();
        } catch (SyncException e) {
            // Sync failures surface as an IOException whose cause is the SyncException.
            throw new IOException(e);
        }
    }

    public final boolean shouldUpdate(Config local, Config remote) {
        // Example: local version 3 with remote version 4 updates. Equal versions don't update, and
        // a null remote never does.
        return remote != null && (local == null || remote.version > local.version);
    }

    /**
     * The remote values win; a value the remote leaves unset keeps the local one.
     */
    public final Config merge(Config local, Config remote) {
        Config merged = new Config();
        merged.version = remote.version;
        // Example: a remote chunkSize of 0 with a local one of 65536 keeps 65536. With no local
        // config, the remote value is taken as is.
        merged.chunkSize = remote.chunkSize > 0 || local == null ? remote.chunkSize : local.chunkSize;
        return merged;
    }

    public final void save(Config config) {
        preferences.edit().putString(KEY, SyncTransport.GSON.toJson(config)).apply();
    }
}
