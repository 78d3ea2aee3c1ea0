package com.sydato.android.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * What a provider signs a user in with; sent to the account API as the "credentials" part, in
 * query-string form.
 */
public abstract class Credentials {

    public abstract String toQuery();

    /**
     * "name=value" pairs joined by "&", URL-encoded; pairs with a null value are left out.
     */
    protected static String query(String... namesAndValues) {
        StringBuilder query = new StringBuilder();
        try {
            // Takes name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < namesAndValues.length; i += 2) {
                if (namesAndValues[i + 1] != null) {
                    if (query.length() > 0) {
                        query.append('&');
                    }
                    // Names are appended unencoded; only values pass through URLEncoder.
                    query.append(namesAndValues[i]).append('=').append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
