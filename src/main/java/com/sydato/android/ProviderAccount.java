/*
 * Holds one PROVIDER_ACCOUNT row as a plain object with ten nullable fields, each with a getter
 * and setter. ProviderAccountDao fills it through the ten-argument constructor in column order,
 * and binds each field into its own statement parameter, so adding a field means changing both
 * classes. The id is a Long so that an unsaved account can hold null until an insert gives it a
 * row id.
 */
package com.sydato.android;

/**
 * Entity mapped to table "PROVIDER_ACCOUNT".
 */
public class ProviderAccount {

    /**
     * Null until the row is inserted; ProviderAccountDao.updateKeyAfterInsert then sets it to the
     * new row id.
     */
    private Long id;
    private String userId;
    private String uuid;
    private String name;
    private String provider;
    private String url;
    private String email;
    private String screenName;
    private String profilePicture;
    private String profileLink;

    public ProviderAccount() {
    }

    /**
     * Arguments follow column order 0 to 9 of PROVIDER_ACCOUNT, as ProviderAccountDao.readEntity
     * passes them. Nine are Strings, so two passed in the wrong order still compile but land in
     * the wrong fields.
     */
    public ProviderAccount(Long id, String userId, String uuid, String name, String provider, String url, String email, String screenName, String profilePicture, String profileLink) {
        this.id = id;
        this.userId = userId;
        this.uuid = uuid;
        this.name = name;
        this.provider = provider;
        this.url = url;
        this.email = email;
        this.screenName = screenName;
        this.profilePicture = profilePicture;
        this.profileLink = profileLink;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getProfileLink() {
        return profileLink;
    }

    public void setProfileLink(String profileLink) {
        this.profileLink = profileLink;
    }
}
