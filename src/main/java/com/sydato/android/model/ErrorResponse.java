package com.sydato.android.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.R;

/**
 * An error the API answered with (or a failed request): its kind and message.
 */
public class ErrorResponse {

    public enum TYPE {
        NOT_AUTHORIZED,
        ALREADY_EXISTS,
        INVALID_INPUT,
        DOES_NOT_EXIST,
        NETWORK_ERROR,
        UNKNOWN_ERROR
    }

    /**
     * Subclasses fix the type; only direct construction can choose any TYPE.
     */
    private final TYPE type;
    private final String message;

    public ErrorResponse(TYPE type, String message) {
        this.type = type;
        this.message = message;
    }

    public TYPE getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The string resource that tells the user about this kind of error.
     */
    public int getStringId() {
        // Only three types have their own text; INVALID_INPUT, DOES_NOT_EXIST and UNKNOWN_ERROR
        // share the generic error string.
        switch (type) {
            case NETWORK_ERROR:
                return R.string.ERROR_CHECK_CONNECTION;
            case ALREADY_EXISTS:
                return R.string.USERNAME_ALREADY_EXISTS;
            case NOT_AUTHORIZED:
                return R.string.NOT_AUTHORIZED_SIGN_OUT;
            default:
                return R.string.ERROR;
        }
    }

    /**
     * The request did not reach the server or got no answer.
     */
    public static class NetworkError extends ErrorResponse {
        public NetworkError() {
            // Carries no message; the user is shown getStringId's text instead.
            super(TYPE.NETWORK_ERROR, null);
        }
    }

    /**
     * For error bodies whose type names no TYPE constant; keeps the server's message.
     */
    public static class ErrorUnknown extends ErrorResponse {
        public ErrorUnknown(String message) {
            super(TYPE.UNKNOWN_ERROR, message);
        }
    }

    /**
     * No account exists for the credentials given; the server sends what it knows of the person
     * (from a linked provider) to start a new account with.
     */
    public static class ErrorDoesNotExistData extends ErrorResponse {
        private final InitialData initialData;

        public ErrorDoesNotExistData(String message, InitialData initialData) {
            super(TYPE.DOES_NOT_EXIST, message);
            this.initialData = initialData;
        }

        public InitialData getInitialData() {
            return initialData;
        }

        /**
         * Gson maps these fields from the server's first_name, last_name, email and avatar keys.
         */
        public static class InitialData {
            @SerializedName("first_name") private String firstName;
            @SerializedName("last_name") private String lastName;
            @SerializedName("email") private String email;
            @SerializedName("avatar") private String avatarUrl;

            public InitialData(String firstName, String lastName, String email, String avatarUrl) {
                this.firstName = firstName;
                this.lastName = lastName;
                this.email = email;
                this.avatarUrl = avatarUrl;
            }

            public String getFirstName() {
                return firstName;
            }

            public String getLastName() {
                return lastName;
            }

            public String getEmail() {
                return email;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            /**
             * The only mutable field, so the avatar URL can be replaced after the server's value
             * arrives.
             */
            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }
        }
    }
}
