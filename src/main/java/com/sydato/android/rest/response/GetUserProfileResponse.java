package com.sydato.android.rest.response;

/**
 * The answer of AccountApi.getUserProfile; nothing in the app reads it yet.
 */
public class GetUserProfileResponse {
}
