/*
 * Formats, parses and compares millisecond timestamps with SimpleDateFormat and Calendar in the
 * device's default time zone. All formatting goes through the private format helper, which builds
 * a new SimpleDateFormat on each call, so no formatter instance is shared between threads. Local
 * calendar days are counted by getDayIndex, which daysBetween builds on. Every age method ends in
 * getAge(Date).
 */
package com.velvivio.zcj_common_libs.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间格式化、解析与计算。时间戳均为毫秒。
 */
public class DateUtils {
    /**
     * 86,400,000 ms, a fixed 24 hours that does not follow daylight-saving changes.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, where Sunday is 1, so index 0 is 周日 and index 6 is
     * 周六.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    // yyyy-MM-dd HH:mm:ss；不足一年的值是时长（如遛狗计时），按 formatDuration 为 HH:mm:ss
    public static String formatTime(long millis) {
        // The threshold is 365 days, 31,536,000,000 ms; 3,723,000 falls below it and prints
        // 01:02:03, while current epoch timestamps are far above it.
        if (millis < 365 * DAY) return formatDuration(millis);
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    // yyyy-MM-dd
    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String formatDate(Date date) {
        return formatDate(date.getTime());
    }

    // yyyy-MM-dd HH:mm
    public static String formatDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    // MM-dd
    public static String formatShortDate(long millis) {
        return format("MM-dd", millis);
    }

    // yyyy/MM/dd
    public static String getYearMonthDate1(long millis) {
        return format("yyyy/MM/dd", millis);
    }

    // 到期日 yyyy-MM-dd
    public static String formatExpiry(long millis) {
        return formatDate(millis);
    }

    // 轨迹列表时间 MM-dd HH:mm
    public static String formatListTime(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    // 地图标记时间 HH:mm
    public static String formatMarkTime(long millis) {
        return format("HH:mm", millis);
    }

    // yyyy-MM-dd；空串或非数字返回空串
    public static String formatTimestamp(String millis) {
        // TextUtils.isEmpty is true for null as well as for the empty string.
        if (TextUtils.isEmpty(millis)) return "";
        try {
            return formatTimestamp(Long.parseLong(millis));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static String formatTimestamp(long millis) {
        return formatDate(millis);
    }

    // 时间戳转日期字符串 yyyy-MM-dd HH:mm:ss
    public static String getDefaultDate(long millis) {
        return formatTime(millis);
    }

    // 建档时间 yyyy-MM-dd
    public static String getFromTime(long millis) {
        return formatDate(millis);
    }

    // 时长：HH:mm:ss，例如 3723000 毫秒为 01:02:03
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        // Hours do not wrap at 24, so 90,000,000 ms gives 25:00:00; milliseconds below a whole
        // second are dropped by the integer division.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    // 当前年份 yyyy
    public static String getYears() {
        return format("yyyy", System.currentTimeMillis());
    }

    // 最近 count 天（MM/dd），最后一项为今天
    public static List<String> getDays(int count) {
        List<String> days = new ArrayList<>();
        long now = System.currentTimeMillis();
        // Counts down so the list runs oldest first: count 3 gives two days ago, yesterday and
        // today, and count 0 or less gives an empty list. Each step subtracts exactly 24 hours
        // from the current instant.
        for (int i = count - 1; i >= 0; i--) {
            days.add(format("MM/dd", now - i * DAY));
        }
        return days;
    }

    // 本地日期的天序号，相邻两天相差 1
    public static int getDayIndex(long millis) {
        // Adding the zone offset at that instant turns UTC millis into local wall-clock millis
        // before the division. At UTC+8, 57,600,000 plus 28,800,000 is 86,400,000, so the index is
        // 1, though in UTC it is still day 0.
        return (int) ((millis + TimeZone.getDefault().getOffset(millis)) / DAY);
    }

    // 星期：周一…周日
    public static String getDayofWeek(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // A Sunday maps through WEEK[0] to 周日.
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    // "MM/dd"（今年）的星期；无法解析时原样返回
    public static String getDayofWeek(String monthDay) {
        try {
            Calendar day = Calendar.getInstance();
            // The current year is prefixed so that a value like 03/15 parses as a full date in
            // this year. Any failure falls to the catch, including a null argument, which becomes
            // the text null.
            day.setTime(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).parse(Calendar.getInstance().get(Calendar.YEAR) + "/" + monthDay));
            day.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
            return getDayofWeek(day.getTimeInMillis());
        } catch (Exception e) {
            return monthDay;
        }
    }

    // 毫秒字符串转日期；空串或非数字为 null
    public static Date toDate(String millis) {
        if (TextUtils.isEmpty(millis)) return null;
        try {
            return new Date(Long.parseLong(millis));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // yyyy-MM-dd 转日期，解析失败为 null
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    // yyyy-MM-dd HH:mm:ss（或 yyyy-MM-dd HH:mm、犬牌上报的 yyMMdd HH:mm:ss）转毫秒，解析失败为 0
    public static long parseDateTime(String dateTime) {
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyMMdd HH:mm:ss"};
        for (String pattern : patterns) {
            try {
                // parse reads a leading match and ignores trailing text, so the pattern with
                // seconds must come before the one without; otherwise a full input would parse
                // with its seconds dropped. A null argument throws NullPointerException on each
                // attempt and so ends at 0.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateTime).getTime();
            } catch (ParseException | NullPointerException e) {
                // 试下一种格式
            }
        }
        return 0;
    }

    // second 晚于 first 为 1，早于为 -1，相同为 0
    public static int compareDates(Date first, Date second) {
        // Long.signum reduces the millisecond difference to exactly -1, 0 or 1, so two times 1 ms
        // apart compare as unequal.
        return Long.signum(second.getTime() - first.getTime());
    }

    // from 到 to 相差的天数（按本地日期），to 在前为负
    public static int daysBetween(Date from, Date to) {
        if (from == null || to == null) return 0;
        // Counts local calendar-day boundaries, not 24-hour spans: 23:59 on one day to 00:01 the
        // next gives 1.
        return getDayIndex(to.getTime()) - getDayIndex(from.getTime());
    }

    // 周岁
    public static int getAge(Date birthday) {
        if (birthday == null) return 0;
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        // Starts from the difference in calendar years; the check below corrects it when this
        // year's birthday is still ahead.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // 今年生日未到减一岁
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) age--;
        // Born on the 10th of a month, with today the 9th of that month three years on, the year
        // difference of 3 drops to 2. A future birthday gives a negative count, which this clamps
        // to 0.
        return Math.max(age, 0);
    }

    public static int getAge(long birthday) {
        // The long overloads always wrap the value in a Date, so birthday 0 is the epoch, not a
        // missing birthday.
        return getAge(new Date(birthday));
    }

    public static int getAgeYears(long birthday) {
        return getAge(birthday);
    }

    public static int calculateAge(long birthday) {
        return getAge(birthday);
    }
}
