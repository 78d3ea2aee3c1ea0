/*
 * Shows a failure message with Retry and Cancel buttons and passes the choice to the listener set
 * with setActionClickListener. The dialog does no work of its own; the listener decides whether to
 * download again.
 */
package com.sydato.android.app.activity.tour.media;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.TourTrackSelectionActivity;

/**
 * Tells that the tour's media could not be downloaded and offers to try again.
 */
public class RetryDownloadMediaDialogFragment extends DialogFragment {

    /**
     * The only link back to the caller; the dialog keeps no other state.
     */
    private ActionClickListener actionClickListener;

    public static RetryDownloadMediaDialogFragment newInstance() {
        return new RetryDownloadMediaDialogFragment();
    }

    public void setActionClickListener(ActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    public void show(TourTrackSelectionActivity activity) {
        show(activity.getSupportFragmentManager(), "retryDownloadMedia");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.TOUR_MEDIA_DOWNLOAD_FAILED)
                .setPositiveButton(R.string.RETRY, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is read when the button is pressed, so one set after show
                        // still hears the choice. With none set, either button only closes the
                        // dialog.
                        if (actionClickListener != null) {
                            actionClickListener.onPositive();
                        }
                    }
                })
                .setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (actionClickListener != null) {
                            actionClickListener.onNegative();
                        }
                    }
                })
                .create();
    }

    public interface ActionClickListener {
        void onPositive();

        void onNegative();
    }
}
