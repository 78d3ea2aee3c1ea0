/*
 * Holds one local row change that is waiting to be synced: its change id, which of five local
 * tables it touched, the row id and the kind of change. Table and ChangeType turn stored table
 * names and integer codes back into constants, and both return null for input they do not know.
 */
package com.calroto.sdk.internal.syncrecon;

import java.util.HashMap;
import java.util.Map;

public class SyncableChange {
    Long changeId;
    Table table;
    Long rowId;
    SyncableChange.ChangeType changeType;

    public final Long getChangeId() {
        return this.changeId;
    }

    public final void setChangeId(Long changeId) {
        this.changeId = changeId;
    }

    public final SyncableChange.Table getTable() {
        return this.table;
    }

    public final void setTable(SyncableChange.Table table) {
        this.table = table;
    }

    public final Long getRowId() {
        return this.rowId;
    }

    public final void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public final SyncableChange.ChangeType getChangeType() {
        return this.changeType;
    }

    public final void setChangeType(SyncableChange.ChangeType changeType) {
        this.changeType = changeType;
    }

    @Override
    public String toString() {
        // For example, change 7 inserting row 42 of messages prints as SyncableChange: (7): INSERT
        // messages.42.
        return "SyncableChange: (" + this.changeId + "): " + this.changeType + " " + this.table.tableName + "." + this.rowId;
    }

    public static enum Table {
        CONVERSATIONS("conversations"),
        CONVERSATION_PARTICIPANTS("conversation_participants"),
        LOCAL_KEYED_VALUES("local_keyed_values"),
        MESSAGES("messages"),
        MESSAGE_RECIPIENT_STATUS("message_recipient_status");

        final String tableName;
        /**
         * Filled on the first fromName call, not when the class loads.
         */
        static final Map<String, SyncableChange.Table> tablesByName = new HashMap<>();

        private Table(String tableName) {
            this.tableName = tableName;
        }

        public static SyncableChange.Table[] getValues() {
            return (SyncableChange.Table[])values().clone();
        }

        public static SyncableChange.Table fromName(String name) {
            // Every constant is added in one go, so the map is empty only before the first lookup.
            if(tablesByName.isEmpty()) {
                for (SyncableChange.Table table : getValues()) {
                    tablesByName.put(table.tableName, table);
                }
            }

            // An unknown name, such as events, returns null.
            return tablesByName.get(name);
        }
    }

    public static enum ChangeType {
        INSERT(0),
        UPDATE(1),
        DELETE(2);

        /**
         * The stored integer form of the change type.
         */
        private final int code;

        private ChangeType(int code) {
            this.code = code;
        }

        public static SyncableChange.ChangeType[] getValues() {
            return (SyncableChange.ChangeType[])values().clone();
        }

        /**
         * A linear search: 1 gives UPDATE and 3 gives null.
         */
        public static SyncableChange.ChangeType fromCode(int code) {
            SyncableChange.ChangeType[] types = getValues();
            int length = types.length;

            for(int index = 0; index < length; ++index) {
                SyncableChange.ChangeType changeType = types[index];
                if(changeType.code == code) {
                    return changeType;
                }
            }

            return null;
        }
    }
}
