package com.sydato.android.network;

/**
 * Checking in at a guide's event.
 */
public class CheckInRequest {

    /**
     * The answer of AccountApi.getAttendance; nothing in the app reads it yet.
     */
    public static class AttendanceResponse {
    }
}
