// Stub: okhttp3's Request under the obfuscated name okhttp3.z (okhttp 3.14.9; what t.a_2 and ab
// hand out, read by RestClient's interceptor). Request is final, so z holds one and hands on to it.
package okhttp3;

public final class z {

    final Request request;

    z(Request request) {
        this.request = request;
    }

    /** url() */
    public HttpUrl a() {
        return request.url();
    }
}
