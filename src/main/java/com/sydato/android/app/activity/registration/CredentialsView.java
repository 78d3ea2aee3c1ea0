/*
 * Drives the sign-in or sign-up form. The form's mode comes from its XML tag. Each social provider
 * gets a row that routes taps either to sign-in or to linking. Submitting passes the typed email
 * and password to CredentialsPresenter. When no account exists, the create-user screen opens,
 * prefilled from a linked provider's profile where there is one. Once signed in, any waiting
 * provider links are sent, and only after they finish does the activity end with RESULT_OK.
 */
package com.sydato.android.app.activity.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.ui.view.Provider;
import com.sydato.android.util.AccountUtil;

/**
 * The sign-in form (email and password, or a provider), and the sign-up form when tagged
 * "sign_up": there the credentials are checked for format first and the providers are linked to
 * the new account, their profile filling it in. The activity finishes with RESULT_OK once signed
 * in (and, when signing up, once the links are made).
 */
public class CredentialsView extends RelativeLayout {

    /**
     * Request code used to open CompleteCreateUserActivity.
     */
    private static final int REQUEST_CREATE_USER = 20;

    private final boolean signUp;
    private CredentialsPresenter credentialsPresenter;
    private LinkProviderPresenter linkProviderPresenter;

    private AppCompatAutoCompleteTextView email;
    private EditText password;
    private TextView error;
    private View submit;
    private View progress;
    private ViewGroup providers;

    public CredentialsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the raw android:tag attribute from the layout XML, so the mode is fixed when the
        // view is inflated and cannot change later.
        signUp = "sign_up".equals(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "tag"));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        email = (AppCompatAutoCompleteTextView) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        error = (TextView) findViewById(R.id.error);
        submit = findViewById(R.id.submit);
        progress = findViewById(R.id.progressBar);
        providers = (ViewGroup) findViewById(R.id.providers);

        ((TextView) findViewById(R.id.title)).setText(signUp ? R.string.CREATE_ACCOUNT : R.string.SIGN_IN);
        ((TextView) findViewById(R.id.providers_title)).setText(signUp ? R.string.LINK_ACCOUNT_TO_FILL_PROFILE : R.string.SIGN_IN_WITH);
        AccountUtil.attachEmailAutoCompleter(email);

        // The sign-up flag is passed as validateCredentials, so only the sign-up form has the
        // credential format checked.
        credentialsPresenter = new CredentialsPresenter(this, signUp);
        for (final Provider provider : Provider.getSocialProviders(getContext())) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.view_provider_row, providers, false);
            // Each row is tagged with its provider name so that setProviderLinked can find it with
            // findViewWithTag.
            row.setTag(provider.getProvider());
            provider.setIcon((ImageView) row.findViewById(R.id.providerIcon));
            ((TextView) row.findViewById(R.id.providerName)).setText(provider.getTitle());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On sign-up a tap links the provider. On sign-in it signs in with that
                    // provider.
                    if (signUp) {
                        linkProviderPresenter.onUserSelectProvider(provider);
                    } else {
                        credentialsPresenter.onUserSelectProvider(provider);
                    }
                }
            });
            providers.addView(row);
        }
        if (signUp) {
            // Created only after the rows exist, because its constructor marks the providers that
            // are already linked by looking up their rows. Creating it earlier would find no rows
            // to mark.
            linkProviderPresenter = new LinkProviderPresenter(this);
        }

        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed but the password is sent exactly as typed.
                credentialsPresenter.onUserSubmit(email.getText().toString().trim(), password.getText().toString());
            }
        });
        findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The interactor's observers are active only while the view is attached to a window. They
        // are removed before the view detaches.
        credentialsPresenter.onViewLoad();
    }

    @Override
    protected void onDetachedFromWindow() {
        credentialsPresenter.onViewDestroy();
        super.onDetachedFromWindow();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        if (linkProviderPresenter != null) {
            // Only the sign-up form has linking state to keep. The view's own state is still
            // returned from super.
            linkProviderPresenter.saveState();
        }
        return super.onSaveInstanceState();
    }

    public void setLoading(boolean loading) {
        submit.setEnabled(!loading);
        progress.setVisibility(loading ? VISIBLE : GONE);
    }

    public void showError(String text) {
        error.setText(text);
        // An empty text hides the error line. credentialsReceived passes "" to clear it.
        error.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setProviderLinked(String provider, boolean linked) {
        View row = providers.findViewWithTag(provider);
        if (row != null) {
            row.findViewById(R.id.linked).setVisibility(linked ? VISIBLE : GONE);
        }
    }

    /**
     * Opens the create-user screen; when signing up, what a linked provider knows of the person
     * fills in the names and avatar.
     */
    public void openCreateUser(CreateUserData data) {
        // linkProviderPresenter is null on sign-in, and the profile is null until a provider has
        // sent one, so the data is used unchanged unless both are present.
        ErrorResponse.ErrorDoesNotExistData.InitialData linked = linkProviderPresenter != null ? linkProviderPresenter.getProfileData() : null;
        if (linked != null) {
            CreateUserDataImpl merged = new CreateUserDataImpl();
            merged.setProvider(data.getProvider());
            merged.setCredentials(data.getCredentials());
            String address = data.getInitialData() != null ? data.getInitialData().getEmail() : null;
            // Names and avatar come from the linked provider's profile. The email comes from the
            // original initial data, or is null when that data is missing. The provider and
            // credentials are kept from the original.
            merged.setData(new ErrorResponse.ErrorDoesNotExistData.InitialData(linked.getFirstName(), linked.getLastName(),
                    address, linked.getAvatarUrl()));
            data = merged;
        }
        CompleteCreateUserActivity.startForResult(getActivity(), REQUEST_CREATE_USER, data);
    }

    /**
     * Signed in: when signing up, the provider links are sent first.
     */
    public void onSignedIn() {
        // performLinkRequests returns false when no links are waiting, so the screen finishes at
        // once. When it returns true, finishLinkingRequests later calls onLinkingFinished.
        if (linkProviderPresenter == null || !linkProviderPresenter.performLinkRequests()) {
            onLinkingFinished();
        }
    }

    public void onLinkingFinished() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    private Activity getActivity() {
        // The view must be inflated in an Activity's context, otherwise this cast fails.
        return (Activity) getContext();
    }
}
