package com.sydato.android;

import android.content.Context;

import com.sydato.android.model.PublicUser;
import com.sydato.android.util.LocaleUtil;

import java.util.List;

/**
 * Entity mapped to table "CURRENT_USER".
 */
public class CurrentUser implements PublicUser {

    private String id;
    private String idLegacy;
    private String firstName;
    private String lastName;
    private String gender;
    private String status;
    private String avatarUrl;
    private String coverUrl;
    private String email;
    private String phoneNumber;
    private String company;
    private String position;
    private String contactEmail;
    private String website;

    public CurrentUser() {
    }

    public CurrentUser(String id, String idLegacy, String firstName, String lastName, String gender, String status, String avatarUrl, String coverUrl, String email, String phoneNumber, String company, String position, String contactEmail, String website) {
        this.id = id;
        this.idLegacy = idLegacy;
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.status = status;
        this.avatarUrl = avatarUrl;
        this.coverUrl = coverUrl;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.company = company;
        this.position = position;
        this.contactEmail = contactEmail;
        this.website = website;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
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

    // KEEP METHODS
    /** Not stored: the status last shown for this user. */
    private transient String lastStatus;

    @Override
    public String getName(Context context) {
        return LocaleUtil.getName(context, firstName, lastName);
    }

    @Override
    public String getLastStatus() {
        return lastStatus;
    }

    @Override
    public void setLastStatus(String lastStatus) {
        this.lastStatus = lastStatus;
    }

    /** Not stored: the accounts that came with the profile (ProviderAccountsPersistence keeps them). */
    private transient List<ProviderAccount> providerAccountList;

    public List<ProviderAccount> getProviderAccountList() {
        return providerAccountList;
    }

    public void setProviderAccountList(List<ProviderAccount> providerAccountList) {
        this.providerAccountList = providerAccountList;
    }

    public synchronized void resetProviderAccountList() {
        providerAccountList = null;
    }
    // KEEP METHODS END
}
