package com.sydato.android.controller;

import android.content.Context;

import providersignin.ProviderSignIn;

/**
 * The app's Twitter session.
 */
public class TwitterClient {

    /**
     * Forgets the Twitter account, so the next link or sign-in asks for it again.
     */
    public static void logout(Context context) {
        // Signs out of the "twitter" provider only; other providers keep their sessions.
        ProviderSignIn.signOut(context, "twitter");
    }
}
