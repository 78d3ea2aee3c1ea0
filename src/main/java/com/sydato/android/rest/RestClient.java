/*
 * Builds a Retrofit client for one base URL and Gson, and calls service-interface methods on it by
 * name through reflection, either blocking (requestSync) or queued with a RestCallback
 * (requestAsync). Each constructor sets the base URL, picks the Gson (the shared default or one
 * supplied by a model class) and optionally a callback, then calls initialize, which reads those
 * fields to build the Retrofit instance. The static DEBUG flag is read only in initialize, so it
 * must be set before a client is constructed. When it is set, requests go through body logging and
 * a status-code check that turns rejected codes into IOExceptions.
 */
package com.sydato.android.rest;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.sydato.android.R;
import com.sydato.android.rest.model.CustomDeserializerModel;
import com.sydato.android.rest.model.CustomSerializerModel;
import com.sydato.android.util.NetworkUtil;
import com.sydato.android.util.ToastUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RestClient {

    /**
     * Evaluated once when the class loads. The appended slash is needed because Retrofit rejects
     * base URLs that do not end in "/". The field is not final, so reassigning it affects only
     * clients constructed afterwards.
     */
    public static String BASE_URL_DEFAULT = com.sydato.android.app.activity.settings.Settings.getAPIHost(null) + "/";

    public static boolean DEBUG;

    /**
     * Shared by every client that has no model-specific Gson.
     */
    private static Gson sDefaultGson = new GsonBuilder().create();

    /**
     * Only these four codes pass the debug interceptor, so a 203 or 206 is rejected even though it
     * is 2xx, just as a 404 or 500 is.
     */
    private static final ArrayList<Integer> sDefaultValidResponseCodes =
            new ArrayList<>(Arrays.asList(200, 201, 202, 204));

    /**
     * Installed only in DEBUG mode. Because intercept declares only IOException, the
     * ApiResponseException is wrapped in one. Retrofit then hands it to onFailure(Throwable) for
     * async calls, and the IOException catch in requestSync turns it into a null result.
     */
    private static final Interceptor sResponseInterceptor = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
            final Request request = chain.request();
            final okhttp3.Response response = chain.proceed(request);

            try {
                return checkResponseCode(response);
            } catch (ApiResponseException e) {
                throw new IOException(e.getMessage(), e);
            }
        }

        // Example: a 404 from .../api/feed/abc/ throws with the message "...returned with code 404
        // and message Not Found". A 200 returns a Response rebuilt through newBuilder.
        private okhttp3.Response checkResponseCode(okhttp3.Response response) throws ApiResponseException {
            final okhttp3.Response responseCopy;
            if (!sDefaultValidResponseCodes.contains(response.code())) {
                throw new ApiResponseException(response.request().url().toString(), response.code(), response.message());
            }
            responseCopy = response.newBuilder().build();
            return responseCopy;
        }
    };

    private Gson mGson;
    private Set<Integer> mValidResponseCodes = new HashSet<>();
    private Retrofit mRetrofit;
    private RestCallback mCallback;
    private String mBaseUrl;

    /**
     * Every constructor must assign mBaseUrl and mGson before calling initialize, because
     * initialize builds the Retrofit base URL and converter from them.
     */
    public RestClient() {
        mBaseUrl = BASE_URL_DEFAULT;
        mGson = sDefaultGson;
        initialize();
    }

    public RestClient(RestCallback callback) {
        mBaseUrl = BASE_URL_DEFAULT;
        mGson = sDefaultGson;
        mCallback = callback;
        initialize();
    }

    /**
     * Takes its Gson from modelClass and uses BASE_URL_DEFAULT as it stands at construction time.
     */
    public RestClient(Class modelClass) {
        mBaseUrl = BASE_URL_DEFAULT;
        checkForCustomSerializer(modelClass);
        initialize();
    }

    public RestClient(Class modelClass, RestCallback callback) {
        mBaseUrl = BASE_URL_DEFAULT;
        checkForCustomSerializer(modelClass);
        mCallback = callback;
        initialize();
    }

    public RestClient(String baseUrl) {
        mBaseUrl = baseUrl;
        mGson = sDefaultGson;
        initialize();
    }

    public RestClient(String baseUrl, RestCallback callback) {
        mBaseUrl = baseUrl;
        mGson = sDefaultGson;
        mCallback = callback;
        initialize();
    }

    public RestClient(String baseUrl, Class modelClass) {
        mBaseUrl = baseUrl;
        checkForCustomSerializer(modelClass);
        initialize();
    }

    public RestClient(String baseUrl, Class modelClass, RestCallback callback) {
        mBaseUrl = baseUrl;
        checkForCustomSerializer(modelClass);
        mCallback = callback;
        initialize();
    }

    public void setGson(Gson gson) {
        mGson = gson;
    }

    public void setCallback(RestCallback callback) {
        mCallback = callback;
    }

    /**
     * Returns the Retrofit built by initialize; requestSync and requestAsync create a new service
     * proxy from it on every call.
     */
    public Retrofit getClient() {
        return mRetrofit;
    }

    /**
     * Finds the method named method whose parameter types equal the runtime types from
     * getArgumentTypes, invokes it on a proxy and executes the Call on the calling thread, so it
     * must not run on Android's main thread. Returns the decoded body, or null when lookup,
     * invocation, I/O or JSON parsing fails. Without DEBUG, an unsuccessful status also yields
     * null, because Retrofit gives no body for it.
     */
    public Object requestSync(Class apiService, String method, Object... parameters) {
        final Object response;
        try {
            final Method serviceMethod =
                    apiService.getMethod(method, getArgumentTypes(parameters));

            final Object api = getClient().create(apiService);
            final Call call;
            try {
                call = (Call) serviceMethod.invoke(api, parameters);
                try {
                    response = call.execute().body();
                    return response;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException jse) {
                    jse.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uses the mCallback that is set when this method is called.
     */
    public boolean requestAsync(Class apiService, String method, Object... parameters) {
        return requestAsync(apiService, method, mCallback, parameters);
    }

    /**
     * Returns true as soon as the Call is enqueued, and the outcome arrives later through
     * callback. It returns false when the method cannot be found or invoked, and then callback is
     * never called. With a null callback the request still runs but its result is dropped.
     */
    public boolean requestAsync(Class apiService, String method, final RestCallback callback,
            Object... parameters) {
        try {
            Method serviceMethod =
                    apiService.getMethod(method, getArgumentTypes(parameters));

            final Object api = getClient().create(apiService);
            try {
                // Example: method "createComment" with a CommentPayload argument resolves the
                // CommentPayload overload in FeedApi, while an AdminCommentPayload argument
                // selects the other overload.
                Call call = (Call) serviceMethod.invoke(api, parameters);
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // Responses outside the 2xx range reach onFailure(Response), while
                        // transport errors, including an IOException wrapping the debug
                        // interceptor's ApiResponseException, reach onFailure(Throwable).
                        if (response.isSuccessful()) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(response);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        if (callback != null) {
                            callback.onFailure(t);
                        }
                    }
                });
                return true;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Shows the given message when NetworkUtil reports a network, and otherwise the fixed
     * check-connection string, so offline failures are not shown with the passed message.
     */
    public void onApiCallFailure(Context context, String message) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showToastBottom(context, message);
        } else {
            ToastUtil.showToastBottom(context, R.string.ERROR_CHECK_CONNECTION);
        }
    }
    
    private Class<?>[] getArgumentTypes(Object... args) {
        final Class[] parameterTypes = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            // A null argument gives a null entry, since its type cannot be read from the value.
            if (args[i] == null) {
                parameterTypes[i] = null;
            } else {
                if (args[i].getClass().getName().contains("$")
                        && !args[i].getClass().getSuperclass().equals(Object.class)) {
                    parameterTypes[i] = args[i].getClass().getSuperclass();
                } else {
                    parameterTypes[i] = args[i].getClass();
                }
            }
        }
        return parameterTypes;
    }

    /**
     * Creates a throwaway instance through the public no-argument constructor and asks it for its
     * Gson. A model implementing both interfaces gets the deserializer's Gson, because that check
     * comes first. If instantiation fails, the exception is printed and mGson is left unassigned.
     */
    private void checkForCustomSerializer(Class modelClass) {
        try {
            final Object modelInstance = modelClass.newInstance();
            if (modelInstance instanceof CustomDeserializerModel) {
                mGson = ((CustomDeserializerModel) modelInstance).getGson();
            } else if (modelInstance instanceof CustomSerializerModel) {
                mGson = ((CustomSerializerModel) modelInstance).getGson();
            } else {
                mGson = sDefaultGson;
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logging is added before the code check, so it wraps that check and has already logged the
     * request when a rejected code becomes an exception. Both branches bind the converter to mGson
     * as it is at this point.
     */
    private void initialize() {
        if (DEBUG) {
            final OkHttpClient.Builder client = new OkHttpClient.Builder();
            final okhttp3.logging.HttpLoggingInterceptor logging = new okhttp3.logging.HttpLoggingInterceptor();
            logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
            client.addInterceptor(logging);

            for (int code : sDefaultValidResponseCodes) {
                mValidResponseCodes.add(code);
            }
            client.addInterceptor(sResponseInterceptor);

            mRetrofit = new Retrofit.Builder()
                    .baseUrl(mBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create(mGson))
                    .client(client.build())
                    .build();
        } else {
            // Without DEBUG, Retrofit uses its own default OkHttpClient with no interceptors, so
            // any status reaches the caller as a Response.
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(mBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create(mGson))
                    .build();
        }
    }

    /**
     * Unchecked; it leaves the interceptor only wrapped in an IOException. The payload argument
     * receives the HTTP reason message, not a response body.
     */
    public static class ApiResponseException extends RuntimeException {
        public ApiResponseException(final String endpoint, final int responseCode, final String payload) {
            super(String.format("ApiResponseException: call to endpoint %s " +
                            "returned with code %d and message %s",
                    endpoint, responseCode, payload));
        }
    }

    /**
     * For each enqueued request, requestAsync calls exactly one of these methods, or none when the
     * callback is null.
     */
    public interface RestCallback {
        void onSuccess(Response<Object> response);

        void onFailure(Response<Object> response);

        void onFailure(Throwable t);
    }

}
