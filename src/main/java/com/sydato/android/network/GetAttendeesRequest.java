package com.sydato.android.network;

import android.content.Context;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import support_retrofit.RetrofitError;
import support_retrofit.client.Response;

/**
 * Downloads the changes to a guide's attendee list since a server time into a file in the cache
 * directory, for the caller to read and delete.
 */
public class GetAttendeesRequest {

    private final int guideId;
    private final String gbst;
    private final long since;
    private final Context context;

    public GetAttendeesRequest(int guideId, String gbst, long since, Context context) {
        this.guideId = guideId;
        this.gbst = gbst;
        this.since = since;
        this.context = context;
    }

    /**
     * Runs on the calling thread; a failed request or download gives an unsuccessful response.
     */
    public ApiResponse<File> execute(AccountApi api) {
        // Starts as null so that the catch can tell whether a file was made. deleteQuietly does
        // nothing with null and removes a partly written download.
        File file = null;
        try {
            Response response = api.getAttendees(guideId, gbst, since);
            // createTempFile adds a unique part to the name, so two syncs of the same guide never
            // write to one file.
            file = File.createTempFile("attendees-" + guideId, ".json", context.getCacheDir());
            // Closing the body stream frees the connection even when the copy fails.
            try (InputStream in = response.getBody().in()) {
                FileUtils.copyInputStreamToFile(in, file);
            }
            return new ApiResponse<>(file);
        } catch (RetrofitError | IOException e) {
            FileUtils.deleteQuietly(file);
            return new ApiResponse<>(null);
        }
    }
}
