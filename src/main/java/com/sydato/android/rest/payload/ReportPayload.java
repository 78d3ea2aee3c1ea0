package com.sydato.android.rest.payload;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a report of a post or comment: why it is reported.
 */
public class ReportPayload {

    /**
     * Package-private with no getter; Gson reads it by reflection.
     */
    @SerializedName("reason")
    String mReason;

    public ReportPayload(String reason) {
        mReason = reason;
    }
}
