/*
 * Runs HTTP content transfers: ranged downloads, resumable chunked uploads with a query for the
 * server's current offset, and hand-off of downloads to a DownloadAssistant. Every request goes
 * through executeConsuming or executeStreaming, which add the User-Agent header, run the request
 * on the shared pooled client and decide who closes the response entity. Each public method
 * supplies an anonymous callback that builds the request and checks the status code, and
 * exceptionForStatus maps failing codes to LayerException. An upload is driven by calling
 * queryUploadOffset and then uploadChunk from the offset it returns.
 */
package com.calroto.sdk.internal.content;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.syncrecon.sync.UploadEntity;
import com.calroto.sdk.internal.utils.FileUtils;
import com.calroto.sdk.internal.utils.Logging;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class ContentTransport {
    /**
     * One client backed by a thread-safe connection manager, so the same instance can serve
     * concurrent calls from several threads.
     */
    protected final HttpClient httpClient;
    private final String userAgent;
    private final DownloadAssistant downloadAssistant;

    public ContentTransport(Context context, String userAgent) {
        this.userAgent = userAgent;

        // HTTP/1.1 with expect-continue, ISO-8859-1 content charset, and 30000 ms for both
        // connecting and waiting on socket reads.
        HttpParams params = new BasicHttpParams();
        params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        params.setParameter("http.protocol.content-charset", "ISO-8859-1");
        params.setBooleanParameter("http.protocol.expect-continue", true);
        params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
        params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000); // Socket Timeout

        // Allows up to 20 pooled connections to the same host.
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(20));

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        httpClient = new DefaultHttpClient(cm, params);

        // A download assistant exists only when a context is given and both permissions are
        // granted; otherwise it stays null and download and deleteDownload throw
        // IllegalStateException.
        if (context != null
                && PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission("android.permission.DOWNLOAD_WITHOUT_NOTIFICATION")
                && PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            this.downloadAssistant = new DownloadAssistant(context);
        } else {
            this.downloadAssistant = null;
        }

    }

    //==============================================================================================
    // Utility methods
    //==============================================================================================

    private <T> T executeConsuming(ConsumingCallback<T> callback) throws IOException {
        // Declared outside the try so the finally block can still release the entity when
        // parseResponse throws.
        HttpResponse response = null;

        try {
            HttpRequestBase request = callback.createRequest();
            request.addHeader("User-Agent", userAgent);

            response = httpClient.execute(request);
            // The result is fully built before the finally block closes the entity, so
            // parseResponse must not return or keep the response stream.
            return callback.parseResponse(response);
        } finally {
            if (response != null) {
                // Closing the content stream returns the connection to the pool; without it the 20
                // per-route connections could run out.
                closeEntity(response.getEntity());
            }
        }
    }

    /**
     * On success the caller owns the returned stream and must close it to free the connection.
     */
    private InputStream executeStreaming(StreamingCallback callback) throws Exception {
        HttpRequestBase request = callback.createRequest();
        request.addHeader("User-Agent", userAgent);

        HttpResponse response = null;

        try {
            response = httpClient.execute(request);
            callback.checkResponse(response);
            return response.getEntity().getContent();
        } catch (Exception e) {
            // The stream is handed to the caller on success, so only release it on failure
            if (response != null) {
                closeEntity(response.getEntity());
            }
            throw e;
        }
    }

    /**
     * Only streaming entities hold a connection, so others are left alone. Close errors are logged
     * instead of thrown, so a failed close cannot replace the exception already propagating from
     * the caller.
     */
    private static void closeEntity(HttpEntity entity) {
        try {
            if (entity != null && entity.isStreaming()) {
                InputStream content = entity.getContent();
                if (content != null) {
                    content.close();
                }
            }
        } catch (Exception ex) {
            Logging.logException(ex);
        }
    }

    /**
     * 401 and 403 both become UNAUTHORIZED and 404 becomes CONTENT_NOT_FOUND. Any other code
     * becomes INTERNAL_SERVER_ERROR with the code in the message. The exception is returned, not
     * thrown, so callers throw it themselves.
     */
    protected static LayerException exceptionForStatus(int status) {
        switch (status) {
            case 401: {
                return new LayerException(LayerException.Type.UNAUTHORIZED);
            }

            case 403: {
                return new LayerException(LayerException.Type.UNAUTHORIZED);
            }

            case 404: {
                return new LayerException(LayerException.Type.CONTENT_NOT_FOUND);
            }

            default: {
                return new LayerException(LayerException.Type.INTERNAL_SERVER_ERROR, "Server returned: " + status);
            }
        }
    }


    //==============================================================================================
    // Content methods
    //==============================================================================================

    /**
     * Open an inputStream for the content at the given URL from the specified offset.
     *
     * @param identifier Content URL
     * @param size Total size of the content, in bytes
     * @param offset Offset to start streaming from
     * @return InputStream inputStream
     * @throws Exception The operation failed
     */
    public final InputStream openRange(final String identifier, final long size, final long offset) throws Exception {
        return executeStreaming(new StreamingCallback() {
            @Override
            public final HttpRequestBase createRequest() {
                HttpGet get = new HttpGet(identifier);

                if (offset > 0) {
                    // The range always runs to the last byte of the content. For size 1000 and
                    // offset 400 the header is "bytes=400-999". No header is sent when offset is
                    // 0, so the server returns the whole body.
                    get.addHeader("Range", String.format("bytes=%d-%d", offset, size - 1));
                }

                return get;
            }

            @Override
            public final void checkResponse(HttpResponse response) {
                switch (response.getStatusLine().getStatusCode()) {
                    case 200: { // OK
                        // A 200 reply to a ranged request carries the full body from byte 0, not from
                        // the offset, so the bytes before the offset are skipped.
                        try {
                            FileUtils.skip(response.getEntity().getContent(), offset);
                        } catch (IOException e) {
                            // LayerException is thrown from methods that declare no checked
                            // exceptions, so it is unchecked. The catch in executeStreaming then
                            // closes the entity before rethrowing.
                            throw new LayerException(LayerException.Type.UNKNOWN, e);
                        }
                        break;
                    }

                    // The body already starts at the offset, so the stream is returned as is.
                    case 206: { // Partial Content
                        break;
                    }

                    default: {
                        throw exceptionForStatus(response.getStatusLine().getStatusCode());
                    }
                }
            }
        });
    }

    /**
     * Ask the server how far the upload has got before uploading a new chunk.
     * @param identifier Content URL
     * @param size Length of the full file, in bytes
     * @return Offset of the next byte to upload
     * @throws IOException The operation failed
     */
    public final long queryUploadOffset(final String identifier, final Long size) throws IOException {
        return executeConsuming(new ConsumingCallback<Long>() {
            @Override
            public final HttpRequestBase createRequest() {
                HttpPut put = new HttpPut(identifier);
                put.addHeader("Content-Range", String.format("bytes */%d", size));

                return put;
            }

            @Override
            public final Long parseResponse(HttpResponse response) {
                switch (response.getStatusLine().getStatusCode()) {
                    case 200: // OK
                    case 201: { // Created
                        // 200 or 201 means the upload is complete, so the next offset equals the
                        // full size.
                        return size;
                    }

                    case 308: { // Incomplete
                        Header rangeHeader = response.getFirstHeader("Range");
                        // The last received byte is read after the dash in the Range header and
                        // one is added. "bytes=0-2047" gives "2047" and then offset 2048. With no
                        // Range header the upload restarts at 0.
                        return rangeHeader == null ?
                                0 : Long.valueOf(Long.parseLong(rangeHeader.getValue().split("-")[1]) + 1);
                    }

                    default: {
                        throw exceptionForStatus(response.getStatusLine().getStatusCode());
                    }
                }
            }
        });
    }

    /**
     * Uploads a chunk of content to the server, starting at the given offset.
     *
     * @param file File to be uploaded
     * @param identifier Content URL
     * @param offset Offset to start uploading from
     * @param entity Part of the file for which to pass the contents to the server
     * @throws IOException The operation failed
     */
    public final void uploadChunk(final File file, final String identifier, final long offset, final UploadEntity entity) throws IOException {
        // Only 200 and 201 count as success, so any other status, including 308, is thrown as a
        // LayerException.
        executeConsuming(new ConsumingCallback<Void>() {
            @Override
            public final HttpRequestBase createRequest() {
                HttpPut put = new HttpPut(identifier);
                put.setEntity(entity);

                if (offset > 0) {
                    // The range end is always the last byte of the file, whatever the entity
                    // holds. For offset 2048 and a 5000-byte file the header is "bytes
                    // 2048-4999/5000". An upload from offset 0 sends no Content-Range.
                    put.addHeader("Content-Range", String.format("bytes %d-%d/%d", offset, file.length() - 1, file.length()));
                }

                return put;
            }

            @Override
            public final Void parseResponse(HttpResponse response) {
                switch (response.getStatusLine().getStatusCode()) {
                    case 200: // OK
                    case 201: { // Created
                        return null;
                    }

                    default: {
                        throw exceptionForStatus(response.getStatusLine().getStatusCode());
                    }
                }
            }
        });
    }

    public final boolean canUseDownloadManager() {
        // Downloads through the DownloadManager are disabled
        return false;
    }

    public final void download(String url, String contentId, long expectedSize, DownloadAssistant.DownloadInfo.Callback callback) {
        if(downloadAssistant == null) {
            throw new IllegalStateException("Can not download using DownloadManager");
        }
        downloadAssistant.enqueueDownload(url, contentId, expectedSize, callback);
    }

    public final void deleteDownload(String downloadUri, String path) {
        if(downloadAssistant == null) {
            throw new IllegalStateException("Can not download using DownloadManager");
        }
        downloadAssistant.deleteFile(downloadUri, path);
    }

    //==============================================================================================
    // Callback helper types
    //==============================================================================================

    protected interface ConsumingCallback<T> {
        HttpRequestBase createRequest();

        /**
         * Runs while the entity is still open and may read it. A LayerException thrown here
         * propagates after executeConsuming has closed the entity.
         */
        T parseResponse(HttpResponse response);
    }

    protected interface StreamingCallback {
        HttpRequestBase createRequest();

        /**
         * Signals rejection by throwing. Any bytes it reads are gone from the stream that
         * executeStreaming then returns, which is how the 200 case in openRange drops the bytes
         * before the offset.
         */
        void checkResponse(HttpResponse response);
    }
}
