/*
 * Holds one key-value pair of strings attached to a conversation or message row, together with a
 * key category, a revision number and an update time. The owner is identified by objectType plus
 * objectRowId. The two nested enums map their constants to outside forms: KeyType to an int code
 * and ObjectType to a lowercase name. Equality and hashing use only the owner and the key, so
 * entries with different values or revisions under one key count as the same entry.
 */
package com.calroto.sdk.internal.messaging.models;

import java.util.Date;

public class LocalKeyedValueImpl {

    private Long rowId;

    /**
     * The ownership of the value is tied to the ObjectType and the ObjectRowId.
     */
    private Long objectRowId;
    private ObjectType objectType;

    private KeyType keyType;
    private String key;
    private String value;

    private Long revision;
    private Date updatedAt;

    public final Long getRowId() {
        return rowId;
    }

    public final void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public final Date getUpdatedAt() {
        return updatedAt;
    }

    public final void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public final ObjectType getObjectType() {
        return objectType;
    }

    public final void setObjectType(ObjectType objectType) {
        this.objectType = objectType;
    }

    public final Long getObjectRowId() {
        return objectRowId;
    }

    public final void setObjectRowId(Long objectRowId) {
        this.objectRowId = objectRowId;
    }

    public final KeyType getKeyType() {
        return keyType;
    }

    public final void setKeyType(KeyType keyType) {
        this.keyType = keyType;
    }

    public final String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final Long getRevision() {
        return revision;
    }

    public final void setRevision(Long revision) {
        this.revision = revision;
    }

    /**
     * Each key category carries a fixed int code; fromValue reverses it, so 2 gives
     * SYNCABLE_CONFIGURATION and any code other than 0, 1 or 2 gives null.
     */
    public static enum KeyType {
        TRANSIENT(0),
        SYNCABLE_METADATA(1),
        SYNCABLE_CONFIGURATION(2);

        private final int value;

        private KeyType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        public static KeyType fromValue(int value) {
            for (KeyType curr : KeyType.values()) {
                if (curr.value == value)
                    return curr;
            }
            return null;
        }
    }

    public static enum ObjectType {
        CONVERSATION("conversation"), MESSAGE("message");

        private final String wireName;

        private ObjectType(String wireName) {
            this.wireName = wireName;
        }

        public final String getWireName() {
            return wireName;
        }

        /**
         * Matches by exact, case-sensitive name, so "message" gives MESSAGE while "Message", an
         * unknown name or null gives null.
         */
        public static ObjectType fromWireName(String wireName) {
            for (ObjectType objectType : ObjectType.getAll()) {
                if (objectType.getWireName().equals(wireName))
                    return objectType;
            }
            return null;
        }

        /**
         * Returns a fresh copy of the constants array, so callers may change it without affecting
         * the enum.
         */
        public static ObjectType[] getAll() {
            return ObjectType.values().clone();
        }

    }

    /**
     * Compares key, objectRowId (two null row IDs count as a match) and objectType; rowId,
     * keyType, value, revision and updatedAt are ignored.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (other == null || getClass() != other.getClass())
            return false;

        LocalKeyedValueImpl otherLocalKeyedValue = (LocalKeyedValueImpl) other;

        if (!key.equals(otherLocalKeyedValue.key))
            return false;

        if (objectRowId != null ? !objectRowId.equals(otherLocalKeyedValue.objectRowId) : otherLocalKeyedValue.objectRowId != null)
            return false;

        if (objectType != otherLocalKeyedValue.objectType)
            return false;

        return true;
    }

    /**
     * Combines the same three fields as equals with the usual multiply-by-31 scheme, counting a
     * null objectRowId as 0.
     */
    @Override
    public int hashCode() {
        int result = objectType.hashCode();
        result = 31 * result + (objectRowId != null ? objectRowId.hashCode() : 0);
        result = 31 * result + key.hashCode();
        return result;
    }
}
