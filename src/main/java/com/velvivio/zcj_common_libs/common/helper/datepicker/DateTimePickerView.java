/*
 * Drives five wheels (year, month, day, hour, minute) found in a root view, each filled with a
 * WheelRangeAdapter, and keeps the day range in step with the chosen month and year. setTime looks
 * up the wheels, so it must run before setTextSize, setCyclic or getTime. Wheel positions are
 * zero-based offsets: the year index is added to startYear, and the month and day indexes are one
 * less than their values. The picker type decides which wheels are hidden and the text size.
 * Hidden wheels still hold values that getTime reads.
 */
package com.velvivio.zcj_common_libs.common.helper.datepicker;

import android.content.Context;
import android.view.View;

import com.velvivio.zcj_common_libs.R;
import com.velvivio.zcj_common_libs.common.helper.adapter.WheelRangeAdapter;
import com.velvivio.zcj_common_libs.common.helper.chooselibs.OnItemSelectedListener;
import com.velvivio.zcj_common_libs.common.helper.chooselibs.WheelView;
import com.velvivio.zcj_common_libs.common.helper.timepicker.TimePickerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class DateTimePickerView {
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minWheel;
    /**
     * With the defaults, the year wheel spans 1970 to 2017 inclusive, which is 48 entries, and
     * index 0 means 1970.
     */
    private int startYear = 1970;
    private int endYear = 2017;
    // Type
    private TimePickerView.PickerType type;
    private View rootView;

    public DateTimePickerView(View view, TimePickerView.PickerType type) {
        super();
        this.rootView = view;
        this.type = type;
        setView(view);
    }

    /**
     * monthOfYear is zero-based (0 is January) because it is used directly as the month wheel
     * index, while dayOfMonth is one-based. For example, year 2000 with startYear 1970 selects
     * year index 30.
     */
    public void setTime(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {

        int tagYear = year;
        // Months are matched as strings: the first list holds the 31-day months, the second the
        // 30-day months, and any other value falls to the February branch.
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = {"4", "6", "9", "11"};

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);
        Context context = rootView.getContext();

        // Year
        yearWheel = (WheelView) rootView.findViewById(R.id.year);
        yearWheel.setAdapter(new WheelRangeAdapter(startYear, endYear));
        yearWheel.setLabel(context.getString(R.string.pickerview_year));
        yearWheel.setCurrentItem(year - startYear);

        // Month
        monthWheel = (WheelView) rootView.findViewById(R.id.month);
        monthWheel.setAdapter(new WheelRangeAdapter(1, 12));
        monthWheel.setLabel(context.getString(R.string.pickerview_month));
        monthWheel.setCurrentItem(monthOfYear);

        // Day
        dayWheel = (WheelView) rootView.findViewById(R.id.day);
        // monthOfYear + 1 turns the index back into a calendar month, so index 1 gives "2", which
        // matches neither list. February then gets 29 days when the year is divisible by 4 but not
        // by 100, or by 400: 2000 gets 29 and 1900 gets 28.
        if (list_big.contains(String.valueOf(monthOfYear + 1))) {
            dayWheel.setAdapter(new WheelRangeAdapter(1, 31));
        } else if (list_little.contains(String.valueOf(monthOfYear + 1))) {
            dayWheel.setAdapter(new WheelRangeAdapter(1, 30));
        } else {
            // 闰年
            if ((tagYear % 4 == 0 && tagYear % 100 != 0) || (tagYear % 400 == 0))
                dayWheel.setAdapter(new WheelRangeAdapter(1, 29));
            else
                dayWheel.setAdapter(new WheelRangeAdapter(1, 28));
        }
        dayWheel.setLabel(context.getString(R.string.pickerview_day));
        // The day wheel starts at 1, so day 15 is index 14.
        dayWheel.setCurrentItem(dayOfMonth - 1);

        // Hour
        hourWheel = (WheelView) rootView.findViewById(R.id.hour);
        hourWheel.setAdapter(new WheelRangeAdapter(0, 23));
        hourWheel.setLabel(context.getString(R.string.pickerview_hours));
        hourWheel.setCurrentItem(hourOfDay);

        // Minute
        minWheel = (WheelView) rootView.findViewById(R.id.min);
        minWheel.setAdapter(new WheelRangeAdapter(0, 59));
        minWheel.setLabel(context.getString(R.string.pickerview_minutes));
        minWheel.setCurrentItem(minute);

        // 添加"年"监听
        OnItemSelectedListener wheelListener_year = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The wheel index is turned back into a calendar year by adding startYear, read at
                // the time of the event.
                int year_num = index + startYear;
                // 28 stays only in the non-leap February branch, which is the one branch that does
                // not assign maxDay.
                int maxDay = 28;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if ((list_big.contains(String.valueOf(monthWheel.getCurrentItem() + 1)))) {
                    dayWheel.setAdapter(new WheelRangeAdapter(1, 31));
                    maxDay = 31;
                } else if ((list_little.contains(String.valueOf(monthWheel.getCurrentItem() + 1)))) {
                    dayWheel.setAdapter(new WheelRangeAdapter(1, 30));
                    maxDay = 30;
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
                        dayWheel.setAdapter(new WheelRangeAdapter(1, 29));
                        maxDay = 29;
                    } else
                        dayWheel.setAdapter(new WheelRangeAdapter(1, 28));
                }
                // 判断当前wheel日期是否超过当前wheel月份日期
                if (dayWheel.getCurrentItem() > (maxDay - 1)) {
                    // After the day range shrinks, a day past the new end is pulled back to the
                    // last valid day. For example, index 30 (day 31) with a 29-day February
                    // becomes index 28.
                    dayWheel.setCurrentItem(maxDay - 1);
                }
            }
        };

        // 添加"月"监听
        OnItemSelectedListener wheelListener_month = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The month index is zero-based, so index 0 is checked as "1".
                int month_num = index + 1;
                int maxDay = 28;

                if ((list_big.contains(String.valueOf(month_num)))) {
                    dayWheel.setAdapter(new WheelRangeAdapter(1, 31));
                    maxDay = 31;
                } else if ((list_little.contains(String.valueOf(month_num)))) {
                    dayWheel.setAdapter(new WheelRangeAdapter(1, 30));
                    maxDay = 30;
                } else {
                    // The year is rebuilt from the year wheel using the same leap-year rule as the
                    // year listener.
                    if (((yearWheel.getCurrentItem() + startYear) % 4 == 0 && (yearWheel.getCurrentItem() + startYear) % 100 != 0) || (yearWheel.getCurrentItem() + startYear) % 400 == 0) {
                        dayWheel.setAdapter(new WheelRangeAdapter(1, 29));
                        maxDay = 29;
                    } else
                        dayWheel.setAdapter(new WheelRangeAdapter(1, 28));
                }
                // This clamps the day exactly as the year listener does, so a change of month
                // cannot leave day 31 in a 30-day month.
                if (dayWheel.getCurrentItem() > (maxDay - 1)) {
                    dayWheel.setCurrentItem(maxDay - 1);
                }
            }

        };
        // The listeners are attached only here, so the day range follows month and year changes
        // only after setTime has run.
        yearWheel.setOnItemSelectedListener(wheelListener_year);
        monthWheel.setOnItemSelectedListener(wheelListener_month);

        // 根据选择器类型指定字体大小并隐藏不需要的滚轮
        int textSize = 0;
        // Any type not listed falls to the default size of 5.
        switch (type) {
            case ALL:
                textSize = 15;
                break;
            case YEAR_MONTH_DAY:
                textSize = 20;
                hourWheel.setVisibility(View.GONE);
                minWheel.setVisibility(View.GONE);
                break;
            case HOURS_MINS:
                textSize = 20;
                yearWheel.setVisibility(View.GONE);
                monthWheel.setVisibility(View.GONE);
                dayWheel.setVisibility(View.GONE);
                break;
            case MONTH_DAY_HOUR_MIN:
                textSize = 15;
                yearWheel.setVisibility(View.GONE);
                break;
            case YEAR_MONTH_DAY_HOUR:
                textSize = 15;
                minWheel.setVisibility(View.GONE);
                break;
            case YEAR_MONTH:
                textSize = 20;
                dayWheel.setVisibility(View.GONE);
                hourWheel.setVisibility(View.GONE);
                minWheel.setVisibility(View.GONE);
                break;
            default:
                textSize = 5;
                break;
        }

        // 字体显示大小
        this.setTextSize(textSize);
    }

    /**
     * The wheel fields stay null until setTime assigns them, so calling this earlier throws
     * NullPointerException.
     */
    public void setTextSize(float sz) {
        dayWheel.setTextSize(sz);
        monthWheel.setTextSize(sz);
        yearWheel.setTextSize(sz);
        hourWheel.setTextSize(sz);
        minWheel.setTextSize(sz);
    }

    /**
     * Like setTextSize, this needs setTime to have run first.
     */
    public void setCyclic(boolean cyclic) {
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
        hourWheel.setCyclic(cyclic);
        minWheel.setCyclic(cyclic);
    }

    /**
     * Builds the string without zero padding: year index 30, month index 2, day index 4, hour 9
     * and minute 5 give "2000-3-5 9:5" when startYear is 1970.
     */
    public String getTime() {
        StringBuffer sb = new StringBuffer();
        sb.append((yearWheel.getCurrentItem() + startYear)).append("-")
                .append((monthWheel.getCurrentItem() + 1)).append("-")
                .append((dayWheel.getCurrentItem() + 1)).append(" ")
                .append(hourWheel.getCurrentItem()).append(":").append(minWheel.getCurrentItem());
        return sb.toString();
    }

    /**
     * This only replaces the root; the wheels are not looked up again until the next setTime.
     */
    public void setView(View view) {
        this.rootView = view;
    }

    /**
     * A new start year affects adapters built by later setTime calls. getTime and the listeners
     * add the current field value, so changing it after setTime shifts the reported year.
     */
    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    /**
     * The end year is read only when setTime builds the year adapter.
     */
    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }
}
