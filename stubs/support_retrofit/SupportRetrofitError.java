// Stub: an addition to the relocated Retrofit 1 (support_retrofit = Retrofit 1.9.0, which has no
// such class): the Retrofit 1 RetrofitError for a Retrofit 2 (beta) call that failed, made by a
// Factory whose Converter reads the error body (getBodyAs).
package support_retrofit;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import support_retrofit.client.Header;
import support_retrofit.client.Response;
import support_retrofit.converter.Converter;
import support_retrofit.mime.TypedByteArray;

public class SupportRetrofitError extends RetrofitError {

    private SupportRetrofitError(String message, String url, Response response, Converter converter,
            Kind kind, Throwable exception) {
        // No success type is passed, unlike the HTTP errors Retrofit 1 builds itself, so read the
        // error body with getBodyAs and an explicit type.
        super(message, url, response, converter, null, kind, exception);
    }

    public static class Factory {

        private final Converter converter;

        public Factory(Converter converter) {
            this.converter = converter;
        }

        /** A call that threw: an IOException is a network error, anything else unexpected. */
        SupportRetrofitError fromException(Throwable exception) {
            return new SupportRetrofitError(exception.getMessage(), null, null, converter,
                    exception instanceof IOException ? Kind.NETWORK : Kind.UNEXPECTED, exception);
        }

        /** A call that got an HTTP status outside 2xx. */
        SupportRetrofitError fromResponse(retrofit.Response<?> response) {
            String url = response.raw().request().urlString();
            List<Header> headers = new ArrayList<>();
            Headers raw = response.headers();
            for (int i = 0; i < raw.size(); i++) {
                headers.add(new Header(raw.name(i), raw.value(i)));
            }
            TypedByteArray body = null;
            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                try {
                    MediaType type = errorBody.contentType();
                    body = new TypedByteArray(type != null ? type.toString() : "application/octet-stream",
                            errorBody.bytes());
                } catch (IOException e) {
                    return fromException(e);
                }
            }
            String message = response.code() + " " + response.message();
            return new SupportRetrofitError(message, url,
                    new Response(url, response.code(), response.message(), headers, body), converter,
                    Kind.HTTP, null);
        }
    }
}
