package com.sydato.android.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.model.AccessTokenCredentials;
import com.sydato.android.model.OAuth1Credentials;

import java.util.ArrayList;
import java.util.List;

import providersignin.ProviderSignIn;

/**
 * A way to sign in: the app's own accounts ("guidebook", email and password typed into the form)
 * or a social network whose sign-in gives OAuth credentials (Twitter OAuth 1, the others OAuth 2).
 */
public class Provider {

    public static final String GUIDEBOOK = "guidebook";

    private final Context context;
    private final String provider;
    private final String title;
    private final int color;

    private Provider(Context context, String provider, String title, int color) {
        this.context = context;
        this.provider = provider;
        this.title = title;
        this.color = color;
    }

    /**
     * The app's own accounts.
     */
    public static Provider guidebook(Context context) {
        // The app's own accounts have no icon colour.
        return new Provider(context, GUIDEBOOK, context.getString(R.string.app_name), 0);
    }

    /**
     * The organization's own sign-in of an SSO build.
     */
    public static Provider sso(Context context) {
        return new Provider(context, "sso", context.getString(R.string.app_name), 0);
    }

    /**
     * The social networks offered for signing in and linking, from the "providers" arrays. The
     * context must be an activity's, for their sign-in screens.
     */
    public static List<Provider> getSocialProviders(Context context) {
        // The three arrays are parallel: titles and colours need an entry for every name, and a
        // missing colour reads as 0.
        Resources resources = context.getResources();
        String[] names = resources.getStringArray(R.array.providers);
        String[] titles = resources.getStringArray(R.array.provider_titles);
        TypedArray colors = resources.obtainTypedArray(R.array.provider_colors);
        List<Provider> providers = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            providers.add(new Provider(context, names[i], titles[i], colors.getColor(i, 0)));
        }
        // A TypedArray must be recycled once read.
        colors.recycle();
        return providers;
    }

    public String getProvider() {
        return provider;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(ImageView view) {
        view.setImageResource(R.drawable.provider_icon);
        // The shared icon is tinted with the provider's colour.
        view.setColorFilter(color);
    }

    /**
     * Signs in to the network and hands its credentials to the listener. The app's own accounts
     * and the SSO sign-in have no sign-in here: their credentials come from the form or the SSO
     * page, so the listener hears onCancelled.
     */
    public void getCredentials(final ProviderListener listener) {
        // These two providers have no sign-in screen here, so the listener hears onCancelled
        // instead of getting credentials.
        if (GUIDEBOOK.equals(provider) || "sso".equals(provider)) {
            listener.onCancelled();
            return;
        }
        ProviderSignIn.signIn(context, provider, title, new ProviderSignIn.Callback() {
            @Override
            public void onSignedIn(String token, String secret) {
                // Only Twitter gives OAuth 1 credentials, a token with its secret. Every other
                // network gives an OAuth 2 access token, and its secret is not used.
                listener.onCredentialsReceived(Provider.this, "twitter".equals(provider)
                        ? new OAuth1Credentials(token, secret, null) : new AccessTokenCredentials(token, null));
            }

            @Override
            public void onCancelled() {
                listener.onCancelled();
            }
        });
    }
}
