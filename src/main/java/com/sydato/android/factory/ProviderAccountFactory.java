/*
 * Copies the public fields of a REST UserAccount one to one into a new ProviderAccount. For a null
 * account it returns an empty ProviderAccount, so the list conversion in CurrentUserFactory never
 * adds null entries.
 */
package com.sydato.android.factory;

import com.sydato.android.ProviderAccount;
import com.sydato.android.rest.model.UserAccount;

public class ProviderAccountFactory {
    public static ProviderAccount createProviderAccount(UserAccount userAccount) {
        ProviderAccount providerAccount = new ProviderAccount();
        if (userAccount != null) {
            // Field names match on both sides, and no value is transformed.
            providerAccount.setId(userAccount.id);
            providerAccount.setUuid(userAccount.uuid);
            providerAccount.setName(userAccount.name);
            providerAccount.setProvider(userAccount.provider);
            providerAccount.setUrl(userAccount.url);
            providerAccount.setEmail(userAccount.email);
            providerAccount.setScreenName(userAccount.screenName);
            providerAccount.setProfilePicture(userAccount.profilePicture);
            providerAccount.setProfileLink(userAccount.profileLink);
        }
        return providerAccount;
    }
}
