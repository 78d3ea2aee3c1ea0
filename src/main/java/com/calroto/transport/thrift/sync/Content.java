package com.calroto.transport.thrift.sync;

import java.util.Arrays;
import java.util.Objects;

/**
 * One part of a message: small bodies travel inline in data, larger ones are uploaded to the
 * content store under id and fetched from downloadUrl.
 */
public class Content {
    public String id;
    public String mimeType;
    public long size;
    public byte[] data;
    public String uploadUrl;
    public String downloadUrl;

    /**
     * Compares data by content, so two parts with equal bytes in separate arrays are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Content)) return false;
        Content other = (Content) o;
        return size == other.size && Objects.equals(id, other.id) && Objects.equals(mimeType, other.mimeType)
                && Arrays.equals(data, other.data) && Objects.equals(uploadUrl, other.uploadUrl)
                && Objects.equals(downloadUrl, other.downloadUrl);
    }

    @Override
    public int hashCode() {
        // Hashes data by content to match equals; changing data after adding the part to a Set,
        // such as Response.contents, breaks lookups.
        return Objects.hash(id, mimeType, size, Arrays.hashCode(data), uploadUrl, downloadUrl);
    }
}
