/*
 * Shows one third-party provider row with a button that links or unlinks the user's account on it.
 * setProvider binds the provider and the stored account after inflation; a non-null
 * mProviderAccount is what makes the row count as linked. Tapping an unlinked row shows a progress
 * bar and asks the provider for credentials, whose callback queues an AccountLinkRequest. Tapping
 * a linked row asks for confirmation, then queues an UnlinkAccountRequest. Each completion path
 * shown, including a cancelled or failed credential request, calls showDone to bring the button
 * back.
 */
package com.sydato.android.app.activity.edit_settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydato.android.ProviderAccount;
import com.sydato.android.R;
import com.sydato.android.component.ComponentButton;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.android.network.LinkAccountRequest;
import com.sydato.android.network.LinkedAccountsApi;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.network.UnlinkAccountRequest;
import com.sydato.android.persistence.ProviderAccountsPersistence;
import com.sydato.android.ui.view.Provider;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.ToastUtil;

public class EditSettingsLinkAccountView extends LinearLayout implements ProviderListener,
        UnlinkAccountRequest.Listener {

    private ImageView mProviderIcon;
    private TextView mProviderName;
    private ComponentButton mLinkButton;
    private ProgressBar mLoading;

    private Provider mProvider;
    private ProviderAccount mProviderAccount;

    /**
     * Both are built from the application context in onFinishInflate and shared by every link and
     * unlink request from this row.
     */
    private LinkedAccountsApi mApi;
    private ProviderAccountsPersistence mPersistence;

    /**
     * Kept so onDetachedFromWindow can dismiss a still-visible confirmation when the row leaves
     * the window.
     */
    private Dialog mUnlinkDialog;

    public EditSettingsLinkAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditSettingsLinkAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditSettingsLinkAccountView(Context context) {
        super(context);
    }

    /**
     * Needs onFinishInflate to have run, since it writes to the inflated views. A null account
     * gives the unlinked look.
     */
    public void setProvider(Provider provider, ProviderAccount account) {
        mProvider = provider;
        mProviderName.setText(provider.getTitle());
        mProviderAccount = account;

        provider.setIcon(mProviderIcon);

        refreshLinkText();
    }

    @Override
    public void onDetachedFromWindow() {
        if (mUnlinkDialog != null && mUnlinkDialog.isShowing()) {
            mUnlinkDialog.dismiss();
        }

        super.onDetachedFromWindow();
    }


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
        // In the layout editor nothing is looked up and no click listener is set, so the row is
        // display-only there.
        if (!isInEditMode()) {
            mProviderIcon = (ImageView)findViewById(R.id.providerIcon);
            mProviderName = (TextView)findViewById(R.id.providerName);
            mLinkButton = (ComponentButton) findViewById(R.id.linkButton);
            mLoading = (ProgressBar) findViewById(R.id.loadingEditSettingsLinkAccount);

            mApi = new LinkedAccountsApi(getContext().getApplicationContext());
            mPersistence = new ProviderAccountsPersistence(getContext().getApplicationContext());

            mLinkButton.setOnClickListener(mLinkClickListener);
        }
	}

    /**
     * mProvider must already be set by setProvider, because an unlinked tap calls it directly.
     */
    View.OnClickListener mLinkClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isLinked()) {
                showUnlinkDialog();
            } else {
                showLoading();
                mProvider.getCredentials(EditSettingsLinkAccountView.this);
            }
        }
    };

    /* ProviderListener Methods */

    @Override
    public void onCredentialsReceived(Provider provider, Credentials credentials) {
        AccountLinkRequest request = new AccountLinkRequest(provider.getProvider(), credentials);
        RequestQueue.getInstance().queue(request);
    }

    @Override
    public void onCancelled() {
        showDone();
    }

    @Override
    public void onError(ErrorResponse.TYPE type, String description) {
        showDone();
    }

    private boolean isLinked() {
        return mProviderAccount != null;
    }

    private void showDone() {
        mLoading.setVisibility(View.GONE);
        mLinkButton.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        mLinkButton.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Linked rows use the primary text, background and border colors and unlinked rows the
     * secondary ones. refreshBackground applies the new colors after they are set.
     */
    private void refreshLinkText() {
        mLinkButton.setText(getResources().getString(isLinked() ? R.string.ACCOUNT_LINKED : R.string.ACCOUNT_LINK));
        mLinkButton.setTextColor(getResources().getColor(isLinked() ? R.color.button_primary_text :
                R.color.button_secondary_text));
        mLinkButton.setColor(getResources().getColor(isLinked() ? R.color.button_primary_bgd :
                R.color.button_secondary_bgd));
        mLinkButton.setBorderColor(getResources().getColor(isLinked() ? R.color.button_primary_border :
                R.color.button_secondary_border));
        mLinkButton.refreshBackground();
    }

    /**
     * An inner class so its callbacks can update this row's account, button and progress bar
     * directly.
     */
    private class AccountLinkRequest extends LinkAccountRequest {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onSuccess(LinkAccountResponse data) {
            super.onSuccess(data);

            // Storing the returned account flips isLinked to true before the button is restyled.
            mProviderAccount = data.getData();
            refreshLinkText();
            showDone();
            trackLinking(data.getData().getProvider());
        }

        /**
         * Only the exact text "409 CONFLICT", in any letter case, gets the conflict message; any
         * other error string shows the generic error.
         */
        @Override
        public void onError(String error) {
            int errorId = R.string.ERROR;
            if ("409 CONFLICT".equalsIgnoreCase(error)) {
                errorId = R.string.ACCOUNT_LINK_CONFLICT;
            }

            ToastUtil.showToastCenter(getContext(), errorId);
            showDone();
        }

        private AccountLinkRequest(String providerName, Credentials credentials) {
            super(providerName, credentials, mApi, mPersistence);
        }
    }

    private class UnlinkDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            unlinkAccount();
        }
    }

    /**
     * The message is the linked account's name. Cancel closes the dialog with no action, and OK
     * starts the unlink.
     */
    private void showUnlinkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(mProviderAccount.getName());
        builder.setTitle(R.string.UNLINK_ACCOUNT);
        builder.setNegativeButton(R.string.CANCEL, null);
        builder.setPositiveButton(R.string.OK, new UnlinkDialogListener());
        mUnlinkDialog = builder.show();
    }

    private void unlinkAccount() {
        showLoading();
        // This row is the request's listener, so the result comes back through onUnlinkSuccess or
        // onUnlinkError.
        RequestQueue.getInstance().queue(new UnlinkAccountRequest(mProviderAccount, mApi, mPersistence, this));
    }

    /**
     * Clearing the account makes isLinked false, so the button switches back to the unlinked look.
     */
    @Override
    public void onUnlinkSuccess() {
        mProviderAccount = null;
        refreshLinkText();
        showDone();
    }

    /**
     * The account is kept, so the row stays linked; the error text is ignored.
     */
    @Override
    public void onUnlinkError(String error) {
        showDone();
    }

    /**
     * Reports a completed link, tagged with the provider name taken from the server's response.
     */
    private void trackLinking(String serviceProvider) {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
            .setEvent("ThirdPartyAccountLinked")
            .addProperty("context", "account_management")
            .addProperty("service_provider", serviceProvider)
            .build());
    }

}
