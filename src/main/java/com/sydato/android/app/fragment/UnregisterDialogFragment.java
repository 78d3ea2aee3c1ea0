/*
 * Confirmation shown before a limited session is taken out of My Schedule. The title, message and
 * Unregister button are fixed. The fragment carries the MyScheduleData to remove so whoever
 * handles the answer can read it back with getScheduleToRemove; the fragment itself removes
 * nothing.
 */
package com.sydato.android.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sydato.android.R;
import com.sydato.android.model.MyScheduleData;

/**
 * Asks before a limited session is removed from My Schedule, as its seat is given up.
 */
public class UnregisterDialogFragment extends YesNoDialogFragment {

    /**
     * Held only in a field, not in the arguments, so a fragment recreated by the system has it
     * null until it is set again.
     */
    private MyScheduleData scheduleToRemove;

    public static UnregisterDialogFragment create() {
        return new UnregisterDialogFragment();
    }

    public void setScheduleToRemove(MyScheduleData scheduleToRemove) {
        this.scheduleToRemove = scheduleToRemove;
    }

    public MyScheduleData getScheduleToRemove() {
        return scheduleToRemove;
    }

    @Override
    protected void ask(AlertDialog.Builder builder, DialogInterface.OnClickListener answer) {
        // Both buttons share the one answer listener; the base class tells the positive button
        // from the other one.
        builder.setTitle(R.string.UNREGISTER_TITLE)
                .setMessage(R.string.UNREGISTER_MESSAGE)
                .setPositiveButton(R.string.UNREGISTER, answer)
                .setNegativeButton(android.R.string.cancel, answer);
    }
}
