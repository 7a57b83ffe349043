/*
 * Full-screen popup for picking a pet's age on two wheels: years from "0岁" to "19岁" and months
 * from "0个月" to "11个月". Wheel changes and finished scrolls update yearValue and monthValue and
 * enlarge the matching label. Finishing a year scroll rebuilds the month wheel, which drops its
 * "0个月" entry while year 0 is chosen. The confirm button turns the two labels into a
 * PetAgeChoiceBean for the listener and closes the popup; cancel only closes it, and taps on the
 * content panel are ignored.
 */
package com.velvivio.lbpet.base.widgets.itemview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvivio.lbpet.base.R;
import com.velvivio.lbpet.base.bean.PetAgeChoiceBean;
import com.velvivio.lbpet.base.model.AddressListModel;
import com.velvivio.zcj_common_libs.widgets.wheelview.OnWheelScrollListener;
import com.velvivio.zcj_common_libs.widgets.wheelview.WheelView;
import com.velvivio.zcj_common_libs.widgets.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class PetAgePopupWindow extends PopupWindow implements View.OnClickListener {

    private int selectedYear;
    private int selectedMonth;
    List<AddressListModel> addressList = new ArrayList<AddressListModel>();
    private ArrayList<String> yearList = new ArrayList<String>();
    private ArrayList<String> monthList = new ArrayList<String>();
    private View contentLayout;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private PetAgeWheelAdapter yearAdapter;
    private PetAgeWheelAdapter monthAdapter;

    /**
     * Default labels, replaced in the constructor only when both x and y are non-empty. They must
     * match list entries exactly, or the index lookups fall back to 0.
     */
    private String yearValue = "2岁";
    private String monthValue = "5个月";
    // 字体大小
    private int selectedTextSize = 14;
    private int normalTextSize = 12;
    private Activity activity;
    private TextView sureButton;
    private TextView cancelButton;
    private PetAgeChoiceListener listener;

    public interface PetAgeChoiceListener {
        void onClick(PetAgeChoiceBean petAgeChoiceBean, int x, int y);
    }

    /**
     * x and y must be non-null, because isEmpty is called on both. If either one is empty, both
     * defaults are kept.
     */
    public PetAgePopupWindow(final Activity activity, String x, String y) {
        super(activity);
        this.activity = activity;
        if (!(x.isEmpty()) && !(y.isEmpty())) {
            this.yearValue = x;
            this.monthValue = y;
        }
        View view = View.inflate(activity, R.layout.edit_petage_pop_layout,
                null);
        // The lists are filled before any adapter is built, because the adapters and the index
        // lookups read them.
        yearList.addAll(buildYearList());
        monthList.addAll(buildMonthList());
        // 初始化控件
        yearWheel = (WheelView) view.findViewById(R.id.wv_address_area);
        monthWheel = (WheelView) view.findViewById(R.id.wv_address_street);
        contentLayout = view.findViewById(R.id.ly_myinfo_changeaddress_child);
        sureButton = (TextView) view.findViewById(R.id.btn_myinfo_sure);
        cancelButton = (TextView) view.findViewById(R.id.btn_myinfo_cancel);
        // 设置PopupWindow属性
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // 设置PopupWindow背景
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // 设置选择监听
        contentLayout.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        yearWheel
                .addChangingListener((wheel, oldValue, newValue) -> onYearChanged(wheel, oldValue, newValue));
        // The month wheel is rebuilt only after a year scroll finishes, because moving to or from
        // year 0 changes the month list.
        yearWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingFinished(WheelView wheel) {
                updateMonthWheel(activity, wheel.getCurrentItem());
                String currentText = (String) (yearAdapter.getItemText(wheel
                        .getCurrentItem()));
                highlightSelected(currentText, yearAdapter);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
        });
        monthWheel
                .addChangingListener((wheel, oldValue, newValue) -> onMonthChanged(wheel,oldValue,newValue));
        monthWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) (monthAdapter.getItemText(wheel
                        .getCurrentItem()));
                highlightSelected(currentText, monthAdapter);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }
        });
        // Built before setCurrentItem, since the year listeners read yearAdapter. The adapter and
        // the wheel get the same start index, so both begin on yearValue.
        yearAdapter = new PetAgeWheelAdapter(activity, yearList, indexOfYear(yearValue),
                selectedTextSize, normalTextSize);
        yearWheel.setVisibleItems(5);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(indexOfYear(yearValue));
        // With the default "2岁", the full 12-entry month list is used and "5个月" sits at index 5.
        updateMonthWheel(activity, indexOfYear(yearValue));
    }

    private void onMonthChanged(WheelView wheel, int oldValue, int newValue) {
        monthValue = (String) monthAdapter.getItemText(wheel.getCurrentItem());
        highlightSelected(monthValue, monthAdapter);
    }

    private void onYearChanged(WheelView wheel, int oldValue, int newValue) {
        yearValue = (String) yearAdapter.getItemText(wheel.getCurrentItem());
        highlightSelected(yearValue, yearAdapter);
    }

    /**
     * Each item view whose text equals content gets size 14 and every other view gets 12. These
     * are the same values held in selectedTextSize and normalTextSize.
     */
    public void highlightSelected(String content,
                                  PetAgeWheelAdapter childAdapter) {
        ArrayList<View> list = childAdapter.getItemViews();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) list.get(i);
            String currentText = textView.getText().toString();
            if (content.equals(currentText)) {
                textView.setTextSize(14);
            } else {
                textView.setTextSize(12);
            }
        }
    }

    public void setOnPetAgeCListener(PetAgeChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == sureButton) {
            if (listener != null) {
                selectedYear = indexOfYear(yearValue);
                selectedMonth = indexOfMonth(monthValue);
                // While year 0 is chosen the month list starts at "1个月", so the index is one less
                // than the month count and adding 1 restores it. For example, "3个月" sits at index
                // 2 and becomes 3. For other years the index already equals the count.
                if (selectedYear == 0)
                    selectedMonth = selectedMonth + 1;
                String strAge="";
                // Examples: "2岁" with "5个月" gives "2岁5个月", "2岁" with "0个月" gives "2岁", and "0岁"
                // with "3个月" gives "3个月".
                if (selectedYear > 0) {
                    if (selectedMonth > 0) {
                        strAge = yearValue + monthValue;
                    } else {
                        strAge = yearValue;
                    }
                } else {
                    strAge = monthValue;
                }
                PetAgeChoiceBean petAgeChoiceBean=new PetAgeChoiceBean();
                petAgeChoiceBean.setStrAge(strAge);
                petAgeChoiceBean.setStrYear(yearValue);
                petAgeChoiceBean.setStrMouth(monthValue);
                petAgeChoiceBean.setYear(selectedYear);
                petAgeChoiceBean.setMouth(selectedMonth);
                // The last two arguments are the unadjusted indices, so with year 0 the month
                // index here is one lower than the bean's month.
                listener.onClick(petAgeChoiceBean, indexOfYear(yearValue), indexOfMonth(monthValue));
            }
        } else if (v == cancelButton) {
        } else if (v == contentLayout) {
            // Taps on the content panel return early, so the popup stays open; confirm and cancel
            // both fall through to dismiss.
            return;
        }
        dismiss();
    }

    // 根据当前的年，更新月WheelView的信息
    private void updateMonthWheel(Activity activity, int index) {
        // For year index 0 the "0个月" entry is removed, leaving 11 entries, and monthValue is
        // looked up again in the shorter list. If monthValue was "0个月" the lookup misses and
        // returns 0, so monthValue becomes "1个月". Otherwise it is unchanged, e.g. "5个月" is now at
        // index 4.
        if (index == 0) {
            monthList.clear();
            monthList.addAll(buildMonthList());
            monthList.remove(0);
            int currentItem = indexOfMonth(monthValue);
            monthValue = monthList.get(currentItem);
        } else {
            monthList.clear();
            monthList.addAll(buildMonthList());
        }
        // A new adapter is built on every call because the list contents and the start index may
        // change. It holds the same monthList object that indexOfMonth searches.
        monthAdapter = new PetAgeWheelAdapter(activity, monthList,
                indexOfMonth(monthValue), selectedTextSize, normalTextSize);
        monthWheel.setVisibleItems(5);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCurrentItem(indexOfMonth(monthValue));
    }

    // 年、月的数据索引
    public int indexOfYear(String strYearValue) {
        // Linear search in which an unknown label maps to 0, the same as "0岁". Entry i is "i岁", so
        // the index equals the age in years.
        int size = yearList.size();
        for (int i = 0; i < size; i++) {
            if (strYearValue.equals(yearList.get(i))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Searches the current monthList, so the result depends on whether the shorter year-0 list is
     * active; a miss returns 0.
     */
    public int indexOfMonth(String value) {
        int size = monthList.size();
        for (int i = 0; i < size; i++) {
            if (value.equals(monthList.get(i))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Wheel adapter over a list of labels, showing each one in R.id.tempValue of item_birth_year.
     * It keeps the list reference, so later changes to that list show in its count and texts.
     */
    private class PetAgeWheelAdapter extends AbstractWheelTextAdapter {

        ArrayList<String> items;

        protected PetAgeWheelAdapter(Context context, ArrayList<String> items,
                                     int current, int currentSize, int textSize) {
            super(context, R.layout.item_birth_year, 0, current,
                    currentSize, textSize);
            this.items = items;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // An empty list yields an empty string instead of reading a missing entry.
            if (items.size() > 0) {
                return "" + items.get(index);
            }
            return "";
        }
    }

    // 年
    public List<String> buildYearList() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < 20; i++) {
            list.add(i + "岁");
        }
        return list;
    }

    // 月
    public List<String> buildMonthList() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < 12; i++) {
            list.add(i + "个月");
        }
        return list;
    }

}
