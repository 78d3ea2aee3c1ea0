/*
 * Holds a named string value attached to a stream or event object, tagged with a key type and a
 * sync version. Equality and hashing use only object type, object id and key name. Two instances
 * for the same key on the same object are therefore equal whatever their values, and a hash set
 * keeps only one of them. The nested enums map their constants to and from integer codes and
 * lowercase wire names.
 */
package com.calroto.sdk.internal.messaging.models;

import java.util.Date;

public class RemoteKeyedValueImpl {

    private Long localId;
    private Date createdAt;

    /**
     * kind of object the value belongs to
     */
    private ObjectType objectType;
    /**
     * numeric id of the object we are tracking
     */
    private Long objectId;
    /**
     * what type of metadata is this
     */
    private KeyType keyType;
    /**
     * the key name
     */
    private String keyName;
    /**
     * the value stored under the key
     */
    private String keyValue;
    private Long syncVersion;

    public final Long getLocalId() {
        return localId;
    }

    public final void setLocalId(Long localId) {
        this.localId = localId;
    }

    public final Date getCreatedAt() {
        return createdAt;
    }

    public final void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public final ObjectType getObjectType() {
        return objectType;
    }

    public final void setObjectType(ObjectType objectType) {
        this.objectType = objectType;
    }

    public final Long getObjectId() {
        return objectId;
    }

    public final void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public final KeyType getKeyType() {
        return keyType;
    }

    public final void setKeyType(KeyType keyType) {
        this.keyType = keyType;
    }

    public final String getKeyName() {
        return keyName;
    }

    public final void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public final String getKeyValue() {
        return keyValue;
    }

    public final void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public final Long getSyncVersion() {
        return syncVersion;
    }

    public final void setSyncVersion(Long syncVersion) {
        this.syncVersion = syncVersion;
    }

    /**
     * keyName must be non-null on this instance, or equals throws NullPointerException; objectId
     * may be null on both sides and still match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RemoteKeyedValueImpl that = (RemoteKeyedValueImpl) o;

        if (!keyName.equals(that.keyName)) return false;
        if (objectId != null ? !objectId.equals(that.objectId) : that.objectId != null) return false;
        // Enum constants are singletons, so comparing references is enough, and two null types
        // count as equal.
        return objectType == that.objectType;

    }

    @Override
    public int hashCode() {
        // objectType and keyName must be set before hashing, since a null in either throws here.
        // The hash uses the same three fields as equals, so equal instances hash alike.
        int result = objectType.hashCode();
        result = 31 * result + (objectId != null ? objectId.hashCode() : 0);
        result = 31 * result + keyName.hashCode();
        return result;
    }

    public enum KeyType {
        TRANSIENT(0),
        SYNCABLE_METADATA(1),
        SYNCABLE_CONFIGURATION(2);

        private final int code;

        KeyType(int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }

        /**
         * Scans the three constants in order, so fromCode(2) returns SYNCABLE_CONFIGURATION. An
         * unknown code such as 5 returns null rather than throwing.
         */
        public static KeyType fromCode(int code) {
            for (KeyType keyType : KeyType.values()) {
                if (keyType.code == code) {
                    return keyType;
                }
            }
            return null;
        }
    }

    public enum ObjectType {
        STREAM("stream"),
        EVENT("event");

        private final String wireName;

        ObjectType(String wireName) {
            this.wireName = wireName;
        }

        public final String getWireName() {
            return wireName;
        }

        public static ObjectType fromWireName(String wireName) {
            for (ObjectType objectType : ObjectType.values()) {
                // The match is case-sensitive: "event" gives EVENT, while "Event" or a null
                // argument matches nothing and the method returns null.
                if (objectType.wireName.equals(wireName)) {
                    return objectType;
                }
            }
            return null;
        }
    }
}
