/*
 * Pins DateUtil's parsing of text and instants into seconds of day, the reverse formatting, and
 * the day comparisons used to place and expire records.
 */
package com.brirolin.base.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.TimeZone;

/** The playback time line works in seconds of the record day in the device's time zone. */
public class DateUtilTest {

    private static final TimeZone TOKYO = TimeZone.getTimeZone("Asia/Tokyo");

    @Test
    public void secondsOfDayAndBack() {
        assertEquals(12 * 3600 + 5 * 60 + 9, DateUtil.getSecondDay("2024-03-01 12:05:09"));
        // 43509 is 12*3600 + 5*60 + 9, so this formatting inverts the parse on the line above.
        assertEquals("12:05:09", DateUtil.formatTimeHHmmss(43509));
        // A full day of 86400 seconds prints as 24:00:00 and does not wrap to 00:00:00.
        assertEquals("24:00:00", DateUtil.formatTimeHHmmss(86400));
        assertEquals(22 * 3600, DateUtil.getSecondDayHHMM("22:00"));
        // The expected value is 43509 snapped down to a multiple of five: 43509 - 43509 % 5 =
        // 43505.
        assertEquals(43505, DateUtil.getTimeFiveSec(43509));
    }

    @Test
    public void instantIsPlacedInTheDeviceDay() {
        // 2024-03-01 23:59:50 UTC is 2024-03-02 08:59:50 in Tokyo
        long millis = 1709337590000L;
        assertEquals(8 * 3600 + 59 * 60 + 50, DateUtil.getSecondDay(millis, TOKYO));
        assertTrue(DateUtil.isBeforeDays(TOKYO, millis, "2024-03-03"));
        assertTrue(DateUtil.isAfterDays(TOKYO, millis, "2024-03-01"));
        // The instant's own Tokyo day, 2024-03-02, is not before itself, so the comparison is
        // strict.
        assertFalse(DateUtil.isBeforeDays(TOKYO, millis, "2024-03-02"));
        // The expected stamp is in seconds, not milliseconds, and 09:00 in Tokyo is midnight UTC.
        assertEquals("1709251200", DateUtil.getTimeStamp("2024-03-01 09:00:00", TOKYO));
    }

    @Test
    public void saveDaysCutOff() {
        // CloudPlayBackFragment: a record day before the cut-off day has expired
        assertTrue(DateUtil.compareToDate("2024-03-05", "2024-02-28"));
        // Equal days give false, so a record on the cut-off day itself has not expired.
        assertFalse(DateUtil.compareToDate("2024-03-05", "2024-03-05"));
    }
}
