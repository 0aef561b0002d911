/*
 * Static helpers with no shared state: an age test on dates against the millisecond intervals
 * above, the UTC compare payload built from store CompareInfo lists, and formatting of names,
 * dates and ordinals. Each date formatter is created inside the call that uses it.
 */
package com.selvovia.core;

import com.selvovia.core.store.AbstractStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Time intervals, date formatting and small text helpers shared by the app.
 */
public class Utilities {
    /**
     * Intervals in milliseconds, the unit olderThan takes.
     */
    public static final Long THREE_MINUTES = 3 * 60 * 1000L;
    public static final Long FIFTEEN_MINUTES = 15 * 60 * 1000L;
    public static final Long TWENTY_FOUR_HOURS = 24 * 60 * 60 * 1000L;

    /**
     * True when date is null or lies more than interval milliseconds in the past.
     */
    public static Boolean olderThan(Date date, Long interval) {
        // A null date always counts as too old. The test is strict: with FIFTEEN_MINUTES, a date
        // exactly fifteen minutes old is not older, but one a millisecond older is.
        return date == null || date.getTime() < System.currentTimeMillis() - interval;
    }

    /**
     * Builds the compare payload {"key": [{"id": remote id, "updated_at": long date}, ...]}.
     */
    public static JSONObject ListToJSON(List<AbstractStore<?>.CompareInfo> infos, String key) {
        // The literal Z matches the UTC zone set on the next line; without setTimeZone the text
        // would carry device local time while still claiming UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<Object> items = new ArrayList<Object>();
        for (AbstractStore<?>.CompareInfo info : infos) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("id", info.getRemoteRowId());
            // The time goes out as text in the pattern above, not as a number; a missing time is
            // put as null.
            item.put("updated_at", info.getUpdatedAt() != null ? format.format(info.getUpdatedAt()) : null);
            items.add(new JSONObject(item));
        }
        Map<String, Object> payload = new LinkedHashMap<String, Object>();
        payload.put(key, new JSONArray(items));
        return new JSONObject(payload);
    }

    /**
     * First and last name joined by a space, leaving out a missing part.
     */
    public static String fullName(String first, String last) {
        // Joining and then trimming drops the spare space: first null and last "B" give " B",
        // trimmed to "B"; both null give an empty string.
        return ((first != null ? first : "") + " " + (last != null ? last : "")).trim();
    }

    /**
     * The calendar day as yyyy-MM-dd in the default time zone.
     */
    public static String formatShortDate(Date date) {
        // Uses the device's default zone, so the same Date can give a different day on a device in
        // another zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * Date and time as yyyy-MM-dd HH:mm:ss in the default time zone.
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /**
     * Day of the month, 1 to 31, in the default time zone.
     */
    public static Integer getDayNumberFromDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The number with its English ordinal suffix: 1st, 2nd, 3rd, 4th, 11th, 12th, 13th, 21st.
     */
    public static String ordinalize(Integer number) {
        int n = Math.abs(number);
        String suffix = "th";
        // Values whose last two digits are 11 to 13 keep th: 112 has n % 100 of 12 and stays
        // 112th, while 122 has 22 and reaches the switch with 2, giving 122nd.
        if (n % 100 < 11 || n % 100 > 13) {
            switch (n % 10) {
            case 1:
                suffix = "st";
                break;
            case 2:
                suffix = "nd";
                break;
            case 3:
                suffix = "rd";
                break;
            default:
                break;
            }
        }
        // The suffix is chosen from the magnitude but joined to the signed number, so -3 gives
        // -3rd.
        return number + suffix;
    }

}
