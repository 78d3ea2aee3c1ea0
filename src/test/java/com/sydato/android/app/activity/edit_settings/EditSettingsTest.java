/*
 * Exercises the profile settings form as a signed-in user. Each test reaches the form through
 * open(), which signs in and goes through the settings screen, then edits fields or taps controls.
 * It checks the server's user object, read directly, together with the CurrentUser stored on the
 * device. The setup step clears the stored user and session so every test signs in afresh. Checks
 * on server or stored state wait in Servers.await, while checks that the form is finishing are
 * made at once.
 */
package com.sydato.android.app.activity.edit_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.Servers;
import com.sydato.android.app.activity.ChangePasswordActivity;
import com.sydato.android.app.activity.GuidebookOptionsActivity;
import com.sydato.android.app.activity.registration.Accounts;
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
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The profile settings form, opened from the home screen's settings by a signed-in user, against
 * the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EditSettingsTest {

    /**
     * The server's record of the first seeded user. Reading its fields after an action shows what
     * the server saved.
     */
    private ApiData.User ada;

    @Before
    public void start() throws Exception {
        Servers.start();
        // Both stores are emptied before any sign-in, so no user or session from an earlier test
        // is carried into this one.
        CurrentUserState.getInstance(RuntimeEnvironment.getApplication()).clearData();
        SessionState.getInstance(RuntimeEnvironment.getApplication()).clearData();
        ada = ApiServer.data().users.get(0);
    }

    @After
    public void end() {
        Servers.destroyAll();
    }

    @Test
    public void saveTheProfile() throws Exception {
        EditSettingsActivity form = open();
        assertEquals("Ada", text(form, R.id.firstName));
        set(form, R.id.firstName, "Adele");
        set(form, R.id.lastName, "Moreau-Li");
        set(form, R.id.phoneNumber, "+33 1 23 45");
        ((GenderSpinner) form.findViewById(R.id.gender)).setSelection(1);
        set(form, R.id.company, "Atelier");
        set(form, R.id.position, "Engineer");
        set(form, R.id.website, "www.example.com");
        set(form, R.id.email, "adele@example.org");
        // Save is a menu action, so it is clicked through the activity's shadow and not as a view.
        shadowOf(form).clickMenuItem(R.id.save);

        // The form finishes as soon as save is tapped, but the stored user changes later, so the
        // test waits on the stored first name.
        assertTrue(form.isFinishing());
        Servers.await(() -> "Adele".equals(CurrentUserState.getInstance(form).getData().getFirstName()));
        // The fields are joined into one string so a failure shows every field at once. Spinner
        // position 1 must reach the server as female.
        assertEquals("Adele Moreau-Li +33 1 23 45 female Atelier Engineer www.example.com adele@example.org",
                ada.firstName + " " + ada.lastName + " " + ada.phoneNumber + " " + ada.gender + " " + ada.company
                        + " " + ada.position + " " + ada.website + " " + ada.contactEmail);
        CurrentUser stored = CurrentUserState.getInstance(form).getData();
        // The local copy must match the server for every field except the first name, which the
        // wait above already covered.
        assertEquals("Moreau-Li +33 1 23 45 female Atelier Engineer www.example.com adele@example.org",
                stored.getLastName() + " " + stored.getPhoneNumber() + " " + stored.getGender() + " " + stored.getCompany()
                        + " " + stored.getPosition() + " " + stored.getWebsite() + " " + stored.getContactEmail());
    }

    @Test
    public void changeTheAvatar() throws Exception {
        EditSettingsActivity form = open();
        form.findViewById(R.id.editSettingsAvatarView).performClick();
        Accounts.pickPhoto(form);
        shadowOf(form).clickMenuItem(R.id.save);

        // The stored avatar URL stays null until the save completes. It must end with the file
        // name the server recorded, so it may carry a prefix.
        Servers.await(() -> CurrentUserState.getInstance(form).getData().getAvatarUrl() != null);
        assertNotNull(ada.avatar);
        assertTrue(CurrentUserState.getInstance(form).getData().getAvatarUrl().endsWith(ada.avatar));
    }

    @Test
    public void linkAndUnlinkAnAccount() throws Exception {
        EditSettingsActivity form = open();
        View twitter = form.findViewById(R.id.twitterView);
        TextView button = (TextView) twitter.findViewById(R.id.linkButton);
        assertEquals("Link", button.getText().toString());
        button.performClick();
        // Linking asks for the account name in a dialog whose content view is the EditText.
        AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(signIn).getView()).setText("ada.tw");
        signIn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The link counts as done only when the button reads Linked and is shown.
        Servers.await(() -> "Linked".contentEquals(button.getText()) && button.isShown());
        // The new account is added after the sign-in account, so it sits at index 1 on the server,
        // and the device then stores two accounts.
        assertEquals("twitter ada.tw", ada.accounts.get(1).provider + " " + ada.accounts.get(1).uuid);
        assertEquals(2, new ProviderAccountsPersistence(form).getAccounts().size());

        button.performClick();
        // Unlinking asks for a confirmation, which the positive button gives.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Servers.await(() -> "Link".contentEquals(button.getText()) && button.isShown());
        // Only the sign-in account remains, both on the server and on the device.
        assertEquals(1, ada.accounts.size());
        assertEquals(1, new ProviderAccountsPersistence(form).getAccounts().size());
    }

    @Test
    public void changeThePassword() throws Exception {
        EditSettingsActivity form = open();
        form.findViewById(R.id.changePassword).performClick();
        ChangePasswordActivity change = Servers.next(form, ChangePasswordActivity.class);
        set(change, R.id.currentPassword, "wrong-pass1");
        set(change, R.id.newPassword, "newpass99");
        change.findViewById(R.id.submit).performClick();
        // A wrong current password keeps the screen open and shows the error text.
        Servers.await(() -> "The current password is wrong.".equals(text(change, R.id.error)));

        set(change, R.id.currentPassword, "password1");
        change.findViewById(R.id.submit).performClick();
        // With the seeded password the change goes through and the screen finishes. The server's
        // sign-in account then holds the new password.
        Servers.await(change::isFinishing);
        assertEquals("newpass99", ada.accounts.get(0).password);
    }

    @Test
    public void logOutFromTheForm() throws Exception {
        EditSettingsActivity form = open();
        form.findViewById(R.id.logout).performClick();

        // Logout needs no wait: the form is finishing and both stores are empty as soon as the
        // click returns.
        assertTrue(form.isFinishing());
        assertNull(CurrentUserState.getInstance(form).getData());
        assertFalse(SessionState.getInstance(form).isUserLoggedIn());
    }

    @Test
    public void aWrongFieldShowsItsErrorAndSavesNothing() throws Exception {
        EditSettingsActivity form = open();
        // Each row holds a field id, an invalid value and the message expected. The company limit
        // is 50 characters, so 51 fail.
        Object[][] cases = {
                {R.id.firstName, " ", "Enter your first and last name."},
                {R.id.lastName, "", "Enter your first and last name."},
                {R.id.phoneNumber, "call me", "Enter a valid phone number."},
                {R.id.company, "C".repeat(51), "The company can have at most 50 characters."},
                {R.id.website, "not a site", "Enter a valid website."},
                {R.id.email, "ada@", "Enter a valid email address."},
        };
        ViewGroup content = (ViewGroup) form.findViewById(android.R.id.content);
        for (Object[] wrong : cases) {
            String before = text(form, (Integer) wrong[0]);
            set(form, (Integer) wrong[0], (String) wrong[1]);
            shadowOf(form).clickMenuItem(R.id.save);
            // The message is expected in the last child of the content view. After each case the
            // field gets its old value back, so only one field is wrong at a time.
            assertEquals(wrong[2], ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString());
            set(form, (Integer) wrong[0], before);
        }
        assertFalse(form.isFinishing());
        // None of the failed saves reached the server: both names keep their seeded values and the
        // phone number is still null.
        assertEquals("Ada Moreau null", ada.firstName + " " + ada.lastName + " " + ada.phoneNumber);
    }

    @Test
    public void genderCodesAndLabels() throws Exception {
        EditSettingsActivity form = open();
        GenderSpinner gender = (GenderSpinner) form.findViewById(R.id.gender);
        String[] labels = {"Not specified", "Female", "Male"};
        String[] codes = {"not_specified", "female", "male"};
        // Item i of the adapter must show the label for codes[i], which fixes the spinner order as
        // not specified, female, male.
        for (int i = 0; i < codes.length; i++) {
            gender.setGender(codes[i]);
            assertEquals(codes[i], gender.getGender());
            assertEquals(labels[i], ((TextView) gender.getAdapter().getView(i, null, gender)).getText().toString());
        }
        // An unknown code still reads back as male, the last code set in the loop.
        gender.setGender("unknown");
        assertEquals("male", gender.getGender());
    }

    /**
     * Signs in, opens settings and taps edit settings. Servers.next returns the form that the tap
     * started.
     */
    private static EditSettingsActivity open() throws Exception {
        Accounts.signIn("ada@example.com");
        GuidebookOptionsActivity options = Accounts.openSettings();
        options.findViewById(R.id.edit_settings).performClick();
        return Servers.next(options, EditSettingsActivity.class);
    }

    private static void set(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
