/*
 * Derives the language and user-agent headers once per call and applies them either to an OkHttp
 * request builder or to a Retrofit interceptor's request, so both network paths send the same
 * values.
 */
package com.sydato.android.network;

import android.content.Context;
import android.content.pm.PackageManager;

import com.squareup.okhttp.Request;

import java.util.Locale;

import support_retrofit.RequestInterceptor;

/**
 * The headers every API call carries: the user's language and the app with its version.
 */
public class ApiUtils {

    public static Request setHeaders(Request.Builder builder, Context context) {
        return builder.header("Accept-Language", language())
                .header("User-Agent", userAgent(context))
                .build();
    }

    public static void setHeaders(RequestInterceptor.RequestFacade request, Context context) {
        request.addHeader("Accept-Language", language());
        request.addHeader("User-Agent", userAgent(context));
    }

    private static String language() {
        // The default locale's underscore form becomes a hyphenated tag, e.g. en_US becomes en-US.
        return Locale.getDefault().toString().replace('_', '-');
    }

    private static String userAgent(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "unknown";
        }
        // For example, version 2.1 gives "<package name>/2.1 Android".
        return context.getPackageName() + "/" + version + " Android";
    }
}
