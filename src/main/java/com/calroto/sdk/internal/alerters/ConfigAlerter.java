package com.calroto.sdk.internal.alerters;

/**
 * Observer type handed to FetchConfigTask alongside the config manager.
 */
public interface ConfigAlerter {
}
