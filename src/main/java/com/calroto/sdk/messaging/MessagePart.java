package com.calroto.sdk.messaging;

/**
 * One typed body of a message. Large parts are fetched from the server when their data is first
 * read.
 */
public abstract class MessagePart {
    public abstract String getMimeType();

    /**
     * The first read of a large part may wait on the network, so keep it off the main thread.
     */
    public abstract byte[] getData();
}
