/*
 * Holds the first-name, last-name and email fields of the create-user form, which are looked up
 * once inflation finishes. The getters return trimmed text. The setters and hide methods let the
 * caller fill in, and then hide, the values a provider already supplied.
 */
package com.sydato.android.app.activity.registration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sydato.android.R;

/**
 * The name and email fields of the create-user screen. A field known from the provider is filled
 * in and hidden.
 */
public class CreateUserInputFieldsView extends LinearLayout {

    private EditText firstName;
    private EditText lastName;
    private EditText email;

    public CreateUserInputFieldsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The fields are found only here, so none of the accessors below can be used before
        // inflation completes.
        super.onFinishInflate();
        firstName = (EditText) findViewById(R.id.first_name_full);
        lastName = (EditText) findViewById(R.id.last_name_full);
        email = (EditText) findViewById(R.id.email);
    }

    public String getFirstName() {
        // Surrounding spaces are removed: "  Ann " becomes "Ann".
        return firstName.getText().toString().trim();
    }

    public void setFirstName(String name) {
        firstName.setText(name);
    }

    public void hideFirstName() {
        firstName.setVisibility(GONE);
    }

    public String getLastName() {
        return lastName.getText().toString().trim();
    }

    public void setLastName(String name) {
        lastName.setText(name);
    }

    public void hideLastName() {
        lastName.setVisibility(GONE);
    }

    public String getEmail() {
        return email.getText().toString().trim();
    }

    public void setEmail(String address) {
        email.setText(address);
    }

    public void hideAndClearEmail() {
        // Clearing the field first means getEmail returns "", so a hidden field never supplies an
        // old address.
        email.setText("");
        email.setVisibility(GONE);
    }

    /**
     * Returns the View visibility constant, which is GONE once hideAndClearEmail has run.
     */
    public int getEmailVisibility() {
        return email.getVisibility();
    }

    public void focusEmail() {
        email.requestFocus();
    }
}
