package com.sydato.android.rest.response;

/**
 * The answer of rest AccountApi.login; nothing in the app reads it yet.
 */
public class LoginResponse {
}
