package com.sydato.android.app.activity.registration;

import android.app.Activity;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.app.activity.discovery.DiscoveryActivity;

/**
 * The account screens in tests: signing in or creating an account from the home screen's prompt,
 * as a user does.
 */
public final class Accounts {

    private Accounts() {
    }

    /**
     * Signs in as the seed user with this email (password "password1").
     */
    public static void signIn(String email) throws Exception {
        LoginActivity login = openLogin();
        submit(login, email, "password1");
        Servers.await(login::isFinishing);
    }

    /**
     * Creates an account with these names and email (password "secret123") and signs in with it.
     */
    public static void signUp(String firstName, String lastName, String email) throws Exception {
        SignUpActivity signUp = openSignUp();
        submit(signUp, email, "secret123");
        CompleteCreateUserActivity create = Servers.next(signUp, CompleteCreateUserActivity.class);
        ((TextView) create.findViewById(R.id.first_name_full)).setText(firstName);
        ((TextView) create.findViewById(R.id.last_name_full)).setText(lastName);
        create.findViewById(R.id.submit).performClick();
        Servers.await(() -> signUp.isFinishing() && create.isFinishing());
    }

    /**
     * The sign-in prompt of the home screen.
     */
    static SignUpForkActivity openPrompt() throws Exception {
        DiscoveryActivity home = Servers.launch(DiscoveryActivity.class, null);
        home.findViewById(R.id.sign_in_prompt).performClick();
        return Servers.next(home, SignUpForkActivity.class);
    }

    static LoginActivity openLogin() throws Exception {
        SignUpForkActivity prompt = openPrompt();
        prompt.findViewById(R.id.sign_up_fork_log_in).performClick();
        return Servers.next(prompt, LoginActivity.class);
    }

    static SignUpActivity openSignUp() throws Exception {
        SignUpForkActivity prompt = openPrompt();
        prompt.findViewById(R.id.sign_up_fork_sign_up).performClick();
        return Servers.next(prompt, SignUpActivity.class);
    }

    public static void submit(Activity form, String email, String password) {
        ((TextView) form.findViewById(R.id.email)).setText(email);
        ((TextView) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.submit).performClick();
    }
}
