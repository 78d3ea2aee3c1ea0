/*
 * Plain mutable holder for one user's profile data; ConnectionUser copies these fields, storing
 * avatar, cover and accounts as avatarUrl, coverUrl and accountsList.
 */
package com.sydato.android.app.activity.attendees.connection;

import com.sydato.android.rest.model.UserAccount;

import java.util.List;

public class UserProfile {
    public String id;

    public String idLegacy;

    public String firstName;

    public String lastName;

    public String gender;

    public String avatar;

    public String cover;

    public String email;

    public String phoneNumber;

    public boolean isStaff;

    public String company;

    public String position;

    public String contactEmail;

    public String website;

    public boolean verified;

    public List<UserAccount> accounts;
}
