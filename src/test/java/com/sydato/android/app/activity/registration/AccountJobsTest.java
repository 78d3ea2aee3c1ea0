/*
 * Drives the account screens end to end under Robolectric: signing in from the home prompt,
 * creating an account with names and an avatar, linking a provider during sign-up, and signing
 * out. Before each test Servers.start runs and the current user and session are cleared, and after
 * each test Servers.destroyAll runs. Each test moves from screen to screen through Servers.launch,
 * Servers.next and the Accounts helpers, and uses Servers.await for work that finishes later. It
 * then checks the app's own state and the user records held by ApiServer.data(). The tracked
 * helper reads analytics events back out of the log.
 */
package com.sydato.android.app.activity.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calroto.sdk.LayerClient;
import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.app.activity.GuidebookOptionsActivity;
import com.sydato.android.app.activity.discovery.DiscoveryActivity;
import com.sydato.android.app.activity.messaging.client.LayerClientManager;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.ProviderAccountsPersistence;
import com.sydato.android.persistence.SessionState;

import apiserver.ApiData;
import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Signing in, creating an account, linking a provider while signing up and signing out, each from
 * the home screen through the app's screens, against the API and messaging stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void start() throws Exception {
        Servers.start();
        // Both states are fetched through getInstance and cleared here, so no test starts signed
        // in as a user left over from an earlier test.
        CurrentUserState.getInstance(RuntimeEnvironment.getApplication()).clearData();
        SessionState.getInstance(RuntimeEnvironment.getApplication()).clearData();
    }

    @After
    public void end() {
        // JUnit runs this after every test, including one that fails.
        Servers.destroyAll();
    }

    @Test
    public void signInFromThePrompt() throws Exception {
        // The launch gets a null second argument, unlike the feed tests, which pass an explicit
        // Intent.
        DiscoveryActivity home = Servers.launch(DiscoveryActivity.class, null);
        View prompt = home.findViewById(R.id.sign_in_prompt);
        assertEquals("Sign in to connect with other attendees on Sydato.",
                ((TextView) prompt.findViewById(R.id.subHeader)).getText().toString());
        // The prompt view is kept from here on, so the check after sign-in tests this same view,
        // not a fresh lookup.
        prompt.performClick();
        SignUpForkActivity fork = Servers.next(home, SignUpForkActivity.class);
        fork.findViewById(R.id.sign_up_fork_log_in).performClick();
        LoginActivity login = Servers.next(fork, LoginActivity.class);
        // A tap on the eye at the end of the focused password shows the password.
        EditText password = (EditText) login.findViewById(R.id.password);
        password.requestFocus();
        // The tap's x is the centre of the end drawable: the width, minus the right padding, minus
        // half the drawable's width. Index 2 of getCompoundDrawables is the right drawable.
        // Division binds first, so with a width of 600, padding of 20 and a drawable 48 wide, x =
        // 600 - 20 - 24 = 556.
        float eye = password.getWidth() - password.getPaddingRight() - password.getCompoundDrawables()[2].getIntrinsicWidth() / 2f;
        // Only an ACTION_UP is dispatched, at the vertical middle of the field, with the down time
        // and event time both 0.
        password.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, eye, password.getHeight() / 2f, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        Accounts.submit(login, "ada@example.com", "password1");

        // The login screen finishes on its own once sign-in succeeds, so its result code can only
        // be read after this wait.
        Servers.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Ada", CurrentUserState.getInstance(login).getData().getFirstName());
        assertEquals(View.GONE, prompt.getVisibility());
        // The settings screen is opened after sign-in, so its account label reflects the user who
        // was just loaded.
        assertEquals("Signed in as Ada Moreau", ((TextView) Accounts.openSettings().findViewById(R.id.account)).getText().toString());
        // The sign-in's event, with the home screen as the entry point that the choice kept
        assertTrue(tracked("GuideUserLogin").startsWith("GuideUserLogin {context=app_drawer, service_provider=guidebook"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void createAccountWithNamesAvatarAndCredentials() throws Exception {
        SignUpActivity signUp = Accounts.openSignUp();
        Accounts.submit(signUp, "dee@example.com", "secret123");
        // Submitting credentials on sign-up moves to a second screen, where names and an avatar
        // are filled in before the account is created.
        CompleteCreateUserActivity create = Servers.next(signUp, CompleteCreateUserActivity.class);
        // with the name fields shown, the form scrolls rather than squeeze Done
        assertEquals(48 * create.getResources().getDisplayMetrics().density, create.findViewById(R.id.submit).getHeight(), 0.5f);
        ((TextView) create.findViewById(R.id.first_name_full)).setText("Dee");
        ((TextView) create.findViewById(R.id.last_name_full)).setText("Okoro");

        // Granting both permissions up front lets the app's permission checks pass when the avatar
        // selector is tapped.
        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        create.findViewById(R.id.avatar_selector).performClick();
        Accounts.pickPhoto(create);
        create.findViewById(R.id.submit).performClick();

        // Both screens must finish: the sign-up screen's RESULT_OK is set only after the
        // completion screen submits.
        Servers.await(() -> signUp.isFinishing() && create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        // The newest server user is read from the end of the list, so this relies on created users
        // being appended.
        ApiData.User dee = ApiServer.data().users.get(ApiServer.data().users.size() - 1);
        // The three values are joined into one string so that a failure shows them all in a single
        // message.
        assertEquals("Dee Okoro dee@example.com", dee.firstName + " " + dee.lastName + " " + dee.accounts.get(0).email);
        assertNotNull(dee.avatar);
        assertEquals("Dee", CurrentUserState.getInstance(create).getData().getFirstName());
        assertTrue(tracked("GuideUserSignup").startsWith("GuideUserSignup {context=app_drawer, service_provider=guidebook"));
    }

    @Test
    public void linkProviderDuringSignUp() throws Exception {
        SignUpActivity signUp = Accounts.openSignUp();
        // Provider buttons inside the providers container are found by tag, not by id.
        signUp.findViewById(R.id.providers).findViewWithTag("linkedin").performClick();
        // The progress bar stays visible while the provider link is still pending in the dialog.
        assertTrue(signUp.findViewById(R.id.progressBar).isShown());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("cy.tanaka");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the handle links the account later, so the test waits for the linked marker
        // on that same button.
        Servers.await(() -> signUp.findViewById(R.id.providers).findViewWithTag("linkedin").findViewById(R.id.linked).isShown());
        assertFalse(signUp.findViewById(R.id.progressBar).isShown());

        Accounts.submit(signUp, "cy@example.com", "secret123");
        CompleteCreateUserActivity create = Servers.next(signUp, CompleteCreateUserActivity.class);
        // No first name is typed in this test, so "Cy" here can only come from the linked provider
        // account.
        assertEquals("Cy", ((TextView) create.findViewById(R.id.first_name_full)).getText().toString());
        create.findViewById(R.id.submit).performClick();

        Servers.await(signUp::isFinishing);
        ApiData.User cy = ApiServer.data().users.get(ApiServer.data().users.size() - 1);
        assertEquals("Tanaka", cy.lastName);
        // The account has two records: the email sign-up and, at index 1, the linked provider.
        assertEquals(2, cy.accounts.size());
        assertEquals("linkedin cy.tanaka", cy.accounts.get(1).provider + " " + cy.accounts.get(1).uuid);
        assertEquals(2, new ProviderAccountsPersistence(signUp).getAccounts().size());
    }

    @Test
    public void signOutClearsTheUserAndDisconnectsMessaging() throws Exception {
        LoginActivity login = Accounts.openLogin();
        Accounts.submit(login, "ben@example.com", "password1");
        // The messaging client is captured before sign-out, so the final wait checks this same
        // instance disconnecting.
        final LayerClient messaging = LayerClientManager.getInstance(login).getLayerClient();
        // The test waits until messaging is authenticated; without this, the disconnect check at
        // the end could pass without any disconnect having taken place.
        Servers.await(messaging::isAuthenticated);

        GuidebookOptionsActivity options = Accounts.openSettings();
        options.findViewById(R.id.sign_out).performClick();

        // The three checks below run straight after the click with no wait, so clearing the user,
        // the session and the provider accounts happens before the click returns.
        assertNull(CurrentUserState.getInstance(options).getData());
        assertFalse(SessionState.getInstance(options).isUserLoggedIn());
        assertTrue(new ProviderAccountsPersistence(options).getAccounts().isEmpty());
        // The disconnect and the removal of the server session finish later, so they are awaited
        // together.
        Servers.await(() -> !messaging.isAuthenticated() && !messaging.isConnected() && ApiServer.data().sessions.isEmpty());
    }

    /**
     * The analytics event of this name that the app sent, as the log shows it.
     */
    private static String tracked(String event) {
        // Entries for the tag are scanned in log order, and the first message that starts with the
        // event name followed by a space is returned. The space keeps a longer event name that
        // starts the same way from matching.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsTracker")) {
            if (item.msg.startsWith(event + " ")) {
                return item.msg;
            }
        }
        // An empty result means no such event was logged.
        return "";
    }
}
