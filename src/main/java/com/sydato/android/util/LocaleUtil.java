/*
 * Provides locale helpers. Some check the UI language against codes in Settings.bcp47Map. getName
 * orders personal names, putting the last name first with no space when the last name starts with
 * a Korean, Japanese or Chinese character. getLocalAlphabet and getLocalCollator supply the ICU
 * exemplar alphabet and collator for the current locale, which LocalAlphabetComparator uses.
 * setLocale switches the app locale, optionally from the saved "locale" preference, and
 * sortPublicUserList orders user lists.
 */
package com.sydato.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.sydato.android.app.activity.settings.Settings;
import com.sydato.android.model.PublicUser;
import com.ibm.icu.text.Collator;
import com.ibm.icu.text.UnicodeSet;
import com.ibm.icu.util.LocaleData;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LocaleUtil {
    /**
     * The exemplar character sets for Korean, Japanese and Simplified Chinese, built once when the
     * class loads; each bcp47Map lookup must succeed, since its fields are read directly.
     */
    private static final List<UnicodeSet> sKoreanJapaneseChineseAlphabets;
    static {
        List<UnicodeSet> list = new ArrayList<UnicodeSet>();
        Locale locale = new Locale(Settings.bcp47Map.get("Korean").languageCode, Settings.bcp47Map.get("Korean").countryCode);
        list.add(LocaleData.getExemplarSet(ULocale.forLocale(locale), 0));

        locale = new Locale(Settings.bcp47Map.get("Japanese").languageCode, Settings.bcp47Map.get("Japanese").countryCode);
        list.add(LocaleData.getExemplarSet(ULocale.forLocale(locale), 0));

        locale = new Locale(Settings.bcp47Map.get("Chinese Simplified").languageCode, Settings.bcp47Map.get("Chinese Simplified").countryCode);
        list.add(LocaleData.getExemplarSet(ULocale.forLocale(locale), 0));

        sKoreanJapaneseChineseAlphabets = list;
    }

    public static String getName(Context context, String firstName, String lastName) {
        if (TextUtils.isEmpty(firstName)) {
            firstName = "";
        }
        if (TextUtils.isEmpty(lastName)) {
            lastName = "";
        }
        // Only the first character of the last name decides the order. Example: last name "Kim"
        // gives "First Kim". When both names are empty the result is a single space.
        return isKoreanOrJapaneseOrChinese(lastName) ? lastName + firstName : firstName + ' ' + lastName;
    }

    public static boolean isEnglish(Context context) {
        java.util.Locale l = context.getResources().getConfiguration().locale;
        return (l.getLanguage().equals(Settings.bcp47Map.get("English").languageCode));
    }

    public static boolean isKoreanOrJapanese(Context context) {
        java.util.Locale l = context.getResources().getConfiguration().locale;
        return (l.getLanguage().equals(Settings.bcp47Map.get("Korean").languageCode) || l.getLanguage().equals(Settings.bcp47Map.get("Japanese").languageCode));
    }

    public static boolean isKoreanOrJapaneseOrChinese(Context context) {
        java.util.Locale l = context.getResources().getConfiguration().locale;
        return isKoreanOrJapanese(context) || l.getLanguage().equals(Settings.bcp47Map.get("Chinese Simplified").languageCode);
    }

    /**
     * Lowercases the string and tests only its first character against the three exemplar sets; an
     * empty or null string gives false.
     */
    public static boolean isKoreanOrJapaneseOrChinese(String firstLetter) {
        boolean isKoreanOrJapanese = false;
        if(TextUtils.isEmpty(firstLetter)) {
            return isKoreanOrJapanese;
        }

        for(UnicodeSet koreanJapaneseChineseAlphabet: sKoreanJapaneseChineseAlphabets) {
            if(koreanJapaneseChineseAlphabet.contains(firstLetter.toLowerCase().charAt(0))) {
                isKoreanOrJapanese = true;
                break;
            }
        }
        return isKoreanOrJapanese;
    }

    /**
     * Exemplar set for the current configuration locale; LocalAlphabetComparator uses it to decide
     * which characters count as local.
     */
    public static UnicodeSet getLocalAlphabet(Context context){
        return LocaleData.getExemplarSet(ULocale.forLocale(context.getResources().getConfiguration().locale), 0);
    }

    public static Collator getLocalCollator(Context context) {
        return Collator.getInstance(ULocale.forLocale(context.getResources().getConfiguration().locale));
    }

    /**
     * Sets the locale in three places: this context's resources, the system resources and the JVM
     * default, so later lookups through any of them agree.
     */
    public static void setLocale(Context context, String language, String country){
        Configuration config = context.getResources().getConfiguration();
        // Change the locale
        Locale locale = new Locale(language, country);
        config.locale = locale;
        context.getResources().updateConfiguration(config, null);
        // Also update the system locale
        Configuration sysConfig = Resources.getSystem().getConfiguration();
        sysConfig.locale = locale;
        Resources.getSystem().updateConfiguration(
                sysConfig,
                Resources.getSystem().getDisplayMetrics()
        );
        // Update default
        Locale.setDefault(locale);
    }


    /**
     * Names not in bcp47Map are ignored and leave the locale unchanged.
     */
    public static void setLocale(Context context, String localeName){
        if (Settings.bcp47Map.containsKey(localeName))
            setLocale(context, Settings.bcp47Map.get(localeName).languageCode,
                    Settings.bcp47Map.get(localeName).countryCode);
    }

    // Load locale from preferences
    public static void setLocaleFromPref(Context context){
        // Reads a language name from the private "locale" preference file; with no saved value the
        // locale is left as it is.
        SharedPreferences prefs = context.getSharedPreferences("locale", Context.MODE_PRIVATE);
        String locale = prefs.getString("locale", null);
        if (locale != null)
            setLocale(context, locale);
    }

    /**
     * Users with neither name sort after all named users. Named users are ordered by last name,
     * then by first name, using the local-alphabet comparator. Example: a user with no name
     * compared with "Kim" returns 1, so it goes after.
     */
    public static <T extends PublicUser> void sortPublicUserList(Context context, List<T> publicUserList) {
        if (publicUserList != null) {
            final LocalAlphabetComparator comparator = new LocalAlphabetComparator(context);
            Collections.sort(publicUserList, new Comparator<PublicUser>() {
                @Override
                public int compare(PublicUser lhs, PublicUser rhs) {
                    // When both users have no name, they compare as equal.
                    if (TextUtils.isEmpty(lhs.getLastName()) && TextUtils.isEmpty(lhs.getFirstName())) {
                        return (TextUtils.isEmpty(rhs.getLastName()) && TextUtils.isEmpty(rhs.getFirstName())) ? 0 : 1;
                    } else if (TextUtils.isEmpty(rhs.getLastName()) && TextUtils.isEmpty(rhs.getFirstName())) {
                        return -1;
                    } else {
                        int result = comparator.compare(lhs.getLastName(), rhs.getLastName());
                        if (result == 0) {
                            result = comparator.compare(lhs.getFirstName(), rhs.getFirstName());
                        }
                        return result;
                    }
                }
            });
        }
    }
}
