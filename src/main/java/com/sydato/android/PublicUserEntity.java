/*
 * Holds the profile fields shared by user entities that PublicUserDao stores, and supplies the
 * display name and last status that the PublicUser interface asks for. The id goes to IdEntity
 * through super(id), and the eleven other stored fields live here with getters and setters.
 * lastStatus is transient and left out of the constructor, so it starts null on each new object;
 * PublicUserDao's readEntity does not set it.
 */
package com.sydato.android;

import android.content.Context;

import com.sydato.android.model.PublicUser;
import com.sydato.android.util.LocaleUtil;

/**
 * The PublicUser columns that the entities CurrentUser and Attendee share (see PublicUserDao).
 */
public abstract class PublicUserEntity extends IdEntity implements PublicUser {

    private String idLegacy;
    private String firstName;
    private String lastName;
    private String gender;
    private String status;
    private String avatarUrl;
    private String coverUrl;
    private String company;
    private String position;
    private String contactEmail;
    private String website;

    public PublicUserEntity() {
    }

    /**
     * All twelve parameters are Strings, so the compiler cannot catch two that are passed in the
     * wrong order.
     */
    public PublicUserEntity(String id, String idLegacy, String firstName, String lastName, String gender, String status, String avatarUrl, String coverUrl, String company, String position, String contactEmail, String website) {
        super(id);
        this.idLegacy = idLegacy;
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.status = status;
        this.avatarUrl = avatarUrl;
        this.coverUrl = coverUrl;
        this.company = company;
        this.position = position;
        this.contactEmail = contactEmail;
        this.website = website;
    }

    public String getIdLegacy() {
        return idLegacy;
    }

    public void setIdLegacy(String idLegacy) {
        this.idLegacy = idLegacy;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /** Not stored: the status last shown for this user. */
    private transient String lastStatus;

    /**
     * Leaves the joining of first and last name, and how either being null is treated, to
     * LocaleUtil.getName with the given context.
     */
    @Override
    public String getName(Context context) {
        return LocaleUtil.getName(context, firstName, lastName);
    }

    @Override
    public String getLastStatus() {
        return lastStatus;
    }

    /**
     * Changes only this object. PublicUserDao does not bind lastStatus, so the value is lost once
     * the object is discarded or read again.
     */
    @Override
    public void setLastStatus(String lastStatus) {
        this.lastStatus = lastStatus;
    }
}
