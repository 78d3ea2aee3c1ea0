// Stub: okhttp3's Interceptor under the obfuscated name okhttp3.t (okhttp 3.14.9). The code
// implements intercept(t.a_2); w.a_2 adds each t to the real client as a real Interceptor whose
// Chain is handed on through t.a_2.
package okhttp3;

import java.io.IOException;

public interface t {

    ab intercept(a_2 chain) throws IOException;

    /** Interceptor.Chain */
    final class a_2 {

        private final Interceptor.Chain chain;

        a_2(Interceptor.Chain chain) {
            this.chain = chain;
        }

        /** request() */
        public z a() {
            return new z(chain.request());
        }

        /** proceed(request) */
        public ab a(z request) throws IOException {
            return new ab(chain.proceed(request.request));
        }

        /** Runs a real okhttp3 Interceptor on this chain (for okhttp3.a.a_2). */
        public ab run(Interceptor interceptor) throws IOException {
            return new ab(interceptor.intercept(chain));
        }
    }
}
