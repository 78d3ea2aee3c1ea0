/*
 * Builds a feed Author from the CurrentUser, copying identity and status fields directly and
 * grouping company, position, contact email and website into a fresh AppProfile. A null user
 * yields an empty Author rather than null.
 */
package com.sydato.android.factory;

import com.sydato.android.CurrentUser;
import com.sydato.android.feed.model.Author;
import com.sydato.android.rest.model.AppProfile;

public class AuthorFactory {
    public static Author createAuthor(CurrentUser currentUser) {
        Author author = new Author();
        if (currentUser != null) {
            author.setId(currentUser.getId());
            author.setIdLegacy(currentUser.getIdLegacy());
            author.setFirstName(currentUser.getFirstName());
            author.setLastName(currentUser.getLastName());
            author.setLastStatus(currentUser.getLastStatus());
            author.setAvatarUrl(currentUser.getAvatarUrl());
            // The AppProfile is created for any non-null user, even when all four profile fields
            // are null.
            AppProfile appProfile = new AppProfile();
            appProfile.setCompany(currentUser.getCompany());
            appProfile.setPosition(currentUser.getPosition());
            appProfile.setContactEmail(currentUser.getContactEmail());
            appProfile.setWebsite(currentUser.getWebsite());
            author.setAppProfile(appProfile);
        }
        return author;
    }
}
