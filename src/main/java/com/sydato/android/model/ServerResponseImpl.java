package com.sydato.android.model;

/**
 * An answer whose body the app does not read (sign-out, profile deletion, attendance).
 */
public class ServerResponseImpl {
}
