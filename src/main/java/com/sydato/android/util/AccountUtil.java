package com.sydato.android.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.CurrentUser;
import com.sydato.android.ProviderAccount;
import com.sydato.android.ProviderAccountDao;
import com.sydato.android.R;
import com.sydato.android.app.activity.messaging.client.LayerClientManager;
import com.sydato.android.controller.Push;
import com.sydato.android.controller.TwitterClient;
import com.sydato.android.controller.sync.MyScheduleItemVersionManager;
import com.sydato.android.controller.sync.TodoVersionManager;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.PublicUser;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.LogoutUser;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.persistence.CurrentUserAccountsState;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.MysSessionState;
import com.sydato.android.persistence.ProviderAccountsPersistence;
import com.sydato.android.persistence.SessionState;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AccountUtil {

    /**
     * Returns the first account whose provider equals providerType, or null when none matches or
     * the list is empty.
     */
    public static ProviderAccount findProviderAccount(String providerType, List<ProviderAccount> accountList) {
        for (ProviderAccount account : accountList) {
            if (account.getProvider().equals(providerType)) {
                return account;
            }
        }

        return null;
    }

    /**
     * True when every requested type has an account; it stops at the first missing type, and with
     * no types passed it returns true.
     */
    public static boolean hasAllAccountTypes(List<ProviderAccount> accountList, String... accountTypes) {
        boolean hasAllAccountTypes = true;

        for (String accountType : accountTypes) {
            if (findProviderAccount(accountType, accountList) == null) {
                hasAllAccountTypes = false;
                break;
            }
        }

        return hasAllAccountTypes;
    }

    /**
     * Loads every stored provider account and returns their provider names in load order, one per
     * account, duplicates included.
     */
    public static List<String> createCurrentAccountTypes(ProviderAccountDao providerAccountDao) {
        List<ProviderAccount> providerAccounts = providerAccountDao.loadAll();
        return createCurrentAccountTypes(providerAccounts);
    }

    private static List<String> createCurrentAccountTypes(List<ProviderAccount> currentAccounts) {
        List<String> currentAccountTypes = new ArrayList<>();

        for (ProviderAccount account : currentAccounts) {
            currentAccountTypes.add(account.getProvider());
        }

        return currentAccountTypes;
    }

    /**
     * Each step clears one piece of signed-in state; the app-state callback runs last, after all
     * of them have been cleared.
     */
    public static void setUserSignedOut(Context context) {
        RequestQueue.getInstance().clear();
        LogoutUser.logout(context);
        SessionState.getInstance(context).clearData();
        CurrentUserState.getInstance(context).clearData();
        CurrentUserAccountsState.getInstance(context).clearData();
        CurrentUserAttendingEvents.getInstance().clearData();
        TwitterClient.logout(context);
        new ProviderAccountsPersistence(context).clearProviders();
        AccountUtil.clearSyncData(context);

        ScheduleUtil.cancelAllAlarms(context);

        TodoUtil.createTodoListIfNull(context, false);
        MysSessionState mysSessionState = new MysSessionState(context);
        mysSessionState.setSetupState(0);

        // The user id property is removed rather than overwritten, while gender goes back to the
        // same "unknown" that getGenderTrackingValue gives for an unrecognized gender.
        AnalyticsTrackerUtil.unregisterPersistentProperty("guide_user_id");
        AnalyticsTrackerUtil.registerPersistentProperty("guide_user_gender", "unknown");

        LayerClientManager layerManager = LayerClientManager.getInstance(context);
        layerManager.disconnect();

        Push.get(context).refresh();

        AppStateUtil.onUserSignedOut(context);
    }

    /**
     * A null payload is ignored entirely, so not even the session token is stored.
     */
    public static void setUserSignedIn(UserSignInResponse.Data data, Context context) {
        if (data != null) {
            setUserSignedIn(data.getGbst(), data.getUser(), data.getAccounts(), context);
        }
    }

    /**
     * The token is stored unconditionally. Profile, accounts, analytics, messaging, sync, push and
     * the app-state callback run only when user is non-null and accounts is non-empty, so a
     * response without accounts sets only the session.
     */
    public static void setUserSignedIn(String gbst, CurrentUser user, List<ProviderAccount> accounts,
            Context context) {

        SessionState.getInstance(context).setData(gbst);

        if (user != null && accounts != null && !accounts.isEmpty()) {
            AccountUtil.setUserProfile(user, accounts, context);

            ProviderAccountsPersistence accountsPersistence = new ProviderAccountsPersistence(context);
            accountsPersistence.updateProviders(accounts);

            TodoUtil.createTodoListIfNull(context, false);

            // Init the tracker user id
            String trackerUserId = user.getIdLegacy();
            AnalyticsTrackerUtil.registerPersistentProperty("guide_user_id", trackerUserId);
            AnalyticsTrackerUtil.registerPersistentProperty("guide_user_gender", getGenderTrackingValue(user.getGender()));

            LayerClientManager layerManager = LayerClientManager.getInstance(context);
            layerManager.connect();

            // Runs the sync pass (both down-syncs, then both up-syncs) before push is refreshed
            // and the app state is notified.
            sync(context);

            Push.get(context).refresh();

            AppStateUtil.onUserSignedIn(context);
        }
    }

    public static void setUserProfile(CurrentUser user, List<ProviderAccount> accounts, Context context) {
        CurrentUserState.getInstance(context).setData(user);
        CurrentUserAccountsState.getInstance(context).setData(accounts);
    }

    /**
     * Any value other than "female", null included, gives the male avatar.
     */
    @Deprecated
    public static int getDefaultAvatar(String gender) {
        int defaultAvatar;

        if ("female".equals(gender)) {
            defaultAvatar = R.drawable.avatar_female;
        } else {
            defaultAvatar = R.drawable.avatar_male;
        }

        return defaultAvatar;
    }

    /**
     * Only the exact lowercase values "male" and "female" map to their strings; null or anything
     * else gives the not-specified text.
     */
    public static String getGenderString(Context context, String gender) {
        String genderText;

        if ("male".equals(gender)) {
            genderText = context.getString(R.string.MALE);
        } else if ("female".equals(gender)) {
            genderText = context.getString(R.string.FEMALE);
        } else {
            genderText = context.getString(R.string.GENDER_NOT_SPECIFIED);
        }

        return genderText;
    }

    /**
     * Renames "not_specified" to "unspecified"; convertGenderToOldAPI does the reverse, and both
     * pass every other value, null included, through unchanged.
     */
    public static String convertGenderToNewAPI(String gender) {
        String newGender;

        if ("not_specified".equals(gender)) {
            newGender = "unspecified";
        } else {
            newGender = gender;
        }

        return newGender;
    }

    public static String convertGenderToOldAPI(String gender) {
        String newGender;

        if ("unspecified".equals(gender)) {
            newGender = "not_specified";
        } else {
            newGender = gender;
        }

        return newGender;
    }

    public static String addHttpToUrl(String originalUrl, Context context) {
        String url = originalUrl;

        if(!originalUrl.startsWith("http") || originalUrl.contains("//localhost")) {
            if(originalUrl.startsWith("//" + DeviceUtil.getLocalhostIp(context))) {
                url = "http:" + originalUrl;
            } else if(originalUrl.startsWith("/media/upload/users/")) {
                url = "http://" + DeviceUtil.getLocalhostIp(context) + ":8000" + originalUrl;
            } else if(originalUrl.startsWith("//localhost")) {
                url = originalUrl.replace("//localhost", "http://" + DeviceUtil.getLocalhostIp(context));
            } else if (originalUrl.startsWith("http://localhost")) {
                // String.replace swaps every occurrence of localhost in the URL, not only the host
                // part.
                url = originalUrl.replace("localhost", DeviceUtil.getLocalhostIp(context));
            } else {
                url = "https:" + originalUrl;
            }
        }

        return url;
    }

    /**
     * With showInViews and a non-empty URL, the smaller variant is requested by inserting -60
     * before the last dot, so a/b.jpg becomes a/b-60.jpg; a URL without a dot is kept. The
     * placeholder is created with recreatePlaceholder false, unlike in the public setAvatar.
     */
    public static void setAvatarThumbnail(Context context, ImageView imageView, String originalUrl,
            String displayNameString, boolean showInViews) {

        String url = originalUrl;

        if (!TextUtils.isEmpty(originalUrl) && showInViews) {
            int lastDot = originalUrl.lastIndexOf(".");

            if (lastDot != -1) {
                String baseUrl = originalUrl.substring(0, lastDot);
                String extension = originalUrl.substring(lastDot, originalUrl.length());
                url = baseUrl + "-60" + extension;
            }
        }

        setAvatar(context, imageView, url, displayNameString, false);
    }

    public static void setAvatar(Context context, ImageView imageView, String originalUrl,
            String displayNameString) {

        setAvatar(context, imageView, originalUrl, displayNameString, true);
    }

    /**
     * Cancels any pending load and shows the placeholder at once, so the view stops showing an
     * earlier image. With an empty URL the placeholder stays as the final image; otherwise Picasso
     * loads the circular crop over it.
     */
    private static void setAvatar(Context context, ImageView imageView, String originalUrl,
            String displayNameString, boolean recreatePlaceholder) {

        Picasso.with(context).cancelRequest(imageView);

        final Drawable placeholder =
                AvatarPlaceholderDrawer.createAvatar(context, displayNameString, recreatePlaceholder);
        imageView.setImageDrawable(placeholder);

        if (!TextUtils.isEmpty(originalUrl)) {
            String url = addHttpToUrl(originalUrl, context);

            Picasso.with(context)
                    .load(url)
                    .transform(new CircleTransformation())
                    .placeholder(placeholder)
                    .centerCrop()
                    .fit()
                    .into(imageView);
        }
    }

    /**
     * The color derived from the display name shows behind the blurred cover while it loads, and
     * stays on its own when the URL is empty.
     */
    public static void setCover(Context context, ImageView imageView, String url,
            String displayNameString) {
        imageView.setBackgroundColor(AvatarPlaceholderDrawer.getBackgroundColor(displayNameString));

        if (!TextUtils.isEmpty(url)) {
            getCoverRequestCreator(context, url)
                    .centerCrop()
                    .into(imageView);
        }
    }

    /**
     * Returns a creator with URL normalization, blur and fit applied; callers add scaling and the
     * target, which must be a view whose size can be measured because of fit.
     */
    public static RequestCreator getCoverRequestCreator(Context context, String url) {
        return Picasso.with(context)
                .load(AccountUtil.addHttpToUrl(url, context))
                .transform(new BlurTransformation(context))
                .fit();
    }

    /**
     * With an empty URL the placeholder resource, if any, is loaded as the image itself; a placeholder is
     * set only for ids above zero.
     */
    public static RequestCreator getPicassoCreator(Context context, int placeholderId, String url) {
        final Picasso picasso = Picasso.with(context);

        final RequestCreator creator;
        if (TextUtils.isEmpty(url)) {
            creator = placeholderId != 0 ? picasso.load(placeholderId) : picasso.load((String) null);
        } else {
            creator = picasso.load(addHttpToUrl(url, context));
        }

        creator.transform(new CircleTransformation());

        if (placeholderId > 0) {
            creator.placeholder(placeholderId);
        }

        return creator;
    }

    /**
     * Works like the URL overload, with a null file taking the place of an empty URL; whether a
     * non-null file exists on disk is not checked here.
     */
    public static RequestCreator getPicassoCreator(Context context, int placeholderId, File file) {
        final Picasso picasso = Picasso.with(context);

        final RequestCreator creator;
        if (file == null) {
            creator = placeholderId != 0 ? picasso.load(placeholderId) : picasso.load((File) null);
        } else {
            creator = picasso.load(file);
        }

        creator.transform(new CircleTransformation());

        if (placeholderId > 0) {
            creator.placeholder(placeholderId);
        }

        return creator;
    }


    @Deprecated
    public static void setCover(Context context, ImageView imageView, String originalUrl) {

        if (!TextUtils.isEmpty(originalUrl)) {
            String url = addHttpToUrl(originalUrl, context);

            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.cover_placeholder)
                    .centerCrop()
                    .fit()
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.cover_placeholder);
        }
    }

    public static void setAvatarFromFile(Context context, ImageView imageView, File file,
            String displayNameString) {

        final Drawable placeholder =
                AvatarPlaceholderDrawer.createAvatar(context, displayNameString, true);

        // file must be non-null; a missing file shows the placeholder directly instead of starting
        // a load.
        if (file.exists()) {
            Picasso.with(context)
                    .load(file)
                    .transform(new CircleTransformation())
                    .placeholder(placeholder)
                    .centerCrop()
                    .fit()
                    .into(imageView);
        } else {
            imageView.setImageDrawable(placeholder);
        }
    }

    /**
     * Unlike setAvatarFromFile, only null is checked, not whether the file exists.
     */
    @Deprecated
    public static void setAvatar(Context context, ImageView imageView, File file, String gender) {
        int defaultAvatar = getDefaultAvatar(gender);

        if (file != null) {
            Picasso.with(context)
                    .load(file)
                    .placeholder(defaultAvatar)
                    .centerCrop()
                    .fit()
                    .into(imageView);
        } else {
            imageView.setImageResource(defaultAvatar);
        }
    }

    @Deprecated
    public static void setCover(Context context, ImageView imageView, File file) {
        if (file != null) {
            Picasso.with(context)
                    .load(file)
                    .placeholder(R.drawable.cover_placeholder)
                    .centerCrop()
                    .fit()
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.cover_placeholder);
        }
    }

    /**
     * Keeps each account name that fully matches Android's email pattern, once each, in the order
     * AccountManager returns the accounts; accounts of every type are scanned.
     */
    public static List<String> getUserEmails(Context context) {
        List<String> userEmails = new ArrayList<>();

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager accountManager = AccountManager.get(context);

        for (Account account : accountManager.getAccounts()) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                if (!userEmails.contains(possibleEmail)) {
                    userEmails.add(possibleEmail);
                }
            }
        }

        return userEmails;
    }

    public static void attachEmailAutoCompleter(AppCompatAutoCompleteTextView autoCompleteTextView) {
        ArrayAdapter<String> emailAutoCompleteAdapter =
                new ArrayAdapter<>(autoCompleteTextView.getContext(), R.layout.auto_complete_textview_dropdown,
                        getUserEmails(autoCompleteTextView.getContext()));
        // AutoCompleteTextView applies a threshold of 1 for values at or below 0, so suggestions
        // appear from the first typed character.
        autoCompleteTextView.setThreshold(0);
        autoCompleteTextView.setAdapter(emailAutoCompleteAdapter);
    }

    public static void attachEmailAutoCompleterAndAutoFill(AppCompatAutoCompleteTextView autoCompleteTextView) {
        List<String> userEmails = getUserEmails(autoCompleteTextView.getContext());

        if (!userEmails.isEmpty()) {
            // The first collected email pre-fills the field; with no matching accounts the current
            // text is left as it is.
            autoCompleteTextView.setText(userEmails.get(0));
        }

        ArrayAdapter<String> emailAutoCompleteAdapter =
                new ArrayAdapter<>(autoCompleteTextView.getContext(), R.layout.auto_complete_textview_dropdown,
                        getUserEmails(autoCompleteTextView.getContext()));
        autoCompleteTextView.setThreshold(0);
        autoCompleteTextView.setAdapter(emailAutoCompleteAdapter);
    }

    /**
     * Both names must contain something besides spaces and be at most 50 characters, spaces
     * counted. Null names fail the empty checks, which run before either length check.
     */
    public static boolean validateName(Context context, String firstName, String lastName) {
        return !isStringEmpty(firstName) && !isStringEmpty(lastName) && !isStringTooLong(firstName) && !isStringTooLong(lastName);
    }

    /**
     * Errors follow a fixed priority: a missing name first, then first-name length, then last-name
     * length. An empty result means the names pass, matching validateName.
     */
    public static String getValidateNameError(Context context, String firstName, String lastName) {
        String errorText = "";

        if (isStringEmpty(firstName) | isStringEmpty(lastName)) {
            errorText = context.getString(R.string.FULL_NAME_REQUIRED);
        } else if(isStringTooLong(firstName)){
            errorText = context.getString(R.string.FIRST_NAME_LENGTH);
        } else if(isStringTooLong(lastName)){
            errorText = context.getString(R.string.LAST_NAME_LENGTH);
        }

        return errorText;
    }

    /**
     * Blank is allowed here; only a length over 50 fails.
     */
    public static boolean validateCompany(Context context, String company) {
        return !isStringTooLong(company);
    }

    public static String getValidateCompanyError(Context context, String company) {
        String errorText = "";

        if (isStringTooLong(company)) {
            errorText = context.getString(R.string.COMPANY_LENGTH);
        }

        return errorText;
    }

    public static boolean validatePosition(Context context, String position) {
        return !isStringTooLong(position);
    }

    public static String getValidatePositionError(Context context, String position) {
        String errorText = "";

        if (isStringTooLong(position)) {
            errorText = context.getString(R.string.POSITION_LENGTH);
        }

        return errorText;
    }

    /**
     * Empty or spaces-only passes; otherwise the value must be 50 characters or fewer and fully
     * match Android's web URL pattern.
     */
    public static boolean validateWebsite(Context context, String website) {
        return isStringEmpty(website) || (!isStringTooLong(website) && Patterns.WEB_URL.matcher(website).matches());
    }

    /**
     * Length is checked before format, so an overlong invalid URL gets the length message.
     */
    public static String getValidateWebsiteError(Context context, String website) {
        String errorText = "";

        if (!isStringEmpty(website)) {
            if (isStringTooLong(website)) {
                errorText = context.getString(R.string.WEBSITE_LENGTH);
            } else if (!Patterns.WEB_URL.matcher(website).matches()) {
                errorText = context.getString(R.string.ENTER_VALID_WEBSITE);
            }
        }

        return errorText;
    }

    /**
     * Empty or spaces-only passes; otherwise length is checked first, then the stricter
     * single-argument validateEmail.
     */
    public static boolean validateEmail(Context context, String email) {
        return isStringEmpty(email) || (!isStringTooLong(email) && AccountUtil.validateEmail(email));
    }

    public static String getValidateEmailError(Context context, String email) {
        String errorText = "";

        if (!isStringEmpty(email)) {
            if (isStringTooLong(email)) {
                errorText = context.getString(R.string.EMAIL_LENGTH);
            } else if (!validateEmail(email)) {
                errorText = context.getString(R.string.ENTER_VALID_EMAIL);
            }
        }

        return errorText;
    }

    /**
     * Null or empty passes. Otherwise the whole string must be 4 to 20 characters of digits,
     * parentheses, hyphen, plus and space, so 12-34 passes and 123 fails. Four spaces pass,
     * because only TextUtils.isEmpty is checked here.
     */
    public static boolean validatePhoneNumber(Context context, String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            String validPattern =  "^[0-9\\(\\)\\-\\+ ]{4,20}$";
            return phoneNumber.matches(validPattern);
        }
        return true;
    }

    public static String getValidatePhoneNumberError(Context context, String phoneNumber) {
        String errorText = "";

        if (!TextUtils.isEmpty(phoneNumber)) {
            String validPattern =  "^[0-9\\(\\)\\-\\+ ]{4,20}$";

            if (!phoneNumber.matches(validPattern)){
                errorText = context.getString(R.string.ENTER_VALID_PHONE_NUMBER);
            }
        }

        return errorText;
    }

    /**
     * Matching ignores case, so "Female" gives "f"; null or any other value gives "unknown".
     */
    public static String getGenderTrackingValue(String gender) {
        String genderParamValue = "unknown";

        if ("male".equalsIgnoreCase(gender)) {
            genderParamValue = "m";
        } else if ("female".equalsIgnoreCase(gender)) {
            genderParamValue = "f";
        }

        return genderParamValue;
    }

    /**
     * Only the space character is stripped, so a string of tabs or newlines does not count as
     * empty.
     */
    private static boolean isStringEmpty(String string) {
        return string == null || TextUtils.isEmpty(string.replaceAll(" ", ""));
    }

    /**
     * The limit is inclusive: 50 characters pass and 51 fail. input must be non-null.
     */
    private static boolean isStringTooLong(String input) {
        int defaultMaxLength = 50;
        return isStringTooLong(input, defaultMaxLength);
    }

    private static boolean isStringTooLong(String input, int maxLength) {
        return input.length() > maxLength;
    }


    private static void sync(Context context) {
        ScheduleUtil.syncDown(context);
        TodoUtil.syncDown(context);
        ScheduleUtil.syncUp(context);
        TodoUtil.syncUp(context);
    }

    /**
     * Clears the local todo and schedule sync data along with their sync markers.
     */
    private static void clearSyncData(Context context) {
        TodoUtil.clearTodoDb(context);

        TodoVersionManager versionManager = new TodoVersionManager();
        versionManager.clearLastSyncedUp(context);
        versionManager.clearLastSyncedDown(context);

        ScheduleUtil.clearMyScheduleItemSyncDb(context);

        MyScheduleItemVersionManager myScheduleItemVersionManager = new MyScheduleItemVersionManager();
        myScheduleItemVersionManager.clearLastSyncedUp(context);
        myScheduleItemVersionManager.clearLastSyncedDown(context);

        ScheduleUtil.clearEventConnectionDb(context);
    }

    /**
     * errorResponse must be non-null. Returns true, after the optional toast and the sign-out,
     * only for a NOT_AUTHORIZED error while the session still reports a logged-in user; in every
     * other case nothing is changed.
     */
    public static boolean consumeNotAuthorizedError(Context context, ErrorResponse errorResponse,
            boolean showErrorToastIfUserLoggedOut) {

        boolean anonymousUserError = errorResponse.getType() == ErrorResponse.TYPE.NOT_AUTHORIZED &&
                SessionState.getInstance(context).isUserLoggedIn();

        if (anonymousUserError) {
            if (showErrorToastIfUserLoggedOut) {
                ToastUtil.showToastCenter(context, R.string.NOT_AUTHORIZED_SIGN_OUT);
            }

            setUserSignedOut(context);
        }

        return anonymousUserError;
    }

    /**
     * The given user's id is compared with both the stored id and the stored legacy id, so either
     * one identifies the current user; a null user or user id gives false.
     */
    public static boolean isCurrentUser(Context context, PublicUser user) {
        String id = CurrentUserState.getUserId(context);
        String legacyId = CurrentUserState.getUserIdLegacy(context);
        String userId = user != null ? user.getId() : null;

        return userId != null && ((id != null && id.equals(userId)) || (legacyId != null && legacyId.equals(userId)));
    }

    /**
     * True when the gb_sso_login_url string resource is non-empty.
     */
    public static boolean isSSOClient(Context context) {
        return !TextUtils.isEmpty(context.getString(R.string.gb_sso_login_url));
    }

    /**
     * user must be non-null when tvTitle is. Position and company are joined as "Position,
     * Company", either one alone is shown by itself, and with neither the view is GONE.
     */
    public static void setTitleView(PublicUser user, TextView tvTitle) {
        if (tvTitle != null) {
            List<String> titleItems = new ArrayList<>();

            if (!TextUtils.isEmpty(user.getPosition())) {
                titleItems.add(user.getPosition());
            }

            if (!TextUtils.isEmpty(user.getCompany())) {
                titleItems.add(user.getCompany());
            }

            if (!titleItems.isEmpty()) {
                String title = TextUtils.join(", ", titleItems);
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Splits the address at the last @ and upper-cases both parts, so the patterns need only A-Z.
     * The domain must be one or more labels of 1 to 63 letters, digits or inner hyphens, each
     * followed by a dot, and then a final label of 2 to 63 such characters not ending in a hyphen.
     * A domain part X.CO passes, while LOCALHOST fails for lacking a dot.
     */
    public static boolean validateEmail(String email) {
        boolean validEmail = false;

        if (email != null && !email.isEmpty() && email.contains("@")) {
            String localPart = email.toUpperCase().substring(0, email.lastIndexOf("@"));
            String domainPart = email.toUpperCase().substring(email.lastIndexOf("@") + 1);
            String localPattern = "^[-!#$%&'*+/=?^_`{}|~0-9A-Z]+(\\.[-!#$%&'*+/=?^_`{}|~0-9A-Z]+)*$|^\"([\\001-\\010\\013\\014\\016-\\037!#-\\\\[\\\\]-\\0177])*\"$";
            String emailPattern = "((?:[A-Z0-9](?:[A-Z0-9-]{0,61}[A-Z0-9])?\\.)+)(?:[A-Z0-9-]{2,63}(?<!-))\\Z";

            validEmail = localPart.matches(localPattern) && domainPart.matches(emailPattern);
        }

        return validEmail;
    }
}
