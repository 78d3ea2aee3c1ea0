/*
 * Plain data holder for one guidebook_poi row: a nullable id and three nullable strings (name,
 * image, links). GuidePoiDao.readEntity calls the full constructor with cursor values. The
 * no-argument constructor and setters let the other readEntity overload fill an existing instance.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table "guidebook_poi".
 */
public class GuidePoi {

    private Long id;
    private String name;
    private String image;
    private String links;

    public GuidePoi() {
    }

    public GuidePoi(Long id, String name, String image, String links) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.links = links;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLinks() {
        return links;
    }

    public void setLinks(String links) {
        this.links = links;
    }
}
