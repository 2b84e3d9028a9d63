package com.brirolin.base.toolkit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and times as the playback and message screens use them: days as "yyyy-MM-dd", times as
 * "yyyy-MM-dd HH:mm:ss", positions in a day as seconds from 00:00:00 (0..86400). Without a time
 * zone argument the phone's zone is used.
 */
public class DateUtil {

    public static final String FORMAT_YMD = "yyyy-MM-dd";
    public static final String FORMAT_YMD_HMS = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat format(String pattern, TimeZone timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        sdf.setTimeZone(timeZone != null ? timeZone : TimeZone.getDefault());
        return sdf;
    }

    /** Seconds of a day as "HH:mm:ss"; 86400 gives "24:00:00". */
    public static String formatTimeHHmmss(int secondOfDay) {
        int s = Math.max(0, secondOfDay);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
    }

    public static String formatTimeHHmm(int secondOfDay) {
        int s = Math.max(0, secondOfDay);
        return String.format(Locale.US, "%02d:%02d", s / 3600, (s % 3600) / 60);
    }

    public static String getTodayDate() {
        return getLastSomeDate(0);
    }

    public static String getYesterdayDate() {
        return getLastSomeDate(1);
    }

    /** The day daysAgo days before today, as "yyyy-MM-dd". */
    public static String getLastSomeDate(int daysAgo) {
        return getLastSomeDate(daysAgo, TimeZone.getDefault());
    }

    public static String getLastSomeDate(int daysAgo, TimeZone timeZone) {
        Calendar c = Calendar.getInstance(timeZone != null ? timeZone : TimeZone.getDefault());
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return format(FORMAT_YMD, timeZone).format(c.getTime());
    }

    /** Today in the given zone, "yyyy-MM-dd". */
    public static String getSDFTimeYMd(TimeZone timeZone) {
        return getLastSomeDate(0, timeZone);
    }

    /** Day of the week, Sunday = 1 .. Saturday = 7, of the day daysAgo days before today. */
    public static int getDayOffWeek(int daysAgo, TimeZone timeZone) {
        Calendar c = Calendar.getInstance(timeZone != null ? timeZone : TimeZone.getDefault());
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /** Day of month of a "yyyy-MM-dd" day; 0 when it does not parse. */
    public static int getCalendarDayOfMonth(String day) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(format(FORMAT_YMD, null).parse(day));
            return c.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** True when day1 is a later day than day2 (both "yyyy-MM-dd"). */
    public static boolean compareToDate(String day1, String day2) {
        if (day1 == null || day2 == null) {
            return false;
        }
        return day1.compareTo(day2) > 0;
    }

    /** Second of the day of "yyyy-MM-dd HH:mm:ss" (or "HH:mm:ss"); 0 when it has no time. */
    public static int getSecondDay(String dateTime) {
        if (dateTime == null) {
            return 0;
        }
        String s = dateTime.trim();
        int space = s.lastIndexOf(' ');
        if (space >= 0) {
            s = s.substring(space + 1);
        }
        return getSecondDayHHMMSS(s);
    }

    /** Second of the day of the instant in the phone's zone. */
    public static int getSecondDay(long timeMillis) {
        return getSecondDay(timeMillis, TimeZone.getDefault());
    }

    /** Second of the day of the instant in the given zone. */
    public static int getSecondDay(long timeMillis, TimeZone timeZone) {
        Calendar c = Calendar.getInstance(timeZone != null ? timeZone : TimeZone.getDefault());
        c.setTimeInMillis(timeMillis);
        return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }

    /** Seconds of "HH:mm:ss"; 0 when it does not parse. */
    public static int getSecondDayHHMMSS(String time) {
        return parseClock(time, 3);
    }

    /** Seconds of "HH:mm"; 0 when it does not parse. */
    public static int getSecondDayHHMM(String time) {
        return parseClock(time, 2);
    }

    private static int parseClock(String time, int parts) {
        if (time == null) {
            return 0;
        }
        String[] p = time.trim().split(":");
        if (p.length < parts) {
            return 0;
        }
        try {
            int seconds = Integer.parseInt(p[0].trim()) * 3600 + Integer.parseInt(p[1].trim()) * 60;
            if (parts > 2) {
                seconds += Integer.parseInt(p[2].trim());
            }
            return seconds;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The second rounded down to its 5-second slot: 43213 gives 43210. */
    public static int getTimeFiveSec(int second) {
        return second - Math.floorMod(second, 5);
    }

    /** A millisecond timestamp rounded down to its 5-second slot. */
    public static long getTimestampFiveSec(long timeMillis) {
        return timeMillis - Math.floorMod(timeMillis, 5000L);
    }

    /** Milliseconds of "yyyy-MM-dd HH:mm:ss" in the phone's zone; 0 when it does not parse. */
    public static long get2MillisYMDHHMMSS(String dateTime) {
        return string2Millis(dateTime, FORMAT_YMD_HMS);
    }

    public static long string2Millis(String time, String pattern) {
        if (time == null) {
            return 0;
        }
        try {
            Date d = format(pattern, null).parse(time.trim());
            return d == null ? 0 : d.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Seconds since the epoch of "yyyy-MM-dd HH:mm:ss" read in the given zone, as text. */
    public static String getTimeStamp(String dateTime, TimeZone timeZone) {
        try {
            Date d = format(FORMAT_YMD_HMS, timeZone).parse(dateTime);
            return d == null ? "0" : String.valueOf(d.getTime() / 1000);
        } catch (ParseException | NullPointerException e) {
            return "0";
        }
    }

    /** The instant's day in the zone is before day ("yyyy-MM-dd"). */
    public static boolean isBeforeDays(TimeZone timeZone, long timeMillis, String day) {
        if (day == null) {
            return false;
        }
        return format(FORMAT_YMD, timeZone).format(new Date(timeMillis)).compareTo(day) < 0;
    }

    /** The instant's day in the zone is after day ("yyyy-MM-dd"). */
    public static boolean isAfterDays(TimeZone timeZone, long timeMillis, String day) {
        if (day == null) {
            return false;
        }
        return format(FORMAT_YMD, timeZone).format(new Date(timeMillis)).compareTo(day) > 0;
    }

    /** Now, "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return format(FORMAT_YMD_HMS, null).format(new Date());
    }

    /** A millisecond timestamp as "yyyy-MM-dd HH:mm:ss". */
    public static String getStrToTime(long timeMillis) {
        return format(FORMAT_YMD_HMS, null).format(new Date(timeMillis));
    }

    /** The phone's time zone id, e.g. "Europe/Paris". */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** Now in the given zone, in the given pattern; "" without a zone. */
    public static String getTimeByZone(TimeZone timeZone, String pattern) {
        if (timeZone == null) {
            return "";
        }
        return format(pattern, timeZone).format(new Date());
    }

    /**
     * Labels of a daily window "HH:mm" to "HH:mm": [start, end], plus a third entry "+1" when the
     * window ends on the next day (end not after start) and withNextDay is set.
     */
    public static List<String> getStartEndTime(String start, String end, boolean withNextDay) {
        List<String> list = new ArrayList<>();
        list.add(start);
        list.add(end);
        if (withNextDay && getSecondDayHHMM(end) <= getSecondDayHHMM(start)) {
            list.add("+1");
        }
        return list;
    }
}
