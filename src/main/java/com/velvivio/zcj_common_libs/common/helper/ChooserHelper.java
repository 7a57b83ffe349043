/*
 * Opens the option and date pickers through PickerUtils and forwards each selection to one shared
 * ResultListener. The listener has to be registered with setResultListener before the user
 * confirms; if it is unset, the selection is dropped. An option pick reports the item text and its
 * index, and a date pick reports a yyyy-MM-dd string with position 0.
 */
package com.velvivio.zcj_common_libs.common.helper;

import android.content.Context;
import android.view.View;

import com.velvivio.zcj_common_libs.common.helper.timepicker.TimePickerView;

import java.util.ArrayList;
import java.util.Date;

public class ChooserHelper {
    private static ChooserHelper instance;
    private Context context;
    private ResultListener listener;

    private ChooserHelper() {

    }

    /**
     * The instance is created on the first call and returned on every later call, so a listener
     * set by one caller is the one every picker reports to.
     */
    public static ChooserHelper getInstance() {
        if (instance == null) {
            instance = new ChooserHelper();
        }
        return instance;
    }

    // 选项选择器
    public void showOptionPicker(int currentPosition, Context context, final ArrayList<String> items) {
        // currentPosition is passed through unchanged; PickerUtils treats it as one-based.
        PickerUtils.showOptionPicker(currentPosition, context, items, new PickerUtils.OnOptionSelectListener() {
            @Override
            public void onSelect(View v, int position) {
                // A null list, or an index at or past the list size, reports nothing instead of
                // throwing from items.get.
                if (listener != null && items != null && position < items.size()) {
                    listener.onResult(items.get(position), position);
                }
            }
        });
    }

    // 日期选择器
    public void showDatePicker(Context context, Date oldDate) {
        this.context = context != null ? context.getApplicationContext() : null;
        PickerUtils.showTimePicker(context, oldDate, TimePickerView.PickerType.YEAR_MONTH_DAY, "yyyy-MM-dd",
                new PickerUtils.OnDateSelectListener() {
                    @Override
                    public void onSelect(String date) {
                        if (listener != null) {
                            // Date picks have no list index, so 0 is sent as the position.
                            listener.onResult(date, 0);
                        }
                    }
                });
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener {
        void onResult(String date, int position);
    }
}
