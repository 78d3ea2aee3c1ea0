package com.sydato.android.app.activity.attendees.popup;

import com.sydato.android.model.ErrorResponse;

/**
 * Result of an attendee action sent to the server: success, a failed request, or an error that
 * the server answered.
 */
public interface ActionResponseCallback {
    void onSuccess();

    /**
     * The request got no answer from the server.
     */
    void onError();

    /**
     * The server answered but refused.
     */
    void onError(ErrorResponse errorResponse);
}
