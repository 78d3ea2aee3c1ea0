package com.calroto.transport.auth;

/**
 * Answers the server's nonce challenge with an identity token issued for that nonce.
 */
public interface Authentication {
    /**
     * The token must be issued for the nonce of the most recent challenge.
     */
    void answerChallenge(String identityToken) throws Exception;
}
