// Stand-in part: the identity tokens that the API server stand-in (ApiServer) issues for the
// messaging SDK and that the messaging server stand-in checks, in place of the signed tokens of
// the real services. A token is userId:nonce:hex(HmacSHA256(userId:nonce)) under a fixed secret.
package apiserver;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class IdentityTokens {

    private static final String SECRET = "identity-token-stand-in-secret";

    private IdentityTokens() {
    }

    public static String issue(String userId, String nonce) {
        return userId + ":" + nonce + ":" + mac(userId + ":" + nonce);
    }

    /**
     * Returns the user id the token was issued for, or null when it is malformed, forged or was
     * issued for another nonce.
     */
    public static String verify(String token, String nonce) {
        if (token == null || nonce == null) {
            return null;
        }
        int last = token.lastIndexOf(':');
        String signed = last < 0 ? "" : token.substring(0, last);
        String suffix = ":" + nonce;
        if (!signed.endsWith(suffix) || signed.length() == suffix.length()) {
            return null;
        }
        byte[] expected = mac(signed).getBytes(StandardCharsets.US_ASCII);
        byte[] given = token.substring(last + 1).getBytes(StandardCharsets.US_ASCII);
        return MessageDigest.isEqual(expected, given)
                ? signed.substring(0, signed.length() - suffix.length()) : null;
    }

    private static String mac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
