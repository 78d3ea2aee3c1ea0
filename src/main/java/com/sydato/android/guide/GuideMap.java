/*
 * Holds one row of guidebook_map as six nullable fields with getters and setters and no logic of
 * its own; GuideMapDao fills it and reads it.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table "guidebook_map".
 */
public class GuideMap {

    private Long id;
    private String mapType;
    /**
     * An Integer, so it maps to an INTEGER column, and null stands for a NULL rank.
     */
    private Integer rank;
    private String name;
    private String image;
    /**
     * The image and kml values are kept as the strings in their TEXT columns, unparsed.
     */
    private String kml;

    public GuideMap() {
    }

    /**
     * Fields are taken in column order, with id first and kml last.
     */
    public GuideMap(Long id, String mapType, Integer rank, String name, String image, String kml) {
        this.id = id;
        this.mapType = mapType;
        this.rank = rank;
        this.name = name;
        this.image = image;
        this.kml = kml;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getKml() {
        return kml;
    }

    public void setKml(String kml) {
        this.kml = kml;
    }
}
