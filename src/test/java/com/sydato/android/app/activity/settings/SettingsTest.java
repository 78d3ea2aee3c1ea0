package com.sydato.android.app.activity.settings;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final String previousHost = System.clearProperty(Settings.API_HOST_PROPERTY);

    @After
    public void restoreHost() {
        if (previousHost == null) {
            System.clearProperty(Settings.API_HOST_PROPERTY);
        } else {
            System.setProperty(Settings.API_HOST_PROPERTY, previousHost);
        }
    }

    @Test
    public void apiHostIsOnThisMachineUnlessTheSettingNamesAnother() {
        Uri host = Uri.parse(Settings.getAPIHost(RuntimeEnvironment.getApplication()));
        assertEquals("127.0.0.1", host.getHost());

        System.setProperty(Settings.API_HOST_PROPERTY, "http://127.0.0.1:43210");
        assertEquals("http://127.0.0.1:43210", Settings.getAPIHost(RuntimeEnvironment.getApplication()));
    }
}
