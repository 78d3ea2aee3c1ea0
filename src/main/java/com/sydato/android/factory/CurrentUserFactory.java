/*
 * Builds a CurrentUser from either a connection UserProfile or a REST User, copying fields across
 * and converting each UserAccount into a ProviderAccount through ProviderAccountFactory. Both
 * overloads return a new object, which is empty when the input is null. Both clear the provider
 * account list before setting the converted one.
 */
package com.sydato.android.factory;

import com.sydato.android.CurrentUser;
import com.sydato.android.ProviderAccount;
import com.sydato.android.app.activity.attendees.connection.UserProfile;
import com.sydato.android.rest.model.User;
import com.sydato.android.rest.model.UserAccount;

import java.util.ArrayList;
import java.util.List;

public class CurrentUserFactory {
    public static CurrentUser createUser(UserProfile userProfile) {
        CurrentUser user = new CurrentUser();
        if (userProfile != null) {
            user.setId(userProfile.id);
            user.setIdLegacy(userProfile.idLegacy);
            user.setFirstName(userProfile.firstName);
            user.setLastName(userProfile.lastName);
            user.setAvatarUrl(userProfile.avatar);
            user.setCoverUrl(userProfile.cover);
            user.setGender(userProfile.gender);
            // Status is not read from the profile; it is set to an empty string.
            user.setStatus("");
            user.setEmail(userProfile.email);
            user.setPhoneNumber(userProfile.phoneNumber);
            user.setCompany(userProfile.company);
            user.setPosition(userProfile.position);
            user.setContactEmail(userProfile.contactEmail);
            user.setWebsite(userProfile.website);
            // The list is reset before the new one is set; the converted list is never null, at
            // worst empty.
            user.resetProviderAccountList();
            user.setProviderAccountList(userAccountListToProviderAccountList(userProfile.accounts));
        }
        return user;
    }

    public static CurrentUser createUser(User user) {
        CurrentUser currentUser = new CurrentUser();
        if (user != null) {
            currentUser.setId(user.getId());
            currentUser.setIdLegacy(user.getIdLegacy());
            currentUser.setFirstName(user.getFirstName());
            currentUser.setLastName(user.getLastName());
            currentUser.setAvatarUrl(user.getAvatar());
            currentUser.setCoverUrl(user.getCover());
            currentUser.setGender(user.getGender());
            currentUser.setStatus(user.getStatus());
            currentUser.setEmail(user.getEmail());
            currentUser.setPhoneNumber(user.getPhoneNumber());
            // Company, position, contact email and website come from the nested AppProfile and
            // stay unset when the user has none.
            if (user.getAppProfile() != null) {
                currentUser.setCompany(user.getAppProfile().getCompany());
                currentUser.setPosition(user.getAppProfile().getPosition());
                currentUser.setContactEmail(user.getAppProfile().getContactEmail());
                currentUser.setWebsite(user.getAppProfile().getWebsite());
            }
            currentUser.resetProviderAccountList();
            currentUser.setProviderAccountList(userAccountListToProviderAccountList(user.getUserAccountList()));
        }
        return currentUser;
    }

    /**
     * Maps each UserAccount to a ProviderAccount in order. A null or empty input gives a new empty
     * list, and a null element becomes an empty ProviderAccount rather than being skipped.
     */
    private static List<ProviderAccount> userAccountListToProviderAccountList(List<UserAccount> userAccounts) {
        List<ProviderAccount> providerAccounts = new ArrayList<ProviderAccount>();
        if (userAccounts != null && !userAccounts.isEmpty()) {
            for (UserAccount userAccount : userAccounts) {
                providerAccounts.add(ProviderAccountFactory.createProviderAccount(userAccount));
            }
        }
        return providerAccounts;
    }
}
