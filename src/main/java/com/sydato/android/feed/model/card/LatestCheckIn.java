package com.sydato.android.feed.model.card;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Card with the attendees who checked in last, newest first.
 */
public class LatestCheckIn extends FeedCard {

    /**
     * Gson fills this from the "attendances" key; it stays null when the payload lacks that key.
     */
    @SerializedName("attendances")
    private List<Attendance> mAttendanceList;

    public List<Attendance> getAttendanceList() {
        return mAttendanceList;
    }

    public void setAttendanceList(List<Attendance> attendanceList) {
        mAttendanceList = attendanceList;
    }
}
