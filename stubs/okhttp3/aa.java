// Stub: okhttp3's RequestBody under the obfuscated name okhttp3.aa (okhttp 3.14.9). It is a real
// RequestBody, so Retrofit's built-in converter sends it as it is; create hands on to
// RequestBody.create.
package okhttp3;

import java.io.IOException;

import okio.BufferedSink;

public abstract class aa extends RequestBody {

    public static aa create(MediaType contentType, String content) {
        final RequestBody body = RequestBody.create(contentType, content);
        return new aa() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                body.writeTo(sink);
            }
        };
    }
}
