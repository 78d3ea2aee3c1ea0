package com.calroto.sdk.exceptions;

/**
 * A failure of the SDK. Types with a server error code carry its number, so a server error maps
 * to its type; local failures have negative codes.
 */
public class LayerException extends RuntimeException {
    public LayerException(Type type) {
        this(type, type.toString(), null);
    }

    public LayerException(Type type, String message) {
        this(type, message, null);
    }

    public LayerException(Type type, Throwable cause) {
        // With a cause, the message is the cause's own message, which may be null; with no cause
        // it is the type name.
        this(type, cause == null ? type.toString() : cause.getMessage(), cause);
    }

    public LayerException(Type type, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    private final Type type;

    public Type getType() {
        return type;
    }

    public enum Type {
        UNKNOWN(1),
        INTERNAL_SERVER_ERROR(3),
        UNAUTHORIZED(17),
        CONTENT_NOT_FOUND(24),
        DEVICE_PERSISTENCE_FAILURE(-1);

        private final int code;

        Type(int code) {
            this.code = code;
        }

        /**
         * @return The type of a server error code, or null when none has it
         */
        public static Type fromErrorCode(int code) {
            // A linear scan over all types. A code no type carries, such as 2, gives null rather
            // than UNKNOWN, so callers must handle null.
            for (Type type : values()) {
                if (type.code == code) return type;
            }
            return null;
        }
    }
}
