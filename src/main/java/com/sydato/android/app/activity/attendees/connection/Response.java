package com.sydato.android.app.activity.attendees.connection;

/**
 * The server's answer to a connection change; the app only waits for it and reads nothing.
 */
public class Response {
}
