/*
 * Converts logged local changes into the sync-side records that a later post sends. Each logged
 * change is dispatched on its table and on whether it is a DELETE, then removed from the log.
 * Non-delete message changes load the message parts and upload every part that has no inline data
 * before the message event is made. An exception, from an upload or a persistence call, ends the
 * pass before that change is deleted, so it and all later changes stay logged.
 */
package com.calroto.sdk.internal.syncrecon.recon;

import com.calroto.sdk.internal.syncrecon.SyncableChange;
import com.calroto.transport.sync.SyncTransport;
import com.calroto.transport.thrift.sync.Content;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns local changes to conversations and messages (logged as syncable changes) into what the
 * sync posts: new and deleted streams, unposted events and dirty metadata. Large message parts are
 * uploaded here, before their event is made.
 */
public final class OutboundRecon {
    private OutboundRecon() {
    }

    public interface Contract {
        Persistence getOutboundPersistence();

        SyncTransport getTransport();
    }

    public interface Persistence {
        List<SyncableChange> getSyncableChanges();

        void deleteSyncableChange(SyncableChange change);

        void createStream(long conversationRowId);

        void deleteStream(long conversationRowId);

        List<Content> getMessageParts(long messageRowId);

        void createMessageEvent(long messageRowId, List<Content> parts);

        void createDeletionEvent(long messageRowId);

        void createReadEvent(long recipientStatusRowId);

        void putRemoteValue(long localValueRowId);
    }

    public static void reconcile(Contract contract) throws Exception {
        Persistence persistence = contract.getOutboundPersistence();
        for (SyncableChange change : persistence.getSyncableChanges()) {
            long rowId = change.getRowId();
            boolean deleted = change.getChangeType() == SyncableChange.ChangeType.DELETE;
            switch (change.getTable()) {
                // Any change that is not a DELETE, an update included, calls createStream for the
                // conversation row.
                case CONVERSATIONS:
                    if (deleted) {
                        persistence.deleteStream(rowId);
                    } else {
                        persistence.createStream(rowId);
                    }
                    break;
                case MESSAGES:
                    if (deleted) {
                        persistence.createDeletionEvent(rowId);
                    } else {
                        // Parts are read, uploaded where needed, and only then passed to
                        // createMessageEvent, so the event holds download slots rather than local
                        // file parts.
                        persistence.createMessageEvent(rowId, upload(contract.getTransport(), persistence.getMessageParts(rowId)));
                    }
                    break;
                // Every change type on a recipient status row makes a read event; DELETE is not
                // told apart here.
                case MESSAGE_RECIPIENT_STATUS:
                    persistence.createReadEvent(rowId);
                    break;
                // Every change type on a local keyed value is put as a remote value.
                case LOCAL_KEYED_VALUES:
                    persistence.putRemoteValue(rowId);
                    break;
                default:
                    break;
            }
            // Reached only when the branch above returned normally.
            persistence.deleteSyncableChange(change);
        }
    }

    /**
     * Parts without inline data are held in files; each is uploaded and replaced by the slot the
     * receivers download it from.
     */
    private static List<Content> upload(SyncTransport transport, List<Content> parts) throws Exception {
        // Keeps the parts' order. Inline parts are passed on as they are. For [inline text, file
        // image] the result is [the same text object, a new Content with the image's id, mimeType
        // and size and the slot's downloadUrl]. The new Content carries no data, and no other
        // field is copied from the original part or from the slot.
        List<Content> posted = new ArrayList<>();
        for (Content part : parts) {
            if (part.data == null) {
                Content slot = transport.uploadContent(part);
                Content uploaded = new Content();
                uploaded.id = part.id;
                uploaded.mimeType = part.mimeType;
                uploaded.size = part.size;
                uploaded.downloadUrl = slot.downloadUrl;
                part = uploaded;
            }
            posted.add(part);
        }
        return posted;
    }
}
