/*
 * Three booleans hold the scan, search and code modes; the click handlers and the text watcher set
 * them, and only updateModes maps them to panel visibility. Scanning runs through the host
 * activity's result, which an observer receives while the view is attached, and a scanned value is
 * fed into code entry. A code is checked by a Redeem task that searches the catalog and opens
 * DownloadDetailsActivity on a match. Only one task runs at a time, and closing code mode or
 * detaching cancels it.
 */
package com.sydato.android.app.activity.discovery;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.DownloadGuide;
import com.sydato.android.ui.view.PopUpMenuView;

import support_retrofit.RetrofitError;
import support_retrofit.SupportRetrofit;

/**
 * The home screen: find a guide by searching its name or place, by scanning its QR code or by
 * typing its code. The three modes can be open together; the screen shows the scan first, then
 * the search, then the code entry, and Back closes them in that order. In redeem mode the code
 * must be the one of the guide given.
 */
public class DiscoveryView extends RelativeLayout implements SearchResultsView.Listener {

    /**
     * Request code that ties the scanner's result back to this view in the observer.
     */
    private static final int REQUEST_SCAN = 31;
    /**
     * Intent action answered by an installed barcode scanner app; with none, activateScan closes
     * the scan mode again.
     */
    private static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";

    private final DiscoveryApi api;

    private EditText searchField;
    private SearchResultsView searchResults;
    private View home;
    private View scanPanel;
    private View codePanel;
    private EditText codeField;
    private TextView codeMessage;

    private boolean searchActive;
    private boolean scanActive;
    private boolean codeActive;

    /**
     * -1 means no redeem restriction: any guide whose code matches is accepted, and the download
     * method is "code".
     */
    private int redeemGuideId = -1;
    private String redeemDownloadMethod;
    /**
     * The running lookup, or null; kept so that a new lookup, closing code mode or detaching can
     * cancel it.
     */
    private Redeem redeem;

    public DiscoveryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        api = ApiUtil.newRetrofit2Api(context, DiscoveryApi.class);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        home = findViewById(R.id.home);
        searchField = (EditText) findViewById(R.id.search_field);
        searchResults = (SearchResultsView) findViewById(R.id.search_results);
        scanPanel = findViewById(R.id.scan_panel);
        codePanel = findViewById(R.id.code_panel);
        codeField = (EditText) findViewById(R.id.code_field);
        codeMessage = (TextView) findViewById(R.id.code_message);

        PopUpMenuView menu = (PopUpMenuView) findViewById(R.id.menu);
        menu.setMenuResource(R.menu.discovery);
        // The menu gets a listener only when the hosting activity implements
        // PopUpMenuView.Listener; otherwise none is set.
        if (getContext() instanceof PopUpMenuView.Listener) {
            menu.setListener((PopUpMenuView.Listener) getContext());
        }

        searchResults.setListener(this);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field (as deactivateSearch does) starts no search.
                if (s.length() > 0) {
                    searchActive = true;
                    updateModes();
                    // Each edit passes the full current text to searchResults.
                    searchResults.search(s.toString());
                }
            }
        });

        findViewById(R.id.scan).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activateScan();
            }
        });
        findViewById(R.id.code).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activateCode();
            }
        });
        findViewById(R.id.code_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                redeem(codeField.getText().toString());
            }
        });
        codeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go key submits; other editor actions return false so the default
                // handling runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    redeem(codeField.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // With all three flags false, this leaves only the home view showing.
        updateModes();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without an ObservableActivity host, the scanner's result never reaches this view.
        if (getContext() instanceof ObservableActivity) {
            ((ObservableActivity) getContext()).activityObservable.register(scanResultObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getContext() instanceof ObservableActivity) {
            ((ObservableActivity) getContext()).activityObservable.unregister(scanResultObserver);
        }
        // A cancelled AsyncTask skips onPostExecute, so a lookup finishing after the view is gone
        // opens no screen.
        if (redeem != null) {
            redeem.cancel(true);
        }
        super.onDetachedFromWindow();
    }

    /**
     * The code entered next must be this guide's; the download then goes by the given method.
     */
    public void setGuideForRedeem(int guideId, String downloadMethod) {
        redeemGuideId = guideId;
        redeemDownloadMethod = downloadMethod;
    }

    public void activateCode() {
        codeActive = true;
        // The prompt asks for the given guide's code in redeem mode, and for any guide code
        // otherwise.
        codeMessage.setText(redeemGuideId >= 0 ? R.string.REDEEM_CODE_FOR_GUIDE : R.string.ENTER_GUIDE_CODE);
        updateModes();
        codeField.requestFocus();
    }

    /**
     * Opens the device's QR code scanner; what it reads is redeemed as a code.
     */
    public void activateScan() {
        scanActive = true;
        updateModes();
        // startActivityForResult needs the context to be an Activity; when no app handles
        // SCAN_ACTION the mode is closed at once so the scan panel does not stay up.
        try {
            ((Activity) getContext()).startActivityForResult(new Intent(SCAN_ACTION).putExtra("SCAN_MODE", "QR_CODE_MODE"), REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            deactivateScan();
        }
    }

    /**
     * Each deactivate method closes its mode and returns true, or returns false if the mode was
     * not open.
     */
    public boolean deactivateScan() {
        if (!scanActive) {
            return false;
        }
        scanActive = false;
        updateModes();
        return true;
    }

    public boolean deactivateSearch() {
        if (!searchActive) {
            return false;
        }
        searchActive = false;
        searchField.setText("");
        searchResults.clear();
        hideKeyboard();
        updateModes();
        return true;
    }

    public boolean deactivateCode() {
        if (!codeActive) {
            return false;
        }
        codeActive = false;
        // Closing code entry drops a pending lookup and the redeem target, so a later activateCode
        // asks for any guide code.
        if (redeem != null) {
            redeem.cancel(true);
            redeem = null;
        }
        redeemGuideId = -1;
        redeemDownloadMethod = null;
        codeField.setText("");
        hideKeyboard();
        updateModes();
        return true;
    }

    @Override
    public void onClick(DiscoveryApi.Item item) {
        // A search hit passes an empty code and the method "search"; the id is narrowed to int for
        // the intent.
        getContext().startActivity(DownloadDetailsActivity.makeIntent((int) item.id, "", getContext(), "search"));
    }

    private void updateModes() {
        // Priority is scan, then search, then code: each panel shows only when no earlier mode is
        // open, and home only when none is. Example: with search and code both open, only the
        // results show; closing search then reveals the code panel.
        scanPanel.setVisibility(scanActive ? VISIBLE : GONE);
        searchResults.setVisibility(!scanActive && searchActive ? VISIBLE : GONE);
        codePanel.setVisibility(!scanActive && !searchActive && codeActive ? VISIBLE : GONE);
        home.setVisibility(scanActive || searchActive || codeActive ? GONE : VISIBLE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Looks the code up in the catalog; it names a guide when it equals the guide's code, in any
     * case. A match opens the guide's download details.
     */
    private void redeem(String code) {
        // Scanned and typed text both pass here, so surrounding spaces are dropped before the
        // empty check.
        code = code.trim();
        if (TextUtils.isEmpty(code)) {
            codeMessage.setText(R.string.ENTER_GUIDE_CODE);
            return;
        }
        // A second submit cancels the first lookup, so only the newest code can open a screen.
        if (redeem != null) {
            redeem.cancel(true);
        }
        codeMessage.setText(R.string.CHECKING_CODE);
        redeem = new Redeem(code);
        redeem.execute();
    }

    private final ActivityDelegate scanResultObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results for other request codes go to the base observer's handling.
            if (requestCode != REQUEST_SCAN) {
                return super.onActivityResult(requestCode, resultCode, data);
            }
            // The scan mode closes whatever the result, so a cancelled scan returns to the view
            // beneath it.
            deactivateScan();
            if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("SCAN_RESULT") != null) {
                // A read value opens code entry, fills the field and is redeemed at once, as if
                // typed and submitted.
                activateCode();
                codeField.setText(data.getStringExtra("SCAN_RESULT"));
                redeem(data.getStringExtra("SCAN_RESULT"));
            }
            return true;
        }
    };

    private class Redeem extends AsyncTask<Void, Void, DiscoveryApi.Item> {
        private final String code;
        /**
         * Set when the search request threw, so onPostExecute can tell a failed request from a
         * code with no match.
         */
        private boolean failed;

        private Redeem(String code) {
            this.code = code;
        }

        @Override
        protected DiscoveryApi.Item doInBackground(Void... params) {
            try {
                for (DiscoveryApi.Item item : SupportRetrofit.execute(api.search(code)).data) {
                    // A hit needs the code to equal the item's product identifier, ignoring case,
                    // and in redeem mode the item id to equal redeemGuideId. Example: code "abc1"
                    // matches "ABC1"; with redeemGuideId 7, an item with id 8 and that identifier
                    // is skipped. The first match in result order wins.
                    if (code.equalsIgnoreCase(item.productIdentifier) && (redeemGuideId < 0 || item.id == redeemGuideId)) {
                        return item;
                    }
                }
            } catch (RetrofitError error) {
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(DiscoveryApi.Item item) {
            // Cleared first, so a later redeem does not cancel this finished task.
            redeem = null;
            if (item == null) {
                codeMessage.setText(failed ? R.string.ERROR_CHECK_CONNECTION : R.string.CODE_NOT_FOUND);
                return;
            }
            codeMessage.setText("");
            DownloadGuide.guideVersionsHack.put((int) item.id, item.guideVersion);
            // In redeem mode the method given to setGuideForRedeem is passed on; otherwise "code".
            getContext().startActivity(DownloadDetailsActivity.makeIntent((int) item.id, code, getContext(),
                    redeemGuideId >= 0 ? redeemDownloadMethod : "code"));
        }
    }
}
