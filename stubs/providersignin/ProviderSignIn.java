// Stand-in for the social networks' sign-in SDKs (Facebook, Twitter, LinkedIn, Google), which
// can't be had here: instead of the network's own sign-in screen it asks for the account name in
// a dialog and answers with a token for that account (the API stand-in takes the token as the
// account's id). Like the SDKs it keeps the signed-in account per network until signOut.
package providersignin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.EditText;

public final class ProviderSignIn {

    public interface Callback {
        void onSignedIn(String token, String secret);

        void onCancelled();
    }

    private ProviderSignIn() {
    }

    /**
     * Answers at once with the account kept for this network, else asks for one. The context
     * must be an activity's, for the dialog.
     */
    public static void signIn(final Context context, final String network, String title, final Callback callback) {
        final SharedPreferences prefs = prefs(context);
        String kept = prefs.getString(network, null);
        if (kept != null) {
            // The token is the typed account name and the secret is derived from it, whereas the
            // networks' own SDKs return credentials issued by the network.
            callback.onSignedIn(kept, "secret-" + kept);
            return;
        }
        final EditText account = new EditText(context);
        account.setHint("account");
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(account)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = account.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            callback.onCancelled();
                        } else {
                            prefs.edit().putString(network, name).commit();
                            callback.onSignedIn(name, "secret-" + name);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelled();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancelled();
                    }
                })
                .show();
    }

    public static void signOut(Context context, String network) {
        prefs(context).edit().remove(network).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("provider_sign_in", Context.MODE_PRIVATE);
    }
}
