// Stub: okhttp3's OkHttpClient under the obfuscated name okhttp3.w (okhttp 3.14.9). Only its
// Builder is used: w.a_2 hands on to OkHttpClient.Builder and builds a real OkHttpClient for
// Retrofit.
package okhttp3;

public final class w {

    private w() {
    }

    /** OkHttpClient.Builder */
    public static final class a_2 {

        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        /** addInterceptor(interceptor) */
        public a_2 a(final t interceptor) {
            builder.addInterceptor(chain -> interceptor.intercept(new t.a_2(chain)).response);
            return this;
        }

        /** build() */
        public OkHttpClient a() {
            return builder.build();
        }
    }
}
