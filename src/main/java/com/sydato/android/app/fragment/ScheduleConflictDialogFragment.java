/*
 * Yes/no prompt shown before sessions that overlap My Schedule are added. The caller sets whether
 * several sessions are being added and which existing sessions clash, then shows it. ask picks the
 * singular or plural intro and appends one bullet line per clashing session. Both buttons share
 * the base class's answer listener, which tells yes from no.
 */
package com.sydato.android.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sydato.android.R;
import com.sydato.android.guide.GuideEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks whether to add sessions that overlap sessions already in My Schedule, naming those.
 */
public class ScheduleConflictDialogFragment extends YesNoDialogFragment {

    /**
     * False unless set, so the singular wording is used by default.
     */
    private boolean addingMultipleEvents;
    /**
     * Starts empty so ask still works if the setter is never called; the message is then only the
     * intro. Must not be set to null, because ask iterates it.
     */
    private List<GuideEvent> guideEvents = new ArrayList<>();

    public void setAddingMultipleEvents(boolean addingMultipleEvents) {
        this.addingMultipleEvents = addingMultipleEvents;
    }

    public void setGuideEvents(List<GuideEvent> guideEvents) {
        this.guideEvents = guideEvents;
    }

    @Override
    protected void ask(AlertDialog.Builder builder, DialogInterface.OnClickListener answer) {
        StringBuilder message = new StringBuilder(getString(addingMultipleEvents
                ? R.string.SCHEDULE_CONFLICT_MULTIPLE : R.string.SCHEDULE_CONFLICT_SINGLE));
        // For example, clashes named Keynote and Lunch give the intro followed by "\n• Keynote\n•
        // Lunch".
        for (GuideEvent event : guideEvents) {
            message.append("\n• ").append(event.getName());
        }
        builder.setTitle(R.string.SCHEDULE_CONFLICT_TITLE)
                .setMessage(message)
                .setPositiveButton(R.string.ADD_ANYWAY, answer)
                .setNegativeButton(android.R.string.cancel, answer);
    }
}
