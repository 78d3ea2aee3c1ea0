/*
 * Data holder for one guidebook_region row: a nullable Long id, mapId and locationId as Integer,
 * and the rectangle x, y, width and height as nullable Float. GuideRegionDao.readEntity builds it
 * through the full constructor with cursor values. The setters let the other readEntity overload
 * refill an existing object.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table "guidebook_region".
 */
public class GuideRegion {

    private Long id;
    private Integer mapId;
    private Integer locationId;
    /**
     * Boxed Float so a NULL column stays null instead of becoming 0; GuideRegionDao stores these
     * values as REAL.
     */
    private Float x;
    private Float y;
    private Float width;
    private Float height;

    public GuideRegion() {
    }

    public GuideRegion(Long id, Integer mapId, Integer locationId, Float x, Float y, Float width, Float height) {
        this.id = id;
        this.mapId = mapId;
        this.locationId = locationId;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMapId() {
        return mapId;
    }

    public void setMapId(Integer mapId) {
        this.mapId = mapId;
    }

    public Integer getLocationId() {
        return locationId;
    }

    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }

    public Float getX() {
        return x;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public Float getY() {
        return y;
    }

    public void setY(Float y) {
        this.y = y;
    }

    public Float getWidth() {
        return width;
    }

    public void setWidth(Float width) {
        this.width = width;
    }

    public Float getHeight() {
        return height;
    }

    public void setHeight(Float height) {
        this.height = height;
    }
}
