/*
 * Bound to the main looper, so handleMessage and any dialog it shows run on the main thread,
 * whichever thread sends the check's message. handleMessage parses the answer and compares it with
 * getSavedVersion. It then starts DownloadGuide through update, asks first through askToUpdate, or
 * reports back through send. Each outcome the user hears goes as a one-key Bundle message to a new
 * UpdateHandler for the guide.
 */
package com.sydato.android.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sydato.android.R;
import com.sydato.android.guide.GuideOption;
import com.sydato.android.guide.GuideOptionDao;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.dao.query.WhereCondition;

/**
 * Reads the answer of a guide's version check ({"version": n}) and, when the server has a newer
 * version than the one the guide was saved with (its "version" option), downloads it: at once, or
 * after the user agrees when showDetailDialog is set. With showDetailDialog the user also hears
 * when there is no update or the check failed.
 */
public class VersionCheckHandler extends Handler {

    private final Guide.Summary summary;
    private final boolean showDetailDialog;
    private final Context context;

    public VersionCheckHandler(Guide.Summary summary, boolean showDetailDialog, Context context) {
        super(Looper.getMainLooper());
        this.summary = summary;
        this.showDetailDialog = showDetailDialog;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        int guideId = summary.id.intValue();
        UpdateHandler updateHandler = new UpdateHandler(guideId, context);
        Bundle data = msg.getData();
        int version;
        try {
            // A message whose "finished" is not 1 is handled like unparsable text, by throwing
            // into the shared catch; Bundle.getInt gives 0 when the key is absent.
            if (data.getInt("finished") != 1) {
                throw new JSONException("No answer");
            }
            version = new JSONObject(data.getString("Stream")).getInt("version");
        } catch (JSONException e) {
            if (showDetailDialog) {
                send(updateHandler, "error");
            }
            return;
        }

        // Example: server version 5 against a saved 4 updates, while 4 against 4 does not. A guide
        // with no usable saved version counts as 0, so any positive server version updates it.
        if (version > getSavedVersion(guideId)) {
            if (showDetailDialog) {
                askToUpdate(guideId, updateHandler);
            } else {
                update(guideId, updateHandler);
            }
        } else if (showDetailDialog) {
            send(updateHandler, "noUpdates");
        }
    }

    private void askToUpdate(final int guideId, final UpdateHandler updateHandler) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.UPDATE_AVAILABLE)
                .setMessage(context.getString(R.string.UPDATE_AVAILABLE_MSG, summary.getName()))
                .setNegativeButton(R.string.LATER, null)
                .setPositiveButton(R.string.UPDATE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        update(guideId, updateHandler);
                    }
                })
                .show();
    }

    private void update(int guideId, UpdateHandler updateHandler) {
        // The guide must be among the downloaded guides, because its product identifier is read
        // straight from GuideSet.
        String productIdentifier = GuideSet.get().getDownloadedWithId(guideId).getProductIdentifier();
        new DownloadGuide(context, guideId, productIdentifier, updateHandler).start();
    }

    private static int getSavedVersion(int guideId) {
        GuideOptionDao optionDao = Persistence.GUIDE_SESSION.get((long) guideId).getGuideOptionDao();
        // Takes the first option whose key is "version"; a missing row and a value that is not an
        // integer both give 0.
        GuideOption option = optionDao.queryBuilder().where(GuideOptionDao.Properties.Key.eq("version"), new WhereCondition[0]).limit(1).unique();
        try {
            return option == null ? 0 : Integer.parseInt(option.getValue());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void send(Handler handler, String key) {
        Message message = handler.obtainMessage();
        Bundle data = new Bundle();
        // The receiver tells outcomes apart by which key is set to 1, such as "error" or
        // "noUpdates".
        data.putInt(key, 1);
        message.setData(data);
        handler.sendMessage(message);
    }
}
