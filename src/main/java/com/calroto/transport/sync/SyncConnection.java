package com.calroto.transport.sync;

/**
 * The connection to the messaging server: reachability, the session, and the push channel.
 */
public interface SyncConnection extends SyncClient {
    void connect() throws SyncException;

    void disconnect();

    /**
     * Checks the session; without a valid one the server's nonce challenge is thrown as a
     * RETRYABLE_CHALLENGE SyncException.
     */
    void authenticate() throws SyncException;

    /**
     * With notifyServer false only the local session ends; no request is made.
     */
    void deauthenticate(boolean notifyServer);

    /**
     * Calling this while a push channel is running starts nothing new.
     */
    void beginPush();

    void cancelPush();

    /**
     * Requests in flight, not counting the push channel's wait.
     */
    Integer getPendingRequestCount();

    boolean setPushToken(String token) throws SyncException;
}
