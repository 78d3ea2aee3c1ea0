package com.sydato.android.model;

/**
 * The answer to AccountApi.getConnectionsInSession; nothing in the app reads it yet.
 */
public class ConnectionsInSessionResponse {
}
