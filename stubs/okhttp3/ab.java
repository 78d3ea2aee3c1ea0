// Stub: okhttp3's Response under the obfuscated name okhttp3.ab (okhttp 3.14.9). Response is
// final, so ab holds one and hands each call on to it.
package okhttp3;

public final class ab {

    final Response response;

    ab(Response response) {
        this.response = response;
    }

    /** request() */
    public z a() {
        return new z(response.request());
    }

    /** code() */
    public int b() {
        return response.code();
    }

    /** message() */
    public String d() {
        return response.message();
    }

    /** newBuilder() */
    public a_2 h() {
        return new a_2(response.newBuilder());
    }

    /** Response.Builder */
    public static final class a_2 {

        private final Response.Builder builder;

        a_2(Response.Builder builder) {
            this.builder = builder;
        }

        /** build() */
        public ab a() {
            return new ab(builder.build());
        }
    }
}
