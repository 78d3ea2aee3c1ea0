/*
 * Serves length bytes of a file starting at offset as an octet-stream HTTP body. Each getContent
 * opens a new stream and skips to offset, so the body can be read again and is marked repeatable
 * and not streaming.
 */
package com.calroto.sdk.internal.syncrecon.sync;

import com.calroto.sdk.internal.utils.FileUtils;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The body of one upload chunk: length bytes of the file from offset.
 */
public class UploadEntity extends AbstractHttpEntity {
    private final File file;
    private final long offset;
    private final long length;

    public UploadEntity(File file, long offset, long length) {
        this.file = file;
        this.offset = offset;
        this.length = length;
        setContentType("application/octet-stream");
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
        return length;
    }

    @Override
    public InputStream getContent() throws IOException {
        InputStream in = new FileInputStream(file);
        FileUtils.skip(in, offset);
        return in;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The stream is closed even when a write fails.
        try (InputStream in = getContent()) {
            byte[] buffer = new byte[8192];
            long left = length;
            // Stops after length bytes or at end of file. Length 20000 is written as 8192, 8192
            // and 3616 bytes.
            for (int n; left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1; left -= n) {
                out.write(buffer, 0, n);
            }
        }
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
