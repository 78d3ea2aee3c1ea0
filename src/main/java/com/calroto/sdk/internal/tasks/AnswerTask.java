/*
 * Passes a challenge answer to an Authentication object and returns null; any exception from
 * answerChallenge is replaced by a LayerException of type UNKNOWN.
 */
package com.calroto.sdk.internal.tasks;

import com.calroto.async.task.SimpleTask;
import com.calroto.sdk.exceptions.LayerException;
import com.calroto.transport.auth.Authentication;

public class AnswerTask extends SimpleTask {

    public AnswerTask(SimpleTask.Callback callback, Args args) {
        super(callback, args);
    }

    @Override
    protected final Object perform(Object o) throws Exception {
        return answer((Args) o);
    }

    private static Void answer(Args args) throws Exception {
        try {
            args.authentication.answerChallenge(args.answer);
        } catch (Exception e) {
            // Only the message is carried, so every failure here reaches the caller with the same
            // type and text.
            throw new LayerException(LayerException.Type.UNKNOWN, "Could not answer challenge");
        }
        return null;
    }

    public static class Args {
        private final Authentication authentication;
        private final String answer;

        public Args(Authentication authentication, String answer) {
            this.authentication = authentication;
            this.answer = answer;
        }
    }
}
