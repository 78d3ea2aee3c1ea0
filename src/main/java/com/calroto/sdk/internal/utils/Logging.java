/*
 * Writes SDK messages to logcat under a single tag. Every overload goes through log(int, String),
 * which turns a null message into the text "null". Throwables are logged at ERROR with their full
 * stack trace. The trace helpers write a VERBOSE line naming the calling class and method.
 */
package com.calroto.sdk.internal.utils;

import android.util.Log;

/**
 * The SDK's log, written to logcat under one tag; priorities are android.util.Log's.
 */
public final class Logging {
    private static final String TAG = "Calroto";

    private Logging() {
    }

    public static void log(String message) {
        log(Log.INFO, message);
    }

    public static void log(int priority, String message) {
        Log.println(priority, TAG, String.valueOf(message));
    }

    public static void log(Throwable throwable) {
        log(Log.ERROR, Log.getStackTraceString(throwable));
    }

    public static void log(String message, Throwable throwable) {
        log(Log.ERROR, message + "\n" + Log.getStackTraceString(throwable));
    }

    public static void logException(Exception e) {
        log(e);
    }

    public static void traceEnter() {
        trace("enter ");
    }

    public static void traceExit() {
        trace("exit ");
    }

    private static void trace(String what) {
        // The level is checked first, so the stack walk is skipped entirely when verbose logging
        // is off.
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            // [0] getStackTrace, [1] trace, [2] traceEnter/traceExit, [3] the traced method
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            log(Log.VERBOSE, what + caller.getClassName() + "." + caller.getMethodName());
        }
    }
}
