/*
 * An entity for the signed-in user that adds an email and a phone number to the fields of
 * PublicUserEntity; CurrentUserDao stores all of them in the CURRENT_USER table. It also holds a
 * provider account list that is transient and has no column, so it lives only in memory and is
 * null after a fresh load.
 */
package com.sydato.android;

import java.util.List;

/**
 * Entity mapped to table "CURRENT_USER".
 */
public class CurrentUser extends PublicUserEntity {

    private String email;
    private String phoneNumber;

    public CurrentUser() {
    }

    /**
     * The parameters run in the table's column order, with email and phone between coverUrl and
     * company; the other twelve values go to the superclass constructor.
     */
    public CurrentUser(String id, String idLegacy, String firstName, String lastName, String gender, String status, String avatarUrl, String coverUrl, String email, String phoneNumber, String company, String position, String contactEmail, String website) {
        super(id, idLegacy, firstName, lastName, gender, status, avatarUrl, coverUrl, company, position, contactEmail, website);
        this.email = email;
        this.phoneNumber = phoneNumber;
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

    // KEEP METHODS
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
