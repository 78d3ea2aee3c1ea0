package com.sydato.android.network;

import com.sydato.android.model.ServerResponseImpl;

/**
 * Checks the signed-in user in to a guide: marks them as attending it on the server.
 */
public class CheckInRequest extends ApiRequest<ServerResponseImpl> {

    private final long guideId;
    private final String gbst;

    public CheckInRequest(long guideId, String gbst) {
        this.guideId = guideId;
        this.gbst = gbst;
    }

    @Override
    protected ServerResponseImpl executeRequest(AccountApi api) {
        return api.setAttendane(String.valueOf(guideId), gbst, "true", "");
    }

    /**
     * The attendance endpoint's answer to a read (AccountApi.getAttendance).
     */
    public static class AttendanceResponse {
    }
}
