/*
 * Pins the date helpers' formatting, parsing and calendar rules, using fixed local times from a
 * builder and a few values relative to the current clock. The expected strings fix each pattern:
 * dash and slash dates, 24-hour times and zero-padded durations.
 */
package com.velvivio.zcj_common_libs.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    /**
     * Builds a local timestamp from a one-based month. clear() drops the seconds and milliseconds
     * so the comparisons are exact.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void formatsAndParses() {
        long t = at(2023, 3, 5, 9, 7);
        assertEquals("2023-03-05", DateUtils.formatDate(t));
        assertEquals("2023-03-05 09:07", DateUtils.formatDateTime(t));
        assertEquals("2023/03/05", DateUtils.getYearMonthDate1(t));
        // 3723000 ms is 3723 s, which is 1 h 2 min 3 s.
        assertEquals("01:02:03", DateUtils.formatDuration(3723000));
        // a time stamp prints as date and time, the walk timer's elapsed time as a duration
        assertEquals("2023-03-05 09:07:00", DateUtils.formatTime(t));
        assertEquals("00:01:35", DateUtils.formatTime(95000));
        assertEquals(t, DateUtils.parseDateTime("2023-03-05 09:07"));
        assertEquals("", DateUtils.formatTimestamp(""));
        assertEquals("周日", DateUtils.getDayofWeek(t));
    }

    @Test
    public void dayRules() {
        List<String> days = DateUtils.getDays(90);
        assertEquals(90, days.size());
        // The last of the 90 entries is today's month and day, so the list ends at the current
        // date.
        assertEquals(new java.text.SimpleDateFormat("MM/dd").format(new java.util.Date()), days.get(89));

        // a birthday later than now is flagged
        assertEquals(1, DateUtils.compareDates(new java.util.Date(), DateUtils.parseDate("2999-01-01")));
        // The two times are only two hours apart but fall on either side of midnight, so the count
        // goes by calendar day rather than by whole 24-hour spans.
        assertEquals(1, DateUtils.daysBetween(new java.util.Date(at(2024, 2, 28, 23, 0)), new java.util.Date(at(2024, 2, 29, 1, 0))));

        // the birthday of this year not yet reached counts one year less
        Calendar now = Calendar.getInstance();
        Calendar birth = (Calendar) now.clone();
        birth.add(Calendar.YEAR, -3);
        birth.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(2, DateUtils.getAge(birth.getTimeInMillis()));
    }
}
