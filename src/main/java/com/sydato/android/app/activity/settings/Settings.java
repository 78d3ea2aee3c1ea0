package com.sydato.android.app.activity.settings;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * App-wide settings: the API host and the languages the app can be switched to.
 */
public class Settings {

    /**
     * System property that names the API host, for example "http://127.0.0.1:8080".
     */
    public static final String API_HOST_PROPERTY = "sydato.api.host";

    /**
     * Used whenever the property is unset.
     */
    public static final String API_HOST_DEFAULT = "http://127.0.0.1:8080";

    /**
     * A language's BCP 47 language and country codes; the country is empty where none is needed.
     */
    public static class Bcp47 {
        public final String languageCode;
        public final String countryCode;

        public Bcp47(String languageCode, String countryCode) {
            this.languageCode = languageCode;
            this.countryCode = countryCode;
        }
    }

    /**
     * Languages by their English name, in the order they are offered.
     */
    public static final Map<String, Bcp47> bcp47Map;
    static {
        // LinkedHashMap keeps insertion order, which is the order the languages are offered in.
        Map<String, Bcp47> map = new LinkedHashMap<>();
        map.put("English", new Bcp47("en", ""));
        map.put("French", new Bcp47("fr", ""));
        map.put("German", new Bcp47("de", ""));
        map.put("Spanish", new Bcp47("es", ""));
        map.put("Italian", new Bcp47("it", ""));
        map.put("Portuguese", new Bcp47("pt", ""));
        map.put("Dutch", new Bcp47("nl", ""));
        // A country is given only where the language alone is not enough: both Chinese entries
        // share "zh" and only CN or TW tells them apart.
        map.put("Korean", new Bcp47("ko", "KR"));
        map.put("Japanese", new Bcp47("ja", "JP"));
        map.put("Chinese Simplified", new Bcp47("zh", "CN"));
        map.put("Chinese Traditional", new Bcp47("zh", "TW"));
        // Read-only, so no caller can change the offered list.
        bcp47Map = Collections.unmodifiableMap(map);
    }

    /**
     * The API server's address without a trailing slash: the system property
     * "sydato.api.host" when set, else the server on this machine. The context may be null.
     */
    public static String getAPIHost(Context context) {
        // The context is not read. Callers append paths such as "/media/", so a set property
        // should not end in a slash.
        return System.getProperty(API_HOST_PROPERTY, API_HOST_DEFAULT);
    }
}
