/*
 * Holds one row of guidebook_venue: its id, a guideId, and street, city and state strings, filled
 * and read by GuideVenueDao. getCityStateString joins city and state into one string, skipping
 * either one when it is null or empty.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table "guidebook_venue".
 */
public class GuideVenue {

    private Long id;
    private Long guideId;
    private String street;
    private String city;
    private String state;

    public GuideVenue() {
    }

    public GuideVenue(Long id, Long guideId, String street, String city, String state) {
        this.id = id;
        this.guideId = guideId;
        this.street = street;
        this.city = city;
        this.state = state;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGuideId() {
        return guideId;
    }

    public void setGuideId(Long guideId) {
        this.guideId = guideId;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    // KEEP METHODS
    /** "city, state", either part alone, or null when both are empty. */
    public String getCityStateString() {
        // isEmpty checks only for zero length, so a city of a single space still counts as
        // present.
        boolean hasCity = city != null && !city.isEmpty();
        boolean hasState = state != null && !state.isEmpty();
        // For example, city "A" and state "B" give "A, B"; city "A" with a null state gives "A";
        // both empty give null.
        return hasCity && hasState ? city + ", " + state : hasCity ? city : hasState ? state : null;
    }
    // KEEP METHODS END
}
