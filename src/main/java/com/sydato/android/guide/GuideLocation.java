package com.sydato.android.guide;

/**
 * Entity mapped to table "guidebook_location".
 */
public class GuideLocation {

    private Long id;
    private String name;
    private String locationType;

    public GuideLocation() {
    }

    public GuideLocation(Long id, String name, String locationType) {
        this.id = id;
        this.name = name;
        this.locationType = locationType;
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

    // KEEP METHODS
    /** A location shown on Google Maps rather than on one of the guide's own maps. */
    public boolean isGmaps() {
        return "gmaps".equalsIgnoreCase(locationType);
    }
    // KEEP METHODS END
}
