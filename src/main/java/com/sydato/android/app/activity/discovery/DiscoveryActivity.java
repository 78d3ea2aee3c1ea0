/*
 * Runs the discovery screen that hosts a DiscoveryView, opened either plainly or in redeem mode,
 * where intent extras carry a guide id and download method into the view's code entry. On create
 * it signs out a stored user who lacks either id. On the first launch of a normal build it asks
 * DeferredDownloadHelper to check for a pending download. The helper's callback then either opens
 * download details or runs the one-time onboarding, and that callback is the only path to
 * onboarding. Back presses close an active scan, search or code mode before leaving the screen.
 */
package com.sydato.android.app.activity.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.MenuItem;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.GuidebookOptionsActivity;
import com.sydato.android.app.activity.SignInProvider;
import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.app.activity.onboarding.OnboardingActivity;
import com.sydato.android.app.activity.settings.SettingsActivity;
import com.sydato.android.controller.Build;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.ui.view.PopUpMenuView;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.util.ToastUtil;
import com.sydato.android.util.Util1;

public class DiscoveryActivity
        extends ObservableActivity
        implements SignInProvider, DeferredDownloadHelper.DeferredDownloadListener, PopUpMenuView.Listener {

    private DiscoveryView view;

    private static final String DOWNLOAD_METHOD = "DOWNLOAD_METHOD";
    private static final String GUIDE_ID = "guideId";
    private static final String REDEEM_MODE = "REDEEM_MODE";

    private static final int REQUEST_CODE_ONBOARDING = 10;

    public static void start(Context context) {
        // Notifies AppStateUtil before launching, unlike startRedeemMode.
        AppStateUtil.onMyGuides(context);
        context.startActivity(new Intent(context, DiscoveryActivity.class));
    }

    /**
     * The context is cast to Activity for the slide-up animation, so passing any other context
     * throws ClassCastException.
     */
    public static void startRedeemMode(Context context, int guideId, String downloadMethod) {
        Intent intent = new Intent(context, DiscoveryActivity.class);
        intent.putExtra(REDEEM_MODE, true);
        intent.putExtra(GUIDE_ID, guideId);
        intent.putExtra(DOWNLOAD_METHOD, downloadMethod);

        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_bottom, R.anim.hold).toBundle();
        ActivityCompat.startActivity((Activity) context, intent,  bundle);
    }

    @Override
    public void onBackPressed() {
        // The || stops at the first deactivate call that returns true, so one press closes at most
        // one mode. Only when none was active does the default back handling run.
        if (!(view.deactivateScan() || view.deactivateSearch() || view.deactivateCode())) {
            super.onBackPressed();
        }
    }

    @Override
    public String getSignInText() {
        String appName = Build.getAppNameInSentence(this);
        return getResources().getString(R.string.NETWORK_WITH_OTHERS_ON, appName);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_discovery);
        view = (DiscoveryView) findViewById(R.id.container);
        extractIntentExtras(getIntent());

        // Sign out a stored user whose ID is missing

        CurrentUser currentUser = CurrentUserState.getInstance(getApplicationContext()).getData();

        // Both the current and the legacy id must be non-empty, or the user is signed out.
        if (currentUser != null && (TextUtils.isEmpty(currentUser.getId()) || TextUtils.isEmpty(currentUser.getIdLegacy()))) {
            ToastUtil.showToastBottom(getApplicationContext(), "Invalid User ID");
            AccountUtil.setUserSignedOut(getApplicationContext());
        }

        if (Build.isNormal(this) && AppStateUtil.isFirstLaunch(this)) {
            // The helper is created only here, so it stays null on other launches and builds.
            deferredDownloadHelper = new DeferredDownloadHelper(this);
            deferredDownloadHelper.checkForDownload(this);
        }
    }
    /**
     * Read by onDeferredDownloadWaiting to get the pending id and URI.
     */
    private DeferredDownloadHelper deferredDownloadHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Redeem requests delivered to a running instance go through the same extraction as in
        // onCreate.
        extractIntentExtras(intent);
    }

    private void showOnboardingIfNeeded() {
            // The "MAIN_TUTORIAL" key limits the onboarding to one showing.
            if (Build.isNormal(this) && Util1.doOnce("MAIN_TUTORIAL", this)) {
                OnboardingActivity.startForResult(this, REQUEST_CODE_ONBOARDING);
            }
    }

    private void showDeferredDownload(int deferredDownloadId, String downloadUri) {
        Intent intent = DownloadDetailsActivity.makeIntent(deferredDownloadId, "", this, "one_step");
        // The deferred download's URI travels as a separate "URI" extra on the details intent.
        intent.putExtra("URI", downloadUri);
        startActivity(intent);
    }

    private void extractIntentExtras(Intent intent) {
        if (intent != null) {
            boolean redeemMode = intent.getBooleanExtra(REDEEM_MODE, false);
            String downloadMethod = intent.getStringExtra(DOWNLOAD_METHOD);
            // A missing guide id reads as -1.
            int guideId = intent.getIntExtra(GUIDE_ID, -1);

            if (redeemMode) {
                // Clears the redeem flag and guide id from the activity's current intent, so
                // reading that intent again does not re-enter redeem mode.
                getIntent().removeExtra(REDEEM_MODE);
                getIntent().removeExtra(GUIDE_ID);
                view.setGuideForRedeem(guideId, downloadMethod);
                // The guide and download method are handed over before the code entry is
                // activated.
                view.activateCode();
            }
        }
    }

    @Override
    public void onDeferredDownloadWaiting(boolean deferredDownloadWaiting) {
        // True opens the pending download. False falls through to the onboarding check instead, so
        // the two never run from the same callback.
        if (deferredDownloadWaiting) {
            showDeferredDownload(deferredDownloadHelper.getDeferredDownloadId(), deferredDownloadHelper.getDeferredDownloadUri());
        } else {
            showOnboardingIfNeeded();
        }
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {

        // Returns true for the two handled item ids and false for any other item.
        switch (item.getItemId()) {
            case R.id.settings:
                GuidebookOptionsActivity.start(this);
                return true;

            case R.id.debugSettings:
                SettingsActivity.start(this);
                return true;


        }
        return false;
    }
}
