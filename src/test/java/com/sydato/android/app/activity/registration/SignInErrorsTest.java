/*
 * Drives the login and sign-up screens against the local servers and checks what each failure
 * leaves on screen and in storage. Every test starts the servers and clears the stored user first,
 * and destroys all of them afterwards, so no signed-in state carries over between tests. The
 * sign-in cases share assertSignInError: launch login, submit, wait for the error text, then
 * confirm the screen stays open and no user data was saved. networkError stops the API server
 * partway through a sign-up and restarts it on the same port before finishing.
 */
package com.sydato.android.app.activity.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.persistence.CurrentUserState;

import java.net.URI;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The failures that the sign-in and sign-up forms handle: each is shown and nobody is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInErrorsTest {

    @Before
    public void start() throws Exception {
        Servers.start();
        // Clearing here means the assertNull in assertSignInError can only pass because the failed
        // attempt stored nothing, not because of an earlier test.
        CurrentUserState.getInstance(RuntimeEnvironment.getApplication()).clearData();
    }

    @After
    public void end() {
        Servers.destroyAll();
    }

    @Test
    public void wrongPassword() throws Exception {
        // password2 differs from password1, which networkError submits for the same address.
        assertSignInError("ada@example.com", "password2", R.string.WRONG_EMAIL_OR_PASSWORD);
    }

    @Test
    public void emptyPassword() throws Exception {
        // An empty password gets the enter-email-and-password message rather than the
        // wrong-password one.
        assertSignInError("ada@example.com", "", R.string.ENTER_EMAIL_AND_PASSWORD);
    }

    @Test
    public void networkError() throws Exception {
        SignUpActivity signUp = Accounts.openSignUp();
        Accounts.submit(signUp, "dee@example.com", "secret123");
        CompleteCreateUserActivity create = Servers.next(signUp, CompleteCreateUserActivity.class);
        ((TextView) create.findViewById(R.id.first_name_full)).setText("Dee");
        ((TextView) create.findViewById(R.id.last_name_full)).setText("Park");
        // The port is read while the server still runs, so that the finally block can bring it
        // back at the same URL.
        int port = URI.create(ApiServer.url()).getPort();
        ApiServer.stop();
        try {
            create.findViewById(R.id.submit).performClick();
            // await polls until the latest toast shows the connection error, since the failed
            // request completes asynchronously.
            Servers.await(() -> create.getString(R.string.ERROR_CHECK_CONNECTION).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(create.isFinishing());
            // While the server is down, a sign-in with password1 also ends in the connection error
            // rather than a credentials error.
            assertSignInError("ada@example.com", "password1", R.string.ERROR_CHECK_CONNECTION);
        } finally {
            // Restarting inside finally keeps the server up for @After and later tests even when
            // an assertion above fails.
            ApiServer.start(port);
        }
    }

    @Test
    public void signUpRefusesBadFormatsWithoutAsking() {
        Activity signUp = Servers.launch(SignUpActivity.class, null);
        TextView error = (TextView) signUp.findViewById(R.id.error);
        // "dee@example" has no dotted domain and gets the email-format error; "secretpassword" (no
        // digit) and "secret 123" (a space) each get the password-format error, while "secret123"
        // is accepted in networkError.
        Accounts.submit(signUp, "dee@example", "secret123");
        assertEquals(signUp.getString(R.string.BAD_EMAIL_FORMAT), error.getText().toString());
        Accounts.submit(signUp, "dee@example.com", "secretpassword");
        assertEquals(signUp.getString(R.string.BAD_PASSWORD_FORMAT), error.getText().toString());
        Accounts.submit(signUp, "dee@example.com", "secret 123");
        assertEquals(signUp.getString(R.string.BAD_PASSWORD_FORMAT), error.getText().toString());
    }

    private static void assertSignInError(String email, String password, int error) throws Exception {
        LoginActivity login = Servers.launch(LoginActivity.class, null);
        Accounts.submit(login, email, password);
        final TextView shown = (TextView) login.findViewById(R.id.error);
        final String expected = login.getString(error);
        // Waits because the error text can appear only after a server round trip.
        Servers.await(() -> expected.equals(shown.getText().toString()));
        assertFalse(login.isFinishing());
        assertNull(CurrentUserState.getInstance(login).getData());
    }
}
