// Stub: the messaging SDK's HTTP request under the obfuscated name com.a.a.s, read as OkHttp 2's
// Request (com.squareup.okhttp 2.7.5); its builder s.a_2 is a real Request.Builder whose b(name,
// value) hands on to addHeader.
package com.a.a;

import com.squareup.okhttp.Request;

public final class s {

    private s() {
    }

    /** Request.Builder */
    public static class a_2 extends Request.Builder {

        /** addHeader(name, value) */
        public a_2 b(String name, String value) {
            addHeader(name, value);
            return this;
        }
    }
}
