/*
 * Binds one day's schedule list, a sticky-header list, to ScheduleFragment. It shows a progress
 * view until a cursor adapter arrives and scrolls to the current time when Now reports it pending.
 * It also routes clicks, long clicks and add-to-schedule taps, so blocked actions show the
 * adapter's toast text. Removing a limited event already in the schedule goes through a retained
 * unregister dialog, whose answers come back through onPositive and onNegative.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.sydato.android.R;
import com.sydato.android.app.fragment.ScheduleFragment;
import com.sydato.android.app.fragment.UnregisterDialogFragment;
import com.sydato.android.app.fragment.YesNoDialogFragment;
import com.sydato.android.controller.Now;
import com.sydato.android.model.MyScheduleData;
import com.sydato.android.ui.adapter.ScheduleCursorAdapter;
import com.sydato.android.util.ScheduleUtil;

import org.joda.time.LocalDate;

public class ScheduleFragmentView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, YesNoDialogFragment.YesNoListener,
        ScheduleCursorAdapter.onAddToMyScheduleListener {
    private Toast toast;
    private final StickyListHeadersListView listView;
    private final View progress;
    private ScheduleCursorAdapter adapter;
    private ScheduleFragment fragment;

    private UnregisterDialogFragment dialog;

    public void showNowTime() {
        if (adapter != null) {
            int nowPosition = adapter.getNowPosition();
            // A now position of 0 is already the top, so nothing scrolls and Now is not told the
            // time was shown.
            if (nowPosition > 0) {
                listView.setSelection(nowPosition);
                Now.onNowTimeShown();
            }
        }
    }

    /**
     * While loading, the list is hidden behind the progress view. The pending-now check runs only
     * once loading ends, so the null date passed by the constructor is never checked.
     */
    public void showLoading(boolean isLoading, LocalDate date) {
        progress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        listView.setVisibility(isLoading ? View.GONE : View.VISIBLE);

        if (!isLoading && Now.isNowTimePending(date)) {
            showNowTime();
        }
    }

    public ScheduleFragmentView(View rootView, ScheduleFragment fragment) {
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.list);
        progress = rootView.findViewById(R.id.progress);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        this.fragment = fragment;

        // If the fragment already holds an adapter, it is bound at once with the fragment's date;
        // otherwise the progress view stays up until setAdapter is called.
        if (fragment.getAdapter() == null) {
            showLoading(true, null);
        } else {
            setAdapter(fragment.getAdapter(), fragment.getDate());
        }
    }

    public void setAdapter(ScheduleCursorAdapter adapter, LocalDate date) {
        listView.setAdapter(adapter);
        this.adapter = adapter;
        showLoading(false, date);
        this.adapter.setOnAddToMyScheduleListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // In action mode, items the adapter does not allow to be checked get a toast instead of
        // the fragment's click handling.
        if (fragment.isActionModeShown() && !adapter.isCheckItemAllowed(position)) {
            showToastHelper(view.getContext(), position);
        } else {
            fragment.actionModeAwareClickLogic(position);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean handled;
        // A long click starts action mode only when none is active, the item can be added to the
        // schedule, and checking it is allowed. Every other case shows the toast and still
        // consumes the event.
        if (fragment.getActionMode() == null
                && (adapter.getItem(position).getAddToSchedule())
                && adapter.isCheckItemAllowed(position)) {
            handled = fragment.checkItemThenStartActionMode(position);
        } else {
            showToastHelper(view.getContext(), position);
            handled = true;
        }
        return handled;
    }

    private void showToastHelper(Context context, int position) {
        // A new toast is not built while the previous one is still on screen. A toast is built for
        // an empty message but not shown, so the next check is not blocked by it.
        boolean stillShowing = toast != null && toast.getView().isShown();

        if (!stillShowing) {
            String errorMsg = adapter.getItemClickToastMessage(position);
            toast = Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT);
            if (!TextUtils.isEmpty(errorMsg)) {
                toast.show();
            }
        }
    }

    @Override
    public void onAddToMySchedule(Context context, int position) {
        if (!adapter.isCheckItemAllowed(position)) {
            showToastHelper(context, position);
        } else {
            // If the event is in the schedule and limited, the user is asked before removal. If it
            // is in the schedule but not limited, it is removed directly. If it is not in the
            // schedule, it is added.
            boolean alreadyInSchedule = ScheduleUtil.isAddedToMySchedule(context, adapter.getItemId(position));
            boolean needConfirmation = adapter.getIsItemLimited(position);

            if (alreadyInSchedule && needConfirmation) {
                showConfirmation(adapter.getMyScheduleDataFrom(position));
            } else if (alreadyInSchedule) {
                fragment.removeSchedule(context, adapter.getMyScheduleDataFrom(position));
            } else {
                fragment.addToSchedule(adapter.getMyScheduleDataFrom(position));
            }
        }

    }

    @Override
    public void onPositive() {
        // Removal needs both the stored schedule data and an attached activity. The dialog is
        // dismissed in every case.
        if (dialog != null) {
            if (dialog.getScheduleToRemove() != null && dialog.getActivity() != null) {
                fragment.removeSchedule(dialog.getActivity(), dialog.getScheduleToRemove());
            }
            dialog.dismiss();
        }
    }

    @Override
    public void onNegative() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showConfirmation(MyScheduleData data) {
        // The dialog is created once, retained across configuration changes, and reused. Its
        // schedule data is replaced on each call, and it is only shown while the fragment has an
        // activity.
        if (dialog == null) {
            dialog = UnregisterDialogFragment.create();
            dialog.setRetainInstance(true);
            dialog.setListener(this);
        }
        dialog.setScheduleToRemove(data);
        if(fragment.getActivity() != null) {
            dialog.show(fragment.getActivity().getSupportFragmentManager(), "UNREGISTER_DIALOG");
        }
    }
}
