/*
 * Holds a license key together with its validity window, stored as seconds since the epoch. It
 * turns that window into Dates for display and for an expiry test against the device clock.
 */
package com.garvinex.licenseclient.pojo;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenseInfo {
    /**
     * license key
     * */
    public String key;

    /**
     * 授权开始时间
     * */
    public long start;

    /**
     * 授权结束时间
     * */
    public long end;

    /**
     * 构造方法
     * */
    public LicenseInfo(long start, long end, String key) {
        this.key = key;
        this.start = start;
        this.end = end;
    }

    /**
     * 获得授权开始日期
     * */
    public Date getStartDate() {
        // Seconds times 1000 gives the millisecond value Date expects. start is a long, so the
        // product stays long; for example, 1700 becomes 1700000 ms.
        return new Date(this.start * 1000);
    }

    /**
     * 获得授权结束日期
     * */
    public Date getEndDate() {
        return new Date(this.end * 1000);
    }

    /**
     * 判断授权是否过期
     *
     * @return false 未过期；true 已过期
     * */
    public boolean isOutDate() {
        // Starts as expired, so only the final branch below can clear the flag.
        boolean isOutDate = true;

        Date curDate = new Date(System.currentTimeMillis());
        Date startDate = new Date(this.start * 1000);
        Date endDate = new Date(this.end * 1000);

        // before and after are strict comparisons, so a current time exactly equal to start or end
        // still counts as valid.
        if (curDate.before(startDate)) {
            Log.e("NiseLicense", "当前日期早于授权开始日期，当前系统日期: " + curDate.toString() + ",授权开始日期: " + startDate.toString());
        } else if (curDate.after(endDate)) {
            Log.e("NiseLicense", "当前日期晚于授权结束日期，当前系统日期: " + curDate.toString() + ",授权结束日期: " + endDate.toString());
        } else if (endDate.before(startDate)) {
            Log.e("LicenseInfo", "授权开始日期晚于授权结束日期，" + " 授权开始日期: "+ startDate.toString() + ", 授权结束日期： " + endDate.toString());
        } else {
            isOutDate = false;
        }

        return isOutDate;
    }

    /**
     * 授权信息的文本显示内容
     * */
    @Override
    public String toString() {
        Date startDate = new Date(this.start*1000);
        Date endDate = new Date(this.end*1000);

        // Uses the default-locale date-only format, so the text follows the device language and
        // leaves out the time of day.
        final DateFormat df = SimpleDateFormat.getDateInstance();
        String startTime = df.format(startDate);
        // Calling isOutDate here also writes its log line, so printing an expired license logs an
        // error.
        if (isOutDate()) {
            return "本机授权已过期————" +
                    "开始时间: " + df.format(startDate) +
                    ", 结束时间: " + df.format(endDate);
        } else {
            return "本机已授权————" +
                    "开始时间: " + df.format(startDate) +
                    ", 结束时间: " + df.format(endDate);
        }

    }
}
