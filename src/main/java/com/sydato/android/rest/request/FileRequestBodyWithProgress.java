package com.sydato.android.rest.request;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.aa;
import okhttp3.u;
import okio.BufferedSink;

/**
 * A file request body that reports the percentage written as it is sent.
 */
public class FileRequestBodyWithProgress extends aa {

    private static final int BUFFER_SIZE = 2048;

    public interface UploadCallback {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    private final File file;
    private final String contentType;
    private final UploadCallback callback;

    public FileRequestBodyWithProgress(File file, String contentType, UploadCallback callback) {
        this.file = file;
        this.contentType = contentType;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return u.a(contentType);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long written = 0;
        int lastPercentage = -1;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                written += read;
                int percentage = (int) (100 * written / total);
                if (percentage != lastPercentage) {
                    lastPercentage = percentage;
                    callback.onProgressUpdate(percentage);
                }
            }
        } catch (IOException e) {
            callback.onError();
            throw e;
        }
        callback.onFinish();
    }
}
