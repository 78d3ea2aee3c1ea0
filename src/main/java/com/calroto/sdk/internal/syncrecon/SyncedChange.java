/*
 * Holds one change to a synced table: its change id, one of four stream and event tables, the row
 * id and the change kind. Its Table and ChangeType enums convert stored names and integer codes
 * back into constants, giving null when nothing matches.
 */
package com.calroto.sdk.internal.syncrecon;

import java.util.HashMap;
import java.util.Map;

public class SyncedChange {
    Long changeId;
    SyncedChange.Table table;
    Long rowId;
    SyncedChange.ChangeType changeType;

    public final Long getChangeId() {
        return this.changeId;
    }

    public final void setChangeId(Long changeId) {
        this.changeId = changeId;
    }

    public final SyncedChange.Table getTable() {
        return this.table;
    }

    public final void setTable(SyncedChange.Table table) {
        this.table = table;
    }

    public final Long getRowId() {
        return this.rowId;
    }

    public final void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public final SyncedChange.ChangeType getChangeType() {
        return this.changeType;
    }

    public final void setChangeType(SyncedChange.ChangeType changeType) {
        this.changeType = changeType;
    }

    @Override
    public String toString() {
        // For example, change 9 deleting row 5 of streams prints as SyncedChange: (9): DELETE
        // streams.5.
        return "SyncedChange: (" + this.changeId + "): " + this.changeType + " " + this.table.tableName + "." + this.rowId;
    }

    public static enum Table {
        EVENTS("events"),
        REMOTE_KEYED_VALUES("remote_keyed_values"),
        STREAMS("streams"),
        STREAM_MEMBERS("stream_members");

        final String tableName;
        /**
         * Built lazily by the first fromName call.
         */
        static final Map<String, SyncedChange.Table> tablesByName = new HashMap<>();

        private Table(String tableName) {
            this.tableName = tableName;
        }

        public static SyncedChange.Table[] getValues() {
            return (SyncedChange.Table[])values().clone();
        }

        public static SyncedChange.Table fromName(String name) {
            // The map is filled with all four tables at once, so later calls skip this loop.
            if(tablesByName.isEmpty()) {
                for (SyncedChange.Table table : getValues()) {
                    tablesByName.put(table.tableName, table);
                }
            }

            // A local table name such as messages is not in this map and returns null.
            return tablesByName.get(name);
        }
    }

    public static enum ChangeType {
        INSERT(0),
        UPDATE(1),
        DELETE(2);

        /**
         * The integer code stored for the change kind.
         */
        private final int code;

        private ChangeType(int code) {
            this.code = code;
        }

        public static SyncedChange.ChangeType[] getValues() {
            return (SyncedChange.ChangeType[])values().clone();
        }

        /**
         * Scans every constant: 0 gives INSERT, and a negative or unknown code gives null.
         */
        public static SyncedChange.ChangeType fromCode(int code) {
            SyncedChange.ChangeType[] types = getValues();
            int length = types.length;

            for(int index = 0; index < length; ++index) {
                SyncedChange.ChangeType changeType = types[index];
                if(changeType.code == code) {
                    return changeType;
                }
            }

            return null;
        }
    }
}
