/*
 * Holds one row of guidebook_location, with nullable coordinates, and classifies the location by
 * its type string.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table "guidebook_location".
 */
public class GuideLocation {

    private Long id;
    private String name;
    private String locationType;
    /**
     * Latitude and longitude are null when unknown; the three-argument constructor leaves both
     * null, and the DAO then writes NULL.
     */
    private Double latitude;
    private Double longitude;

    public GuideLocation() {
    }

    /**
     * Delegates to the full constructor with no coordinates.
     */
    public GuideLocation(Long id, String name, String locationType) {
        this(id, name, locationType, null, null);
    }

    public GuideLocation(Long id, String name, String locationType, Double latitude, Double longitude) {
        this.id = id;
        this.name = name;
        this.locationType = locationType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    // KEEP METHODS
    /** A location shown on Google Maps rather than on one of the guide's own maps. */
    public boolean isGmaps() {
        // The comparison ignores case and is called on the constant, so a null locationType gives
        // false rather than throwing, while "GMAPS" and "gmaps" both give true.
        return "gmaps".equalsIgnoreCase(locationType);
    }
    // KEEP METHODS END
}
