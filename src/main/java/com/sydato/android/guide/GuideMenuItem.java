/*
 * Holds one row of guidebook_menu_item as seven nullable fields, with getters and setters and no
 * behavior of its own.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table "guidebook_menu_item".
 */
public class GuideMenuItem {

    private Long id;
    private Long guideId;
    /**
     * Held as an Integer although id is a Long, so comparing it with another item's id by equals
     * is false even for the same number; convert both to long first.
     */
    private Integer parentId;
    private String name;
    private String purpose;
    private String url;
    /**
     * Rank is stored as given; nothing here sorts by it or checks its range.
     */
    private Integer rank;

    public GuideMenuItem() {
    }

    /**
     * Takes the fields in declaration order, id through rank.
     */
    public GuideMenuItem(Long id, Long guideId, Integer parentId, String name, String purpose, String url, Integer rank) {
        this.id = id;
        this.guideId = guideId;
        this.parentId = parentId;
        this.name = name;
        this.purpose = purpose;
        this.url = url;
        this.rank = rank;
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

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }
}
