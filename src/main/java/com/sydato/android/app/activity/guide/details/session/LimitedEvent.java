package com.sydato.android.app.activity.guide.details.session;

import org.joda.time.LocalDateTime;

/**
 * A session's seat limit as the guide's database holds it; null where the guide gives none.
 */
public interface LimitedEvent {

    /**
     * Any getter may return null. EventLimitedData reads null as 0, false or no start time.
     */
    Integer getMaxCapacity();

    Integer getRegisteredAttendees();

    Boolean getWaitlist();

    Boolean getRequireLogin();

    LocalDateTime getLocalRegistrationStartTime();
}
