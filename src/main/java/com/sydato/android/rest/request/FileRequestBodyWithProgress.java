/*
 * OkHttp calls writeTo to stream the file into the request. contentLength reports the file size up
 * front, and writeTo compares the bytes sent against that size to drive the callback.
 */
package com.sydato.android.rest.request;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file sent as a request body in chunks, telling its callback each time the part sent reaches a
 * new whole percentage, and when it has all been sent or sending failed.
 */
public class FileRequestBodyWithProgress extends RequestBody {

    private static final int CHUNK_SIZE = 8192;

    public interface UploadCallback {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    private final File mFile;
    private final String mContentType;
    private final UploadCallback mCallback;

    public FileRequestBodyWithProgress(File file, String contentType, UploadCallback callback) {
        mFile = file;
        mContentType = contentType;
        mCallback = callback;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mContentType);
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long sent = 0;
        // Starts at -1 so the first chunk always reports, even at 0 percent. An empty file gets no
        // progress calls at all, only onFinish.
        int percentage = -1;
        byte[] buffer = new byte[CHUNK_SIZE];
        try (InputStream in = new FileInputStream(mFile)) {
            for (int read; (read = in.read(buffer)) != -1; ) {
                sink.write(buffer, 0, read);
                sent += read;
                // Example: a 20000-byte file sends 8192, 16384 and then 20000 bytes, reporting 40,
                // 81 and 100, since integer division rounds down. A zero total counts as 100, so
                // there is no division by zero.
                int now = total > 0 ? (int) (100 * sent / total) : 100;
                if (now != percentage) {
                    percentage = now;
                    mCallback.onProgressUpdate(percentage);
                }
            }
        } catch (IOException e) {
            // An IOException from reading the file or writing the sink triggers onError and is
            // rethrown so that OkHttp fails the call; onFinish is then skipped.
            mCallback.onError();
            throw e;
        }
        mCallback.onFinish();
    }
}
