/*
 * Wraps a bottom-sheet Dialog holding a DateTimePickerView whose wheels cover 1900 to 2100. The
 * constructor builds the dialog, fills the wheels with the current time and wires Cancel and
 * Confirm; the setters adjust the picker before show. On Confirm, the picker's time string is
 * parsed back into a Date and passed to the listener.
 */
package com.velvivio.zcj_common_libs.common.helper.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velvivio.zcj_common_libs.R;
import com.velvivio.zcj_common_libs.common.helper.chooselibs.WheelView;
import com.velvivio.zcj_common_libs.common.helper.datepicker.DateTimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器：底部弹出，滚轮由 DateTimePickerView 按 PickerType 设置，确定时回调所选时间。
 */
public class TimePickerView {

    public enum PickerType {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH_DAY_HOUR, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final Dialog dialog;
    private final View contentView;
    private final DateTimePickerView picker;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, PickerType type) {
        dialog = new Dialog(context, R.style.Dialog_Common_Sheet);
        contentView = View.inflate(context, R.layout.pickerview_time, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and content height, pinned to the bottom edge by the gravity above.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        picker = new DateTimePickerView(contentView.findViewById(R.id.timepicker), type);
        picker.setStartYear(START_YEAR);
        picker.setEndYear(END_YEAR);
        // Starts at the current date and time, so show works without a setDate call.
        setDate(new Date());

        contentView.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        contentView.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            if (timeSelectListener != null) {
                try {
                    // The picker's string must match "yyyy-MM-dd HH:mm"; if parsing fails the
                    // listener is not called, but the dialog still closes.
                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(picker.getTime());
                    timeSelectListener.onTimeSelect(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            dialog.dismiss();
        });
    }

    // 设置选中日期（时分取当前值）
    public void setDate(Date date) {
        // Passes the whole date, hour and minute included, to setDateTime.
        setDateTime(date);
    }

    // 设置选中日期和时间
    public void setDateTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        // A null date falls back to now.
        if (date != null) calendar.setTime(date);
        // Calendar.MONTH counts from 0, so January is passed as 0.
        picker.setTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public void setCyclic(boolean cyclic) {
        picker.setCyclic(cyclic);
    }

    // 单位只显示在选中项
    public void setCenterLabel(boolean centerLabel) {
        // Only these five wheels are updated; each id must be a WheelView in the layout or the
        // cast fails.
        int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min};
        for (int id : ids) {
            ((WheelView) contentView.findViewById(id)).setCenterLabel(centerLabel);
        }
    }

    public void setTextSize(float size) {
        picker.setTextSize(size);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.timeSelectListener = listener;
    }

    public void show() {
        dialog.show();
    }


}
