/*
 * Tells which registration state a status code is in by comparing it with the EventRegistration
 * constants; NOT_REGISTERED, or any code outside those constants, makes every answer false.
 */
package com.sydato.android.app.activity.guide.details;

import com.sydato.android.app.activity.guide.details.session.EventRegistration;

/**
 * The registration status of a limited session in My Schedule (EventRegistration's values).
 */
public class RegisterStatusViewModel {

    private final int status;

    public RegisterStatusViewModel(int status) {
        this.status = status;
    }

    public boolean isRegistered() {
        return status == EventRegistration.REGISTERED;
    }

    public boolean isWaitlisted() {
        return status == EventRegistration.WAITLISTED;
    }

    public boolean isRegistering() {
        return status == EventRegistration.REGISTERING;
    }

    public boolean isUnregistering() {
        return status == EventRegistration.UNREGISTERING;
    }
}
