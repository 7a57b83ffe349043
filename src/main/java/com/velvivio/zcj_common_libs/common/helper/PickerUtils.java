/*
 * Builds two pickers: a date or time picker on TimePickerView, and a single option wheel in a
 * full-screen PopupWindow. Each turns the confirmed choice into a formatted string or an index and
 * passes it to one of the two callback interfaces declared here. Neither listener is null-checked,
 * so callers must supply one. The option picker casts its context to Activity and anchors to the
 * first child of that activity's content view.
 */
package com.velvivio.zcj_common_libs.common.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvivio.zcj_common_libs.R;
import com.velvivio.zcj_common_libs.common.helper.adapter.WheelListAdapter;
import com.velvivio.zcj_common_libs.common.helper.chooselibs.WheelView;
import com.velvivio.zcj_common_libs.common.helper.timepicker.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PickerUtils {
    public static void showTimePicker(Context context, Date oldDate, TimePickerView.PickerType type, final String format,
            final OnDateSelectListener listener) {
        TimePickerView pvTime = new TimePickerView(context, type);
        // Type ALL loads both the date and the time of oldDate; every other type loads only the
        // date part.
        if (type.equals(TimePickerView.PickerType.ALL)) {
            pvTime.setDateTime(oldDate);// 日期
        } else {
            pvTime.setDate(oldDate);//日期
        }
        pvTime.setCyclic(false);
        pvTime.setCenterLabel(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The pattern comes from the caller; for example, "yyyy-MM-dd" yields four-digit
                // year, month and day joined by dashes.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
                String timeStr = simpleDateFormat.format(date);
                listener.onSelect(timeStr);
            }
        });
        pvTime.setTextSize(16);
        pvTime.show();
    }

    public static void showOptionPicker(int currentPosition, Context context, final ArrayList<?> items,
            final OnOptionSelectListener listener) {
        final PopupWindow popupWindow = new PopupWindow();
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_wheel_option,
                null);// 加载选项选择板
        final TextView btnSubmit = (TextView) contentView.findViewById(R.id.btnSubmit);
        final TextView btnCancel = (TextView) contentView.findViewById(R.id.btnCancel);
        btnSubmit.setTextSize(17);
        btnCancel.setTextSize(17);
        btnCancel.setTextColor(ContextCompat.getColor(context, R.color.common_color_gray));
        final WheelView wheelView = (WheelView) contentView.findViewById(R.id.wv_option);
        // currentPosition is one-based, so 3 preselects wheel index 2; 0 or any negative value
        // preselects index 0.
        if (currentPosition > 0) {
            wheelView.setSelectPosition(currentPosition - 1);
        } else {
            wheelView.setSelectPosition(0);
        }
        wheelView.setAdapter(new WheelListAdapter<>(items));
        wheelView.setCyclic(false);
        wheelView.setTextSize(18);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the listener runs, so the callback sees it already
                // closed and can open another picker.
                popupWindow.dismiss();
                listener.onSelect(v, wheelView.getCurrentItem());
            }
        });
        contentView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The content view covers the whole screen. An ACTION_UP whose y lies above the top of
        // ll_container closes the popup. Returning true consumes every touch on the content view.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = v.findViewById(R.id.ll_container).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // On older platform versions, PopupWindow only reacts to outside touches and the back key
        // when a background drawable is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Full width and height make the popup cover the screen, so the area above the panel acts
        // as the tap-to-close zone.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A context that is not an Activity fails this cast with ClassCastException.
        View parent = ((Activity) context).findViewById(android.R.id.content);
        parent = ((ViewGroup) parent).getChildAt(0);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public interface OnDateSelectListener {
        void onSelect(String date);
    }

    public interface OnOptionSelectListener {
        void onSelect(View v, int which);
    }
}
