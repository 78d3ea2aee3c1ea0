/*
 * Data holder for one guidebook_sponsor row: a nullable id, a guideId, and image and url strings.
 * GuideSponsorDao builds instances with the full constructor when reading a row, or refills
 * existing ones through the setters.
 */
package com.sydato.android.guide;

/**
 * Entity mapped to table "guidebook_sponsor".
 */
public class GuideSponsor {

    private Long id;
    private Long guideId;
    private String image;
    private String url;

    public GuideSponsor() {
    }

    public GuideSponsor(Long id, Long guideId, String image, String url) {
        this.id = id;
        this.guideId = guideId;
        this.image = image;
        this.url = url;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
