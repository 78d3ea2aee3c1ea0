package com.sydato.android.messaging.event;

/**
 * One of the attendee alert banner's buttons was clicked; the banner is dismissed for good.
 */
public class AttendeeAlertBannerClicked {
}
