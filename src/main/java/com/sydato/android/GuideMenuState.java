/*
 * Plain holder for one saved menu state row: the guide and user it belongs to, the folder
 * currently open and the selected menu item; GuideMenuStateDao builds it from a cursor and reads
 * it back through the getters.
 */
package com.sydato.android;

/**
 * Entity mapped to table "GUIDE_MENU_STATE".
 */
public class GuideMenuState {

    /**
     * Row key; if it is null at insert, the DAO writes back the row id SQLite assigns.
     */
    private Long id;
    /**
     * Integer, not Long: the DAO widens it for bindLong and reads it back with getInt.
     */
    private Integer guideId;
    private String userId;
    private Long currentFolderId;
    private Long selectedMenuItemId;

    public GuideMenuState() {
    }

    public GuideMenuState(Long id, Integer guideId, String userId, Long currentFolderId, Long selectedMenuItemId) {
        this.id = id;
        this.guideId = guideId;
        this.userId = userId;
        this.currentFolderId = currentFolderId;
        this.selectedMenuItemId = selectedMenuItemId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getCurrentFolderId() {
        return currentFolderId;
    }

    public void setCurrentFolderId(Long currentFolderId) {
        this.currentFolderId = currentFolderId;
    }

    public Long getSelectedMenuItemId() {
        return selectedMenuItemId;
    }

    public void setSelectedMenuItemId(Long selectedMenuItemId) {
        this.selectedMenuItemId = selectedMenuItemId;
    }
}
