/*
 * Parses one JSON link entry into a row model with a title, subtitle, optional image, gb_url and
 * optional rank, and places it within a list. Entries with a start field get an event subtitle
 * built from start and end timestamps. Others get their label reformatted for the locale when it
 * matches one of several month-first date patterns. Links sort by rank with unranked ones last,
 * and setPosition marks a row as top, middle, bottom or solo.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.ScheduleUtil;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class Link implements Comparable<Link> {

    private String title;
    private String subtitle;
    private Uri image;
    private String gbUri;
    /**
     * Null when the JSON had no rank; such links sort after ranked ones.
     */
    private Integer rank;
    /**
     * One of TOP, BOTTOM, MIDDLE or SOLO; a no-argument instance starts at 0, which equals TOP.
     */
    private int position;

    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    public static final int MIDDLE = 2;
    public static final int SOLO = 3;
    /**
     * Format of the start and end fields of event links.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * This and the next two formats are the accepted label formats: date with time first, then
     * date alone, then a date-time with a time-only end.
     */
    private static final DateTimeFormatter sLinkFormatDate = DateTimeFormat.forPattern("MM/dd/yyyy");
    private static final DateTimeFormatter sLinkFormatTime = DateTimeFormat.forPattern("hh:mm a");
    private static final DateTimeFormatter sLinkFormatDateTime = DateTimeFormat.forPattern("MM/dd/yyyy hh:mm a");

    /**
     * Set by every parse call and read by getLocaleFormattedDateTime, so labels are localized with
     * the context of the latest parse.
     */
    private static Context sContext;

    public static Link parse(JSONObject data, GuideBundle bundle, Context context) throws JSONException {
        sContext = context;
        Link link;

        // The presence of a start key, even an empty one, picks the event path; an empty start
        // then gives a null subtitle.
        if (data.has("start")) {
            link = parseEvent(data, bundle, context);
        } else {
            link = parseDefault(data, bundle);
        }

        return link;
    }

    private static Link parseDefault(JSONObject data, GuideBundle bundle) throws JSONException {
        Link link = parseCommon(data, bundle);
        // The label key is required; getString throws JSONException when it is missing.
        String label = getLocaleFormattedDateTime(data.getString("label"));
        link.setSubtitle(label);

        return link;
    }

    private static Link parseEvent(JSONObject data, GuideBundle bundle, Context context) throws JSONException {
        Link link = parseCommon(data, bundle);
        link.setSubtitle(getEventSubtitle(data, context));

        return link;
    }

    private static Link parseCommon(JSONObject data, GuideBundle bundle) throws JSONException {
        Link link = new Link();

        // The image key is required; an empty value means no image, otherwise it is resolved to a
        // file in the guide bundle.
        String image = data.getString("image");
        if (TextUtils.isEmpty(image)) {
            link.setImage(null);
        } else {
            link.setImage(bundle.getFileUri(image));
        }

        link.setTitle(data.getString("title"));
        link.setGbUri(data.getString("gb_url"));

        // Rank is optional and otherwise stays null.
        if (data.has("rank")) {
            link.setRank(data.getInt("rank"));
        }

        return link;
    }

    private static String getEventSubtitle(JSONObject data, Context context) throws JSONException {
        String subtitle = null;
        String startDate = data.getString("start");
        // optString gives an empty string when end is absent, so a start-only event gets one
        // date-time string formatted against today's date.
        String endDate = data.optString("end");
        if (!TextUtils.isEmpty(startDate)) {
            LocalDateTime start = FORMATTER.parseLocalDateTime(startDate);
            LocalDateTime end = null;
            if(!TextUtils.isEmpty(endDate)) {
                end = FORMATTER.parseLocalDateTime(data.getString("end"));
            }
            if(end == null) {
                subtitle = ScheduleUtil.getDateTimeString(context, start, LocalDate.now());
            }else {
                subtitle = ScheduleUtil.getRangeStringWithDate(context, start, end);
            }
        }

        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean hasSubtitle() {
        return !TextUtils.isEmpty(subtitle);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean hasImage() {
        return image != null;
    }

    public Uri getImage() {
        return image;
    }

    public void setImage(Uri image) {
        this.image = image;
    }

    public boolean hasGbUri() {
        return !TextUtils.isEmpty(gbUri);
    }

    public String getGbUri() {
        return gbUri;
    }

    public void setGbUri(String gbUri) {
        this.gbUri = gbUri;
    }

    public boolean hasRank() {
        return rank != null;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public int getPosition() {
        return position;
    }

    /**
     * With size 4, position 0 is TOP, 3 is BOTTOM, and 1 and 2 are MIDDLE; with size 1 the row is
     * SOLO whatever the position.
     */
    public void setPosition(int position, int size) {
        if (size == 1) {
            this.position = SOLO;
        } else if (position == 0) {
            this.position = TOP;
        } else if (position == size - 1) {
            this.position = BOTTOM;
        } else {
            this.position = MIDDLE;
        }
    }

    @Override
    public int compareTo(Link another) {
        int result = 0;

        // ranked links sort before unranked ones
        if (!hasRank()) {
            if (another.hasRank()) {
                result = 1;
            }
        } else {
            if (!another.hasRank()) {
                result = -1;
            } else {
                // Two ranked links sort by ascending rank, so rank 1 comes before rank 5; two
                // unranked links compare as equal.
                result = rank.compareTo(another.rank);
            }
        }

        return result;
    }

    /**
     * For links built in code; the row is placed at TOP.
     */
    public Link(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        this.position = TOP;
    }

    public Link() {

    }

    /**
     * Tries the three label formats in turn, logging each parse failure. If none match, the raw
     * label is returned unchanged.
     */
    private static String getLocaleFormattedDateTime(String dateTimeString) {
        String linkStringLocale = dateTimeString;
        try {
            LocalDateTime linkLocalDateTime = sLinkFormatDateTime.parseLocalDateTime(dateTimeString);
            linkStringLocale = DateUtil.getLocalizedDateTime(sContext, linkLocalDateTime.toDate());
        } catch (IllegalArgumentException exceptionDateTime) {
            exceptionDateTime.printStackTrace();

            try {
                LocalDateTime linkLocalDate = sLinkFormatDate.parseLocalDateTime(dateTimeString);
                linkStringLocale = DateUtil.getLocalizedDateString(sContext, linkLocalDate.toDate());
            } catch (IllegalArgumentException exceptionDate) {
                exceptionDate.printStackTrace();

                try {
                    String[] split = dateTimeString.split(" - ");

                    // plain labels without a range are kept as they are
                    if (split.length > 1) {
                        // The start must carry a date and a time and the end only a time; both go
                        // to the same-day range formatter.
                        LocalDateTime linkLocalDateTimeStart = sLinkFormatDateTime.parseLocalDateTime(split[0]);
                        LocalDateTime linkLocalDateTimeEnd = sLinkFormatTime.parseLocalDateTime(split[1]);
                        linkStringLocale = DateUtil.getLocalizedDateTimeRangeSameDay(sContext, linkLocalDateTimeStart.toDate(), linkLocalDateTimeEnd.toDate());
                    }
                } catch (IllegalArgumentException exceptionDateRange) {
                    exceptionDateRange.printStackTrace();
                }
            }
        }

        return linkStringLocale;
    }

}
