/*
 * Hosts the organization's sign-in page in a JavaScript-enabled WebView and watches each
 * navigation for an sso_token query parameter. When one appears, that navigation is stopped and
 * GetSession exchanges the token for a session. It reports back through the Listener callbacks,
 * each of which ends the screen with a result. The three static starters cover a plain context, an
 * activity and a fragment.
 */
package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.model.AccessTokenCredentials;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.GetSession;
import com.sydato.android.ui.view.Provider;

/**
 * Sign-in for apps whose organization signs its users in itself (gb_sso_login_url set): its
 * sign-in page is shown, and when it sends the browser on with an "sso_token", the app signs in
 * with that token. Ends with RESULT_OK once signed in, or RESULT_ERROR.
 */
public class SSOLoginActivity extends ObservableActivity implements GetSession.Listener {

    /**
     * A custom result code sent when signing in fails or a new user would have to be created;
     * callers tell it apart from RESULT_OK.
     */
    public static final int RESULT_ERROR = 648;

    public static void start(Context context) {
        Intent intent = new Intent(context, SSOLoginActivity.class);
        // A context that is not an activity, such as the application, can only start an activity
        // in a new task, hence the flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SSOLoginActivity.class), requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        // A detached fragment has no activity to build the intent from, so the call is skipped
        // without a result.
        if (fragment.getActivity() != null) {
            fragment.startActivityForResult(new Intent(fragment.getActivity(), SSOLoginActivity.class), requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String token = Uri.parse(url).getQueryParameter("sso_token");
                // A URL without the parameter returns false, so the WebView loads it as usual;
                // returning true below cancels loading the page that carried the token.
                if (token == null) {
                    return false;
                }
                new GetSession(new AccessTokenCredentials(token, null), Provider.sso(SSOLoginActivity.this),
                        SSOLoginActivity.this, getApplicationContext()).execute(ApiUtil.newApi(SSOLoginActivity.this));
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getString(R.string.gb_sso_login_url));
    }

    @Override
    public void onFinished() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onNeedCreateUser(CreateUserData createUserData) {
        // A needed account creation is not handled on this screen and ends it the same way as an
        // error.
        setResult(RESULT_ERROR);
        finish();
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        setResult(RESULT_ERROR);
        finish();
    }
}
