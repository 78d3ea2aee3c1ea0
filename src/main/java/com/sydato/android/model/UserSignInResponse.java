package com.sydato.android.model;

import com.sydato.android.CurrentUser;
import com.sydato.android.ProviderAccount;

import java.util.List;

/**
 * The answer to sign-in and sign-up: {"data": {"gbst": session token, "user": profile}}.
 */
public class UserSignInResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Read by UserSignInResponseDataDeserializer.
     */
    public static class Data {
        /**
         * The session token, read from the answer's gbst key.
         */
        private String gbst;
        private CurrentUser user;

        public String getGbst() {
            return gbst;
        }

        public void setGbst(String gbst) {
            this.gbst = gbst;
        }

        public CurrentUser getUser() {
            return user;
        }

        public void setUser(CurrentUser user) {
            this.user = user;
        }

        /**
         * The user's linked provider accounts, or null without a user.
         */
        public List<ProviderAccount> getAccounts() {
            // Returns null rather than an empty list without a user, so callers must tell the two
            // apart.
            return user != null ? user.getProviderAccountList() : null;
        }
    }
}
