/*
 * Builds and caches the HTTP stacks for two Retrofit generations. A support_retrofit RestAdapter
 * serves interfaces such as AccountApi, and a Retrofit instance serves the rest through
 * newRetrofit2Api. Both share one Gson with custom deserializers and date format. Both take the
 * base URL from Settings.getAPIHost and add headers through ApiUtils.setHeaders on each request.
 * Each stack is built on first use and kept in a static field, and parseError turns
 * support_retrofit failures into ErrorResponse objects.
 */
package com.sydato.android.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydato.android.ProviderAccount;
import com.sydato.android.app.activity.attendees.connection.UserProfile;
import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.appguidedatabase.Attendee;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.ErrorResponseDeserializer;
import com.sydato.android.model.SaveProfileResponse;
import com.sydato.android.model.ScheduleConnectionsResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.parsing.AttendeeDeserializer;
import com.sydato.android.parsing.GuideDetailsResponseDeserializer;
import com.sydato.android.parsing.ProviderAccountDeserializer;
import com.sydato.android.parsing.RecommendGuidesResponseDeserializer;
import com.sydato.android.parsing.SaveProfileResponseDeserializer;
import com.sydato.android.parsing.ScheduleConnectionsResponseDeserializer;
import com.sydato.android.parsing.UserProfileDeserializer;
import com.sydato.android.parsing.UserSignInResponseDataDeserializer;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.stetho.Stetho;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.IOException;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

import support_retrofit.RestAdapter;
import support_retrofit.RetrofitError;
import support_retrofit.SupportRetrofitError;
import support_retrofit.client.Client;
import support_retrofit.client.OkClient;
import support_retrofit.converter.GsonConverter;

public class ApiUtil {

    /**
     * Built on first request and then shared; the API host is read only at build time, so later
     * calls keep the host and context of the first build.
     */
    private static RestAdapter adapterSecure;
    private static Retrofit retrofitSecure;

    /**
     * Every listed type decodes through its own deserializer. In the date pattern, kk reads hours
     * 1 to 24 rather than 0 to 23.
     */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(UserSignInResponse.Data.class, new UserSignInResponseDataDeserializer())
            .registerTypeAdapter(SaveProfileResponse.class, new SaveProfileResponseDeserializer())
            .registerTypeAdapter(ErrorResponse.class, new ErrorResponseDeserializer())
            .registerTypeAdapter(Attendee.class, new AttendeeDeserializer())
            .registerTypeAdapter(ScheduleConnectionsResponse.class, new ScheduleConnectionsResponseDeserializer())
            .registerTypeAdapter(GuideDetailsResponseDeserializer.GuideDetailsResponse.class, new GuideDetailsResponseDeserializer())
            .registerTypeAdapter(RecommendGuidesResponseDeserializer.RecommendGuidesResponse.class, new RecommendGuidesResponseDeserializer())
            .registerTypeAdapter(ProviderAccount.class, new ProviderAccountDeserializer())
            .registerTypeAdapter(UserProfile.class, new UserProfileDeserializer())
            .setDateFormat("yyyy'-'MM'-'dd'T'kk:mm:ss")
            .create();

    /**
     * Uses the same Gson, so error bodies decode with the same deserializers as normal responses.
     */
    public static final SupportRetrofitError.Factory ERROR_FACTORY = new SupportRetrofitError.Factory(new GsonConverter(GSON));

    public static <T> T newRetrofit2Api(Context context, Class<T> api) {
        return getSecureRetrofit(context).create(api);
    }

    /**
     * Use for strong typed communication.
     *
     * @param context the context
     * @return AccountApi interface implementation
     */
    public static AccountApi newApi(Context context) {
        return getSecureRestAdapter(context)
                .create(AccountApi.class);
    }

    public static <T> T newApi(Context context, Class<T> clazz) {
        return getSecureRestAdapter(context)
                .create(clazz);
    }

    /**
     * Use for push communication.
     *
     * @param context the context
     * @return GcmPushSubscriptionApi interface implementation
     */
    public static GcmPushSubscriptionApi newPushApi(Context context) {
        return getSecureRestAdapter(context)
                .create(GcmPushSubscriptionApi.class);
    }

    public static PhotoApi newPhotoApi(Context context) {
        return getSecureRestAdapter(context)
                .create(PhotoApi.class);
    }

    /**
     * Return an ErrorResponse instance from an API error response instance.
     */
    public static ErrorResponse parseError(RetrofitError error) {
        // A network error becomes NetworkError. Otherwise the body is decoded as ErrorResponse,
        // and a null result or any exception during decoding becomes ErrorUnknown carrying the
        // error's message, so the result is never null.
        ErrorResponse errorResponse;
        if (error.isNetworkError()) {
            errorResponse = new ErrorResponse.NetworkError();
        } else {
            try {
                errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                if (errorResponse == null) {
                    errorResponse = new ErrorResponse.ErrorUnknown(error.getMessage());
                }
            } catch (Exception e) {
                errorResponse = new ErrorResponse.ErrorUnknown(error.getMessage());
            }
        }
        return errorResponse;
    }

    /**
     * Only the context of the first call is used to build the adapter; later contexts are ignored.
     */
    public static RestAdapter getSecureRestAdapter(Context context) {
        if (adapterSecure == null) {
            adapterSecure = initSecureRestAdapter(context);
        }
        return adapterSecure;
    }

    public static Retrofit getSecureRetrofit(Context context) {
        if (retrofitSecure == null) {
            retrofitSecure = initSecureRetrofit(context);
        }
        return retrofitSecure;
    }

    /**
     * Each call makes a new OkHttpClient with Stetho enabled before the shared setup is applied.
     */
    public static Retrofit.Builder retrofitBuilder(final Context context) {
        OkHttpClient client = new OkHttpClient();
        Stetho.enable(client);
        return retrofitBuilder(context, client);
    }

    public static Retrofit.Builder retrofitBuilder(final Context context, OkHttpClient client) {
        String apiHost = Settings.getAPIHost(context);
        // Rebuilds every outgoing request with the headers from ApiUtils.setHeaders. The
        // interceptor is added to the passed client's own list, so that client carries it from
        // then on.
        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(ApiUtils.setHeaders(chain.request().newBuilder(), context));
            }
        });
        return new Retrofit.Builder()
                .baseUrl(apiHost)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GSON));
    }

    public static RestAdapter.Builder compatBuilder(final Context context) {
        OkHttpClient client = new OkHttpClient();
        Stetho.enable(client);
        return compatBuilder(context, new OkClient(client));
    }

    /**
     * Logging is off. RequestInterceptor applies the same header helper, so both stacks send the
     * same headers.
     */
    public static RestAdapter.Builder compatBuilder(final Context context, Client client) {
        String apiHost = Settings.getAPIHost(context);

        return new RestAdapter.Builder()
                .setEndpoint(apiHost)
                .setClient(client)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setRequestInterceptor(new RequestInterceptor(context))
                .setConverter(new GsonConverter(GSON));
    }

    private static Retrofit initSecureRetrofit(Context context) {
        return init(context);
    }

    private static RestAdapter initSecureRestAdapter(Context context) {
        return initRestAdapter(context);
    }

    private static Retrofit init(Context context) {
        return retrofitBuilder(context).build();
    }

    private static RestAdapter initRestAdapter(Context context) {
        return compatBuilder(context).build();
    }

    /**
     * Bridges support_retrofit's interceptor interface to ApiUtils.setHeaders, using the context
     * supplied when the adapter was built.
     */
    private static class RequestInterceptor implements support_retrofit.RequestInterceptor {

        private final Context context;

        private RequestInterceptor(Context context) {
            this.context = context;
        }

        @Override
        public void intercept(RequestFacade request) {
            ApiUtils.setHeaders(request, context);
        }
    }
}
