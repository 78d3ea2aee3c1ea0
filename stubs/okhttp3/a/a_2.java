// Stub: okhttp3's HttpLoggingInterceptor under the obfuscated name okhttp3.a.a_2
// (logging-interceptor 3.14.9). The real one is final, so a_2 holds one and runs it on the chain.
package okhttp3.a;

import java.io.IOException;

import okhttp3.ab;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.t;

public final class a_2 implements t {

    private final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

    /** setLevel(level) */
    public void a(a_3 level) {
        logging.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
    }

    @Override
    public ab intercept(t.a_2 chain) throws IOException {
        return chain.run(logging);
    }

    /** HttpLoggingInterceptor.Level */
    public enum a_3 {
        NONE, BASIC, HEADERS, BODY
    }
}
