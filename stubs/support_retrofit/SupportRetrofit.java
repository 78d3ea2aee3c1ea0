// Stub: an addition to the relocated Retrofit 1 (support_retrofit = Retrofit 1.9.0, which has no
// such class): runs a Retrofit 2 (beta) call the Retrofit 1 way, giving the body or throwing a
// RetrofitError.
package support_retrofit;

import com.google.gson.Gson;

import java.io.IOException;

import retrofit.Call;
import retrofit.Response;
import support_retrofit.converter.GsonConverter;

public final class SupportRetrofit {

    private static final SupportRetrofitError.Factory ERRORS =
            new SupportRetrofitError.Factory(new GsonConverter(new Gson()));

    private SupportRetrofit() {
    }

    /** Runs the call on this thread and returns its body; any failure is a RetrofitError. */
    public static <T> T execute(Call<T> call) {
        Response<T> response;
        try {
            response = call.execute();
        } catch (IOException | RuntimeException e) {
            throw ERRORS.fromException(e);
        }
        if (!response.isSuccess()) {
            throw ERRORS.fromResponse(response);
        }
        return response.body();
    }
}
