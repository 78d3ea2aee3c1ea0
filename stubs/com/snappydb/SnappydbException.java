// Stub: SnappyDB's SnappydbException (com.snappydb), thrown by the on-disk replacement DBImpl.
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException(String message) {
        super(message);
    }

    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}
