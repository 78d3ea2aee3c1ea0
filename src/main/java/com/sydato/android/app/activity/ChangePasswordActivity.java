/*
 * Checks the two password fields locally, then sends them with the session data to the account
 * API's changeCredentials call. On success it closes the screen; otherwise it shows the reason in
 * the error view. The local checks stop the request for an empty current password, or for a new
 * one that fails the format rule.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.RestClient;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.android.rest.payload.ChangeCredentialsPayload;
import com.sydato.android.util.ToastUtil;

import retrofit2.Response;

/**
 * Changes the signed-in account's password: the current one and the new one are sent to the
 * server, which refuses a wrong current password.
 */
public class ChangePasswordActivity extends ObservableActivity {

    private EditText currentPassword;
    private EditText newPassword;
    private TextView error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        currentPassword = (EditText) findViewById(R.id.currentPassword);
        newPassword = (EditText) findViewById(R.id.newPassword);
        error = (TextView) findViewById(R.id.error);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Runs on each submit tap; an earlier error message stays visible until both local checks
     * pass.
     */
    private void submit() {
        String current = currentPassword.getText().toString();
        String changed = newPassword.getText().toString();
        if (TextUtils.isEmpty(current)) {
            error.setText(R.string.ENTER_CURRENT_PASSWORD);
            return;
        }
        // The same rule as a new account's password.
        if (!changed.matches("^(?=.*[^a-zA-Z\\s])(?=.*[a-zA-Z])(?!.*\\s).{8,}$")) {
            // Reached when the new password is under 8 characters, contains whitespace, or lacks a
            // letter or a non-letter; for example "abcdefgh" fails for want of a non-letter, while
            // "abcdefg1" passes.
            error.setText(R.string.BAD_PASSWORD_FORMAT);
            return;
        }
        error.setText(null);
        // The call runs asynchronously; its credentials argument is the stored session data with a
        // "GBST " prefix, and the payload carries both passwords.
        new RestClient().requestAsync(AccountApi.class, "changeCredentials", new RestClient.RestCallback() {
            @Override
            public void onSuccess(Response<Object> response) {
                ToastUtil.showToastCenter(ChangePasswordActivity.this, R.string.PASSWORD_CHANGED);
                finish();
            }

            @Override
            public void onFailure(Response<Object> response) {
                // A 401 status is read as a wrong current password and any other status shows the
                // generic error, while a thrown failure with no response asks the user to check
                // the connection.
                error.setText(response.code() == 401 ? R.string.WRONG_CURRENT_PASSWORD : R.string.ERROR);
            }

            @Override
            public void onFailure(Throwable t) {
                error.setText(R.string.ERROR_CHECK_CONNECTION);
            }
        }, "GBST " + SessionState.getInstance(this).getData(), new ChangeCredentialsPayload(current, changed));
    }
}
