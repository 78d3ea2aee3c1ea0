package com.calroto.sdk.internal.messaging;

import android.net.Uri;
import android.util.Log;

import com.calroto.sdk.internal.utils.Logging;

public class ChangeableTransactionHelper {
    private final ChangeableCache cache;
    private final Changeable changeable;
    private final ChangeableTransaction.Type type;

    private ChangeableTransactionHelper(ChangeableCache cache, Uri id, ChangeableTransaction.Type type) {
        this.cache = cache;
        // The changeable is looked up once, at construction, so a cache change after this point is
        // not seen by the operation.
        changeable = cache == null ? null : cache.get(id);
        this.type = type;
    }

    /**
     * Use a ChangeableTransactionHelper to apply a change to a cached changeable inside a transaction.
     *
     * @return True if the transaction was performed, false if it was unable to be performed.
     */
    public static boolean transactedUpdate(ChangeableCache cache, Uri id, ChangeableTransaction.Type type, TransactedOperation txaction) {
        final ChangeableTransactionHelper helper = new ChangeableTransactionHelper(cache, id, type);
        if (helper.cache == null) {
            Logging.log(Log.ERROR, "Failed to perform transactedUpdate due to no cache");
            return false;
        }
        if (helper.changeable == null) {
            Logging.log(Log.ERROR, "Failed to perform transactedUpdate due to no changeable");
            return false;
        }

        // Perform the operation in a transaction
        final ChangeableTransaction transaction = helper.cache.beginTransaction(helper.type);
        // The boolean returned by apply is ignored; the changeable is added and the transaction
        // committed whatever it returns.
        txaction.apply(helper.changeable);
        helper.cache.addChangeable(transaction, helper.changeable);
        // Passing true commits the transaction; on either early return above no transaction is
        // ever begun.
        helper.cache.endTransaction(transaction, true);
        return true;
    }

    /**
     * Mutates the changeable in place; it runs between beginTransaction and endTransaction on the
     * same cache.
     */
    public static interface TransactedOperation {
        public boolean apply(final Changeable changeable);
    }
}
