package com.sydato.android.app.activity.registration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.app.activity.GuidebookOptionsActivity;
import com.sydato.android.app.activity.discovery.DiscoveryActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The account screens in tests: signing in or creating an account from a sign-in prompt, the
 * settings and a photo picked for a form, as a user does.
 */
public final class Accounts {

    private Accounts() {
    }

    /**
     * Signs in as the seed user with this email (password "password1").
     */
    public static void signIn(String email) throws Exception {
        signIn(openPrompt(), email);
    }

    /**
     * Signs in from this sign-in prompt, wherever the app opened it.
     */
    public static void signIn(SignUpForkActivity prompt, String email) throws Exception {
        LoginActivity login = openLogin(prompt);
        submit(login, email, "password1");
        // Returns only once the login screen is finishing, so callers act after the form's request
        // has been answered.
        Servers.await(login::isFinishing);
    }

    /**
     * Creates an account with these names and email (password "secret123") and signs in with it.
     */
    public static void signUp(String firstName, String lastName, String email) throws Exception {
        SignUpActivity signUp = openSignUp();
        submit(signUp, email, "secret123");
        // The names are entered on a second screen, which the first form starts after its submit.
        CompleteCreateUserActivity create = Servers.next(signUp, CompleteCreateUserActivity.class);
        ((TextView) create.findViewById(R.id.first_name_full)).setText(firstName);
        ((TextView) create.findViewById(R.id.last_name_full)).setText(lastName);
        create.findViewById(R.id.submit).performClick();
        // Both screens must close. Waiting on the second one alone could return while the first
        // form is still open.
        Servers.await(() -> signUp.isFinishing() && create.isFinishing());
    }

    /**
     * The sign-in prompt of the home screen.
     */
    static SignUpForkActivity openPrompt() throws Exception {
        // Each call launches a fresh home screen rather than reusing one.
        DiscoveryActivity home = Servers.launch(DiscoveryActivity.class, null);
        home.findViewById(R.id.sign_in_prompt).performClick();
        return Servers.next(home, SignUpForkActivity.class);
    }

    static LoginActivity openLogin() throws Exception {
        return openLogin(openPrompt());
    }

    static LoginActivity openLogin(SignUpForkActivity prompt) throws Exception {
        prompt.findViewById(R.id.sign_up_fork_log_in).performClick();
        return Servers.next(prompt, LoginActivity.class);
    }

    static SignUpActivity openSignUp() throws Exception {
        SignUpForkActivity prompt = openPrompt();
        prompt.findViewById(R.id.sign_up_fork_sign_up).performClick();
        return Servers.next(prompt, SignUpActivity.class);
    }

    /**
     * The settings screen, from the home screen's menu.
     */
    public static GuidebookOptionsActivity openSettings() throws Exception {
        DiscoveryActivity home = Servers.launch(DiscoveryActivity.class, null);
        home.findViewById(R.id.menu).performClick();
        // This is the popup the menu click has just shown. Its settings item is then selected as a
        // tap would select it.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        ((android.support.v7.widget.PopupMenu) popup).onMenuItemSelected(null, popup.getMenu().findItem(R.id.settings));
        return Servers.next(home, GuidebookOptionsActivity.class);
    }

    /**
     * Hands a photo (a 40x30 PNG) to the screen that has just asked for one, as the gallery does.
     */
    public static void pickPhoto(Activity screen) throws IOException {
        File photo = File.createTempFile("photo", ".png");
        // A real 40x30 PNG is written, so code that decodes the picked file gets a readable image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The screen must have just started an activity for a result; otherwise there is no
        // pending request to read and this call fails. Answering with that same intent lets the
        // screen match the result to its request.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
    }

    /**
     * Any form passed in must have email, password and submit views under these ids. Both fields
     * are filled before the click.
     */
    public static void submit(Activity form, String email, String password) {
        ((TextView) form.findViewById(R.id.email)).setText(email);
        ((TextView) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.submit).performClick();
    }
}
