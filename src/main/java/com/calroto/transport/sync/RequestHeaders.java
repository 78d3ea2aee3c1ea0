/*
 * Holds an app id, device id, SDK version and user agent. applyHeaders passes them, with a fixed
 * protocol version of 6, as five name and value pairs to b on the given s.a_2 value. Each call to
 * b is made on the value the previous call returned, and the last one is the result.
 */
package com.calroto.transport.sync;

import com.a.a.s;

import java.util.UUID;

public final class RequestHeaders {
    private final Integer protocolVersion = 6;
    private final UUID appId;
    private final String deviceId;
    private final String sdkVersion;
    private final String userAgent;

    public RequestHeaders(UUID appId, String deviceId, String sdkVersion, String userAgent) {
        this.appId = appId;
        this.deviceId = deviceId;
        this.sdkVersion = sdkVersion;
        this.userAgent = userAgent;
    }

    public final UUID getAppId() {
        return appId;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final String getUserAgent() {
        return userAgent;
    }

    /**
     * Turns null into an empty string, so a null deviceId still yields a pair.
     */
    private static String stringOrEmpty(Object value) {
        return value == null ? "" : value.toString();
    }

    public final s.a_2 applyHeaders(s.a_2 request) {
        return request.b("LAYER-APP-ID", stringOrEmpty(this.appId))
                .b("LAYER-DEVICE-ID", stringOrEmpty(this.deviceId))
                .b("LAYER-PROTOCOL-VERSION", stringOrEmpty(this.protocolVersion))
                .b("LAYER-SDK-VERSION", stringOrEmpty(this.sdkVersion))
                .b("User-Agent", stringOrEmpty(this.userAgent));
    }
}
