package com.calroto.sdk.internal.content;

import com.calroto.sdk.internal.LayerClientImpl;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Thread-safe content transfer settings.
 */
public class ContentSettings implements Settings {
    /**
     * Lower bound for the upload block size; setChunkSize raises any smaller value, including zero
     * or negative, to 2048.
     */
    private static final long MIN_CHUNK_SIZE_BYTES = 2048L;

    /**
     * Every read and write of the three fields below goes through this one monitor, so each getter
     * sees the latest setter's value.
     */
    private final Object lock = new Object();

    private Set<String> mimeTypes = new HashSet<String>(Arrays.asList(LayerClientImpl.DEFAULT_MIME_TYPES));
    private long chunkSize = MIN_CHUNK_SIZE_BYTES;
    private long resumeOffset = 0;

    /**
     * Set the MIME types that are allowed/accepted.
     *
     * @param mimeTypes The allowed/accepted mime types, or <code>null</code>
     */
    public final Settings setMimeTypes(Collection<String> mimeTypes) {
        synchronized (lock) {
            // Stores a private copy so later changes to the caller's collection have no effect;
            // null is kept as null, meaning no types are set.
            this.mimeTypes = mimeTypes == null ? null : new HashSet<String>(mimeTypes);
        }
        return this;
    }

    /**
     * @return A copy of the allowed/accepted mime types, <code>null</code> if none are set
     */
    @Override
    public final Set<String> getMimeTypes() {
        synchronized (lock) {
            // Hands out a copy so callers can't mutate the shared set outside the lock.
            return mimeTypes == null ? null : new HashSet<String>(mimeTypes);
        }
    }

    /**
     * Set the size of an upload block. Values below the minimum chunk size are raised to it.
     *
     * @param chunkSize The size, in bytes, of an upload block
     */
    public final Settings setChunkSize(long chunkSize) {
        synchronized (lock) {
            // For example, 500 becomes 2048 and 4096 stays 4096.
            this.chunkSize = Math.max(MIN_CHUNK_SIZE_BYTES, chunkSize);
        }
        return this;
    }

    /**
     * @return The size, in bytes, of an upload block
     */
    @Override
    public final long getChunkSize() {
        synchronized (lock) {
            return chunkSize;
        }
    }

    /**
     * Set the resume offset.
     *
     * @param resumeOffset The location, in bytes, from where an upload should be resumed
     *
     * @see #getResumeOffset()
     */
    public final Settings setResumeOffset(long resumeOffset) {
        synchronized (lock) {
            // Not range-checked: any value, negative included, is stored as given.
            this.resumeOffset = resumeOffset;
        }
        return this;
    }

    /**
     * @return The resume offset
     *
     * @see #setResumeOffset(long)
     */
    @Override
    public final long getResumeOffset() {
        synchronized (lock) {
            return resumeOffset;
        }
    }
}
