/*
 * Base class for two-button questions. onCreateDialog creates a builder and lets the subclass's
 * ask fill in the text and attach one shared click listener to the buttons. That listener forwards
 * BUTTON_POSITIVE to onPositive and any other button to onNegative, and does nothing while no
 * listener is set.
 */
package com.sydato.android.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A question with a yes and a no button, answered to its listener. Subclasses ask the question.
 */
public abstract class YesNoDialogFragment extends DialogFragment {

    public interface YesNoListener {
        void onPositive();

        void onNegative();
    }

    /**
     * Null means clicks only close the dialog. It is a plain field, so it is not restored when the
     * fragment is recreated.
     */
    private YesNoListener listener;

    public void setListener(YesNoListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the title, message and button texts.
     */
    protected abstract void ask(AlertDialog.Builder builder, DialogInterface.OnClickListener answer);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ask(builder, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any other button, including a neutral one, counts as no. Closing the dialog
                // without a button, for example with Back, calls neither method.
                if (listener != null && which == DialogInterface.BUTTON_POSITIVE) {
                    listener.onPositive();
                } else if (listener != null) {
                    listener.onNegative();
                }
            }
        });
        return builder.create();
    }
}
