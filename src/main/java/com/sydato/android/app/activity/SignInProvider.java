package com.sydato.android.app.activity;

/**
 * A screen that shows a sign-in prompt says what signing in is good for there.
 */
public interface SignInProvider {
    /**
     * The text shown with the sign-in prompt on that screen.
     */
    String getSignInText();
}
