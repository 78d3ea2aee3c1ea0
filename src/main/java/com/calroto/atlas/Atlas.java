package com.calroto.atlas;

/**
 * Types shared by the chat widgets.
 */
public final class Atlas {
    private Atlas() {
    }

    /**
     * A person the widgets show by name.
     */
    public interface Participant {
        String getFirstName();

        String getLastName();
    }

    /**
     * Looks up the participant of a user id, or null when it is unknown.
     */
    public interface ParticipantProvider {
        /**
         * Callers show the user id instead when this returns null.
         */
        Participant getParticipant(String userId);
    }
}
