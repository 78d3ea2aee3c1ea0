/*
 * Fills four contact rows from whichever user type is given and hides those without a value.
 * setContent pulls the fields by concrete type and blanks the account email and phone unless the
 * viewer is that user or connected with them. It then sets each row and the container's
 * visibility.
 */
package com.sydato.android.app.activity.attendees.publicprofile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.connectionuser.ConnectionUser;
import com.sydato.android.appguidedatabase.Attendee;
import com.sydato.android.model.PublicUser;

/**
 * The ways to reach the user shown: the contact email and website of their profile, and, for the
 * signed-in user and their connections, their account's email and phone number. Rows without a
 * value are hidden, and the whole view when none has one.
 */
public class PublicProfileContactInfoView extends LinearLayout {

    /**
     * These four are null until onFinishInflate runs, so setContent must come after inflation.
     */
    private TextView contactEmail;
    private TextView website;
    private TextView email;
    private TextView phoneNumber;

    public PublicProfileContactInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contactEmail = (TextView) findViewById(R.id.contactEmail);
        website = (TextView) findViewById(R.id.website);
        email = (TextView) findViewById(R.id.email);
        phoneNumber = (TextView) findViewById(R.id.phoneNumber);
    }

    public void setContent(PublicUser user, boolean isCurrentUser) {
        String contactEmailText = null;
        String websiteText = null;
        String emailText = null;
        String phoneNumberText = null;
        // Only ConnectionUser and CurrentUser carry an account email and phone; an Attendee gives
        // just contact email and website, and any other PublicUser leaves all four null, which
        // hides the view.
        if (user instanceof ConnectionUser) {
            contactEmailText = ((ConnectionUser) user).getContactEmail();
            websiteText = ((ConnectionUser) user).getWebsite();
            emailText = ((ConnectionUser) user).getEmail();
            phoneNumberText = ((ConnectionUser) user).getPhoneNumber();
        } else if (user instanceof Attendee) {
            contactEmailText = ((Attendee) user).getContactEmail();
            websiteText = ((Attendee) user).getWebsite();
        } else if (user instanceof CurrentUser) {
            contactEmailText = ((CurrentUser) user).getContactEmail();
            websiteText = ((CurrentUser) user).getWebsite();
            emailText = ((CurrentUser) user).getEmail();
            phoneNumberText = ((CurrentUser) user).getPhoneNumber();
        }
        // Connected means the user is the signed-in one or their status is "active"; otherwise
        // email and phone stay hidden even when known.
        boolean connected = isCurrentUser || "active".equals(user.getStatus());
        boolean shown = show(contactEmail, contactEmailText);
        // The non-short-circuit |= makes every row update; with || a row after the first shown one
        // would keep its old text and visibility. Example: an empty contact email and a set
        // website leave shown true, so the view stays visible.
        shown |= show(website, websiteText);
        shown |= show(email, connected ? emailText : null);
        shown |= show(phoneNumber, connected ? phoneNumberText : null);
        setVisibility(shown ? VISIBLE : GONE);
    }

    private static boolean show(TextView view, String text) {
        // Null and empty both count as no value.
        boolean shown = !TextUtils.isEmpty(text);
        view.setText(text);
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        return shown;
    }
}
