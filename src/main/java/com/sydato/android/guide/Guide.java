/*
 * Plain data holder for one row of the guide table, read and written field by field by GuideDao.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table "guidebook_guide".
 */
public class Guide {

    /**
     * Primary key; null until the row is inserted, when GuideDao.updateKeyAfterInsert sets it to
     * the new row id.
     */
    private Long id;
    private String name;
    private String startDate;
    private String endDate;
    private String timezone;
    /**
     * Stored as 1 or 0 in an INTEGER column; null stays NULL when written and comes back as null
     * when read.
     */
    private Boolean sharing;
    private String icon;
    private String image;

    public Guide() {
    }

    /**
     * Arguments follow the column order 0 to 7 that GuideDao.readEntity reads in, so reordering
     * them here must be matched there.
     */
    public Guide(Long id, String name, String startDate, String endDate, String timezone, Boolean sharing, String icon, String image) {
        this.id = id;
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.timezone = timezone;
        this.sharing = sharing;
        this.icon = icon;
        this.image = image;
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

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Boolean getSharing() {
        return sharing;
    }

    public void setSharing(Boolean sharing) {
        this.sharing = sharing;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
