package com.sydato.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;

/**
 * The week strip above the schedule: the seven days of the selected date's week, each with its
 * weekday and day of month. Days with sessions can be tapped; the selected day is highlighted.
 * Dates come and go as GMT calendars at midnight, as DateUtil makes them.
 */
public class WeekContainerView extends LinearLayout {

    public interface Listener {
        void onDateSelected(Calendar calendar);
    }

    private final List<TextView> dayViews = new ArrayList<>();
    private List<LocalDate> dates = new ArrayList<>();
    private LocalDate selected;
    private Listener listener;

    public WeekContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            TextView day = new TextView(context);
            day.setGravity(Gravity.CENTER);
            day.setPadding(0, 12, 0, 12);
            day.setOnClickListener(dayClickListener);
            addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            dayViews.add(day);
        }
    }

    public void setWeekViewListener(Listener listener) {
        this.listener = listener;
    }

    public void setDates(List<Calendar> calendars) {
        dates = new ArrayList<>();
        for (Calendar calendar : calendars) {
            dates.add(toLocalDate(calendar));
        }
        if (selected == null && !dates.isEmpty()) {
            selected = dates.get(0);
        }
        showWeek();
    }

    /**
     * Selects the date and shows its week; notify passes it on to the listener as well.
     */
    public void setSelectedDate(Calendar calendar, boolean notify) {
        selected = toLocalDate(calendar);
        showWeek();
        if (notify && listener != null) {
            listener.onDateSelected(calendar);
        }
    }

    private void showWeek() {
        setVisibility(dates.isEmpty() ? GONE : VISIBLE);
        if (selected == null) {
            return;
        }
        // Weeks start on Monday.
        LocalDate day = selected.minusDays(selected.getDayOfWeek() - 1);
        for (TextView view : dayViews) {
            boolean hasSessions = dates.contains(day);
            view.setTag(day);
            view.setText(day.dayOfWeek().getAsShortText(Locale.getDefault()) + "\n" + day.getDayOfMonth());
            view.setEnabled(hasSessions);
            view.setSelected(day.equals(selected));
            view.setTextColor(day.equals(selected) ? Color.WHITE : hasSessions ? Color.BLACK : Color.LTGRAY);
            view.setBackgroundColor(day.equals(selected) ? 0xff1565c0 : Color.TRANSPARENT);
            day = day.plusDays(1);
        }
    }

    private final View.OnClickListener dayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setSelectedDate(DateUtil.localDateToGMTCalendar((LocalDate) v.getTag()), true);
        }
    };

    private static LocalDate toLocalDate(Calendar calendar) {
        return new LocalDate(calendar.getTimeInMillis(), ISOChronology.getInstanceUTC());
    }
}
