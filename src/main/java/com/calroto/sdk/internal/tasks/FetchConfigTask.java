/*
 * Compares the locally stored config with one fetched from the server. When the ConfigManager
 * reports that an update is needed, it merges the two, saves the merged config and notifies the
 * client through onConfigUpdated. An IOException from any of these steps becomes an UNKNOWN
 * LayerException with its cause kept. When no update is needed the task simply returns null.
 */
package com.calroto.sdk.internal.tasks;

import com.calroto.async.task.SimpleTask;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.LayerClientImpl;
import com.calroto.sdk.internal.alerters.ConfigAlerter;
import com.calroto.transport.config.Config;
import com.calroto.transport.config.ConfigManager;

import java.io.IOException;

public class FetchConfigTask extends SimpleTask {

    public FetchConfigTask(SimpleTask.Callback callback, Args args) {
        super(callback, args);
    }

    @Override
    protected final Object perform(Object o) throws Exception {
        return fetchConfig((Args) o);
    }

    private static Void fetchConfig(Args args) {
        try {
            Config local = args.connection.getLocalConfig();
            Config remote = args.connection.fetchRemoteConfig();

            // Save comes before onConfigUpdated, so the client is notified only after the merged
            // config has been stored.
            if (args.connection.shouldUpdate(local, remote)) {
                Config updated = args.connection.merge(local, remote);
                args.connection.save(updated);
                if (args.alerter != null) {
                    ConfigAlerter alerter = args.alerter;
                }
                args.client.onConfigUpdated();
            }
            if (args.alerter != null) {
                ConfigAlerter alerter = args.alerter;
            }
        } catch (IOException e) {
            if (args.alerter != null) {
                ConfigAlerter alerter = args.alerter;
            }
            throw new LayerException(LayerException.Type.UNKNOWN, "Could not fetch config", e);
        }
        return null;
    }

    public static class Args {
        private final ConfigManager connection;
        private final ConfigAlerter alerter;
        private final LayerClientImpl client;

        public Args(ConfigManager connection, ConfigAlerter alerter, LayerClientImpl client) {
            this.connection = connection;
            this.alerter = alerter;
            this.client = client;
        }
    }
}
