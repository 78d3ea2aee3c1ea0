package com.calroto.sdk.internal.content;

import java.util.Set;

/**
 * Read side of the content transfer settings.
 */
public interface Settings {
    Set<String> getMimeTypes();

    long getChunkSize();

    long getResumeOffset();
}
