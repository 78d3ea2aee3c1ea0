/*
 * Exercises AccountUtil's profile checks in two forms: a boolean validate method, and a
 * get...Error method that gives the matching R.string text, or an empty string when the value
 * passes. Robolectric supplies the application context whose resources those texts come from.
 */
package com.sydato.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The profile field rules: names required and at most 50 characters, optional website, email and
 * phone number in their formats.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * 51 'a' characters, one past the 50 limit: the array starts as 51 NUL characters, which
     * replace turns into letters.
     */
    private final String fiftyOne = new String(new char[51]).replace('\0', 'a');

    @Test
    public void namesAreRequiredAndShort() {
        assertTrue(AccountUtil.validateName(context, "Ada", "Moreau"));
        // Whitespace alone counts as a missing name.
        assertFalse(AccountUtil.validateName(context, "  ", "Moreau"));
        // A null last name yields the full-name message rather than a length one.
        assertEquals(context.getString(R.string.FULL_NAME_REQUIRED), AccountUtil.getValidateNameError(context, "Ada", null));
        assertEquals(context.getString(R.string.FIRST_NAME_LENGTH), AccountUtil.getValidateNameError(context, fiftyOne, "Moreau"));
        assertEquals(context.getString(R.string.LAST_NAME_LENGTH), AccountUtil.getValidateNameError(context, "Ada", fiftyOne));
        assertEquals("", AccountUtil.getValidateNameError(context, "Ada", "Moreau"));
    }

    @Test
    public void optionalFieldsKeepTheirFormats() {
        assertTrue(AccountUtil.validateWebsite(context, ""));
        assertTrue(AccountUtil.validateWebsite(context, "www.example.com"));
        assertEquals(context.getString(R.string.ENTER_VALID_WEBSITE), AccountUtil.getValidateWebsiteError(context, "not a site"));
        assertTrue(AccountUtil.validateEmail(context, ""));
        assertEquals(context.getString(R.string.ENTER_VALID_EMAIL), AccountUtil.getValidateEmailError(context, "ada@example"));
        // Unlike the context overload, which accepts an empty address, the one-argument check
        // rejects it.
        assertFalse(AccountUtil.validateEmail(""));
        assertTrue(AccountUtil.validateEmail("Ada.Moreau@mail.example.com"));
        // A leading plus, spaces, parentheses and hyphens all pass.
        assertTrue(AccountUtil.validatePhoneNumber(context, "+1 (555) 123-4567"));
        assertEquals(context.getString(R.string.ENTER_VALID_PHONE_NUMBER), AccountUtil.getValidatePhoneNumberError(context, "12ab"));
        assertEquals(context.getString(R.string.COMPANY_LENGTH), AccountUtil.getValidateCompanyError(context, fiftyOne));
    }
}
