/*
 * A full-screen popup with three linked wheels for picking a province, a city and a district, each
 * level fetched from the server on demand. Construction starts the province request, and each
 * response fills a name array, rebuilds its wheel through setupWheel and then requests the next
 * level for the current selection. A province change therefore cascades to cities and then to
 * districts, and stopping a wheel after scrolling starts the same cascade from that level. The
 * names and ids of the current choice live in shared fields that the confirm button hands to the
 * AddressSelectListener. City and district responses are dropped if the selection changed while
 * they were loading.
 */
package com.velvivio.lbpet.base.widgets.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvivio.lbpet.base.R;
import com.velvivio.lbpet.base.dto.AddressDto;
import com.velvivio.lbpet.base.model.AddressListModel;
import com.velvivio.lbpet.base.model.AddressQModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.zcj_common_libs.image.LogUtils;
import com.velvivio.zcj_common_libs.widgets.wheelview.OnWheelScrollListener;
import com.velvivio.zcj_common_libs.widgets.wheelview.WheelView;
import com.velvivio.zcj_common_libs.widgets.wheelview.adapters.WheelTextAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.zalritra.restlib.RestCallback;

/**
 * 选择市县弹出窗
 */
public class AddressPickerPopup extends PopupWindow implements View.OnClickListener{
    /**
     * Collects a snapshot of names and ids after each successful city load and each successful
     * district load; entries are only ever appended.
     */
    List<AddressListModel> addressList = new ArrayList<>();
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    private TextView cancelView;
    private TextView sureView;
    private View contentView;
    private View wheelContainer;
    private Activity activity;
    /**
     * Name arrays keyed by their parent: provinces under the fixed key "00", cities under the
     * province name and districts under the city name; setupWheel reads them with the same keys.
     */
    private Map<String, String[]> provinceArrays = new HashMap<>();
    private Map<String, String[]> cityArrays = new HashMap<>();
    private Map<String, String[]> districtArrays = new HashMap<>();
    /**
     * These lists are the same objects handed to the wheel adapters, so refilling them changes
     * what an existing adapter shows.
     */
    private ArrayList<String> provinceNames = new ArrayList<>();
    private ArrayList<String> cityNames = new ArrayList<>();
    private ArrayList<String> districtNames = new ArrayList<>();
    /**
     * Text of the item under each wheel, updated by the changing listeners and used to find the
     * index to keep when a wheel is rebuilt.
     */
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedDistrict = "";
    /**
     * Sizes passed to each adapter for the selected item and for the others; highlightItem applies
     * the same 14 and 12 directly.
     */
    private int selectedTextSize = 14;
    private int normalTextSize = 12;
    private AddressSelectListener listener;

    /**
     * Server results for the current levels; index i in each list matches index i in the names
     * list built from it in the same order.
     */
    private List<AddressDto> provinceList;
    private List<AddressDto> cityList;
    private List<AddressDto> districtList;
    /**
     * Name and id of the current choice that onClick reports; an empty string means that level is
     * not chosen.
     */
    private  String districtName;
    private String provinceName;
    private String cityName;
    private String provinceId;
    private String cityId;
    private String districtId;
    private AddressWheelAdapter provinceAdapter;
    private AddressWheelAdapter cityAdapter;
    private AddressWheelAdapter districtAdapter;

    public AddressPickerPopup(final Activity activity) {
        super(activity);
        this.activity = activity;
        View menuView = View.inflate(activity, R.layout.base_popup_choice_area, null);
        provinceWheel = menuView.findViewById(R.id.wv_address_province);
        cityWheel = menuView.findViewById(R.id.wv_address_city);
        districtWheel = menuView.findViewById(R.id.wv_address_district);
        wheelContainer = menuView.findViewById(R.id.ly_myinfo_changeaddress);
        contentView = menuView.findViewById(R.id.ly_myinfo_changeaddress_child);
        sureView = menuView.findViewById(R.id.btn_myinfo_sure);
        cancelView = menuView.findViewById(R.id.btn_myinfo_cancel);

        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // Focusable lets the popup take touches and back presses; the translucent background dims
        // the screen behind the content.
        this.setBackgroundDrawable(new ColorDrawable(0xB0000000));

        // Registering the content area makes taps on it reach onClick, which returns without
        // dismissing.
        contentView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // Starts the province request; the wheels stay empty until its response rebuilds them.
        loadProvinces();

        provinceWheel.addChangingListener((wheel, oldValue, newValue) -> {
            // Tracks the province under the wheel while it moves and enlarges its text; cities are
            // not reloaded until scrolling stops.
            selectedProvince = (String) provinceAdapter.getItemText(wheel.getCurrentItem());

            highlightItem(selectedProvince, provinceAdapter);
        });
        provinceWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentProvince = (String) provinceAdapter
                        .getItemText(wheel.getCurrentItem());
                highlightItem(currentProvince, provinceAdapter);


                // Uses selectedProvince from the changing listener, which was read from the same
                // wheel position. indexOfProvince matches by containment, so it returns the first
                // province whose name occurs inside the selected text.
                selectProvince(indexOfProvince(selectedProvince));
            }
        });

        cityWheel.addChangingListener((wheel, oldValue, newValue) -> {
            selectedCity = (String) cityAdapter
                    .getItemText(wheel.getCurrentItem());

            cityName = selectedCity;
            // indexOfCity returns 0 when the name is not found, so the id falls back to the first
            // city instead of failing.
            cityId = cityList.get(indexOfCity(cityName)).getId();

            highlightItem(selectedCity, cityAdapter);
        });
        cityWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentCity = (String) cityAdapter
                        .getItemText(wheel.getCurrentItem());
                highlightItem(currentCity, cityAdapter);


                // Once the city wheel rests, the districts for that city are requested.
                selectCity(indexOfCity(currentCity));
            }
        });

        districtWheel.addChangingListener((wheel, oldValue, newValue) -> {
            selectedDistrict = (String) districtAdapter
                    .getItemText(wheel.getCurrentItem());

            districtName = selectedDistrict;
            // Any exception here, for example while districtList is still null before the first
            // district response, is ignored and leaves districtId unchanged.
            try {
                districtId = districtList.get(indexOfDistrict(districtName)).getId();
                highlightItem(selectedDistrict, districtAdapter);
            } catch (Exception e) {

            }
        });
        districtWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentDistrict = (String) districtAdapter
                        .getItemText(wheel.getCurrentItem());
                // Stopping the district wheel only updates the highlight, since there is no
                // further level to load.
                highlightItem(currentDistrict, districtAdapter);
            }
        });


    }







    /**
     * Rebuilds one wheel from its stored name array: level 3 is provinces, 4 is cities and 5 is
     * districts, and any other value does nothing. A new adapter is created each time with the
     * index of the previously selected name, so a name that still exists stays selected and
     * otherwise the first item is shown.
     */
    private void setupWheel(Activity activity, int level) {
        switch (level) {
            case 3:
                setProvinceNames(provinceArrays.get("00"));
                provinceAdapter = new AddressWheelAdapter(activity,
                        provinceNames, indexOfProvince(selectedProvince),
                        selectedTextSize, normalTextSize);
                provinceWheel.setVisibleItems(5);
                provinceWheel.setViewAdapter(provinceAdapter);
                provinceWheel.setCurrentItem(indexOfProvince(selectedProvince));
                break;
            case 4:
                // Must run after cityArrays has an entry for provinceName, which loadCities puts
                // there just before calling this; a missing key empties the names list.
                setCityNames(cityArrays.get(provinceName));

                LogUtils.log("ChoiceStreetPopWindow", provinceName);
                cityAdapter = new AddressWheelAdapter(activity,
                        cityNames, indexOfCity(selectedCity),
                        selectedTextSize, normalTextSize);
                cityWheel.setVisibleItems(5);
                cityWheel.setViewAdapter(cityAdapter);
                cityWheel.setCurrentItem(indexOfCity(selectedCity));
                break;
            case 5:
                setDistrictNames(districtArrays.get(cityName));
                districtAdapter = new AddressWheelAdapter(activity,
                        districtNames, indexOfDistrict(selectedDistrict),
                        selectedTextSize, normalTextSize);
                districtWheel.setVisibleItems(5);
                districtWheel.setViewAdapter(districtAdapter);
                districtWheel.setCurrentItem(indexOfDistrict(selectedDistrict));
                break;

            default:
                break;
        }

    }

    /**
     * Enlarges the text of every item view from the adapter whose text equals currentString and
     * shrinks all the others; the comparison is exact.
     */
    public void highlightItem(String currentString, AddressWheelAdapter adapter) {
        ArrayList<View> list = adapter.getItemViews();

        for (int i = 0, length = list.size(); i < length; i++) {
            TextView rCityTv = (TextView) list.get(i);
            if (currentString.equals(rCityTv.getText().toString())) {
                rCityTv.setTextSize(14);
            } else {
                rCityTv.setTextSize(12);
            }
        }

    }

    public void setAddressListener(AddressSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With a listener set, a missing province or city name or id returns early and keeps the
        // popup open, so only a complete choice is reported and then dismissed. District values
        // may be empty and are passed as they are. Without a listener the popup just closes.
        if (v == sureView) {

            if (listener != null) {

                if (provinceName == "") return;
                if (cityName == "") return;
                if (provinceId == "") return;
                if (cityId == "") return;

                if (provinceName == null || cityName == null || provinceId == null || cityId == null) return;
                listener.onClick(provinceName, cityName, districtName, provinceId, cityId, districtId);
            }
        } else if (v == cancelView) {

        } else if (v == contentView) {

            // Taps on the content area end here and must not close the popup.
            return;
        }
        this.dismiss();
    }

    /**
     * Refills the shared list in place instead of assigning a new one, so an adapter built on the
     * same list sees the new names; a null array empties it. The city and district setters below
     * follow the same rule.
     */
    public void setProvinceNames(String[] provinceArray) {
        if (provinceArray != null) {

            provinceNames.clear();
            for (int i = 0, length = provinceArray.length; i < length; i++) {
                provinceNames.add(provinceArray[i]);
            }
        } else {
            provinceNames.clear();

        }
    }



    public void setCityNames(String[] cityArray) {
        if (cityArray != null) {
            cityNames.clear();
            for (int i = 0, length = cityArray.length; i < length; i++) {

                    cityNames.add(cityArray[i]);

            }
        } else {
            cityNames.clear();

        }
    }

    public void setDistrictNames(String[] districtArray) {
        if (districtArray != null) {
            districtNames.clear();
            for (int i = 0, length = districtArray.length; i < length; i++) {
                districtNames.add(districtArray[i]);
            }
        } else {
            districtNames.clear();
        }
    }

    /**
     * Unlike the city and district lookups, this matches when the argument contains a province
     * name, so a longer address text still finds its province. It returns 0 when nothing matches,
     * including an empty argument against non-empty names, which is how the first province is
     * chosen after loading.
     */
    public int indexOfProvince(String province) {
        int length = provinceNames.size();
        for (int i = 0; i < length; i++) {
            if (province.contains(provinceNames.get(i))) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Exact match; returns 0 when the name is not found or the list is empty, so callers indexing
     * into cityList get the first element.
     */
    public int indexOfCity(String city) {
        int length = cityNames.size();
        for (int i = 0; i < length; i++) {
            if (city.equals(cityNames.get(i))) {
                return i;
            }
        }

        return 0;
    }

    public int indexOfDistrict(String district) {
        int length = districtNames.size();
        for (int i = 0; i < length; i++) {
            if (district.equals(districtNames.get(i))) {
                return i;
            }
        }

        return 0;
    }

    public interface AddressSelectListener{
        void onClick(String province,String cityStr,String district,String provinceId,String cityId,String districtId);
    }

    private void loadProvinces() {
        fetchProvinces();
    }

    private void fetchProvinces() {
        AddressQModel qModel = new AddressQModel();
        ApiServiceFactory.create(activity).listProvinces(qModel, new RestCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((List) result);
            }

            // The raw List from the callback is treated as AddressDto items. A null or empty
            // result clears all three wheels and every stored name and id, so nothing stale can be
            // confirmed.
            public void handleResult(List<AddressDto> result) {
                AddressPickerPopup.this.provinceList = result;

                if (provinceList == null || provinceList.size() == 0) {
                    provinceNames.clear();
                    selectedProvince = "";
                    provinceName = "";
                    provinceId = "";
                    provinceAdapter = new AddressWheelAdapter(activity,
                            provinceNames, 0,
                            selectedTextSize, normalTextSize);
                    provinceWheel.setVisibleItems(5);
                    provinceWheel.setViewAdapter(provinceAdapter);
                    provinceWheel.setCurrentItem(0);

                    cityNames.clear();
                    selectedCity = "";
                    cityName = "";
                    cityId = "";

                    cityAdapter = new AddressWheelAdapter(activity,
                            cityNames, 0,
                            selectedTextSize, normalTextSize);
                    cityWheel.setVisibleItems(5);
                    cityWheel.setViewAdapter(cityAdapter);
                    cityWheel.setCurrentItem(0);

                    districtNames.clear();
                    selectedDistrict = "";
                    districtName = "";
                    districtId = "";

                    districtAdapter = new AddressWheelAdapter(activity,
                            districtNames, 0,
                            selectedTextSize, normalTextSize);
                    districtWheel.setVisibleItems(5);
                    districtWheel.setViewAdapter(districtAdapter);
                    districtWheel.setCurrentItem(0);
                    return;
                }

                String[] pNames = new String[provinceList.size()];
                for (int i = 0; i < provinceList.size(); i++){
                    pNames[i] = provinceList.get(i).getName();
                }

                // Stored under "00", the key that setupWheel level 3 reads.
                provinceArrays.put("00", pNames);
                setupWheel(activity,3);
                // An empty string is not contained-matched by any non-empty name, so this selects
                // index 0 and loads the first province's cities.
                selectProvince(indexOfProvince(""));
            }
        });
    }

    /**
     * Clears the city and district choice before the request, so confirm cannot report a city of
     * the previous province while the new list is loading.
     */
    private void selectProvince(int index) {
        cityName = "";
        districtName = "";
        cityId = "";
        districtId = "";
        if (provinceList != null && provinceList.size() > 0) {
            loadCities(index);
        }
    }

    private void loadCities(int index) {
        if (provinceList != null && provinceList.size() > 0) {

            AddressQModel qModel = new AddressQModel();

            // Name and id come from provinceList at index, so index must be within its bounds, and
            // the id must parse as a long for the request.
            provinceName = provinceList.get(index).getName();
            provinceId = provinceList.get(index).getId();
            qModel.setId(Long.parseLong(provinceId));
            // Captured for the callback: if another province is chosen before this reply arrives,
            // provinceId differs and the reply is discarded so it cannot overwrite the newer
            // cities.
            final String requestedProvinceId = provinceId;
            ApiServiceFactory.create(activity).getSubAreaList(qModel, new RestCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleResult((List) result);
                }

                public void handleResult(List<AddressDto> result) {
                    if (!requestedProvinceId.equals(provinceId)) return;
                    AddressPickerPopup.this.cityList = result;
                    if (cityList == null || cityList.size() <= 0) {
                        cityNames.clear();
                        selectedCity = "";
                        cityName = "";
                        cityId = "";
                        cityAdapter = new AddressWheelAdapter(activity,
                                cityNames, 0,
                                selectedTextSize, normalTextSize);
                        cityWheel.setVisibleItems(5);
                        cityWheel.setViewAdapter(cityAdapter);
                        cityWheel.setCurrentItem(0);

                        districtNames.clear();
                        selectedDistrict = "";
                        districtName = "";
                        districtId = "";
                        districtAdapter = new AddressWheelAdapter(activity,
                                districtNames, 0,
                                selectedTextSize, normalTextSize);
                        districtWheel.setVisibleItems(5);
                        districtWheel.setViewAdapter(districtAdapter);
                        districtWheel.setCurrentItem(0);

                        return;
                    }
                    String[] cNames = new String[cityList.size()];
                    for (int i = 0; i < cityList.size(); i++){
                        // The city wheel shows short names, while loadDistricts later sets
                        // cityName from getName.
                        cNames[i] = cityList.get(i).getShortname();
                    }

                    // Key read by setupWheel level 4.
                    cityArrays.put(provinceName, cNames);
                    setupWheel(activity,4);
                    // If the previously selected city is not in the new list, indexOfCity gives 0
                    // and the first city becomes the current choice. For example, after switching
                    // provinces the old city name is usually absent, so city 0 is chosen.
                    cityName = cityList.get(indexOfCity(selectedCity)).getShortname();
                    cityId = cityList.get(indexOfCity(selectedCity)).getId();
                    AddressListModel addressListModel = new AddressListModel();
                    addressListModel.district = provinceName;
                    addressListModel.street = cityName;
                    addressListModel.sqStr = districtName;
                    addressListModel.dId = provinceId;
                    addressListModel.sId = cityId;
                    addressListModel.sqId = districtId;

                    addressList.add(addressListModel);

                    // Continues the cascade with the same city index.
                    selectCity(indexOfCity(selectedCity));
                }
            });
        }
    }

    private void selectCity(int index) {
        if (cityList != null && cityList.size() > 0) {
            loadDistricts(index);
        }
    }

    private void loadDistricts(int index) {
        if (cityList != null && cityList.size() > 0) {
            // Out-of-range indexes are ignored and no request is made.
            if (index >= cityList.size() || index < 0) return;
            AddressQModel qModel = new AddressQModel();
            cityName = cityList.get(index).getName();
            cityId = cityList.get(index).getId();
            qModel.setId(Long.parseLong(cityId));
            // Same stale-reply check as for cities, keyed on the city id.
            final String requestedCityId = cityId;
            ApiServiceFactory.create(activity).getSubAreaList(qModel, new RestCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleResult((List) result);
                }

                public void handleResult(List<AddressDto> result) {
                    if (!requestedCityId.equals(cityId)) return;
                    AddressPickerPopup.this.districtList = result;

                    if (districtList == null || districtList.size() <= 0) {
                        districtNames.clear();
                        selectedDistrict = "";
                        districtName = "";
                        districtId = "";
                        districtAdapter = new AddressWheelAdapter(activity,
                                districtNames, 0,
                                selectedTextSize, normalTextSize);
                        districtWheel.setVisibleItems(5);
                        districtWheel.setViewAdapter(districtAdapter);
                        districtWheel.setCurrentItem(0);
                        return;
                    }
                    String[] dNames = new String[districtList.size()];
                    for (int i = 0; i < districtList.size(); i++){
                        dNames[i] = districtList.get(i).getShortname();
                    }

                    // Keyed by the full city name set above, which is what setupWheel level 5
                    // reads.
                    districtArrays.put(cityName, dNames);
                    setupWheel(activity,5);
                    // As with cities, a previous district name missing from the new list falls
                    // back to the first district.
                    districtName = districtList.get(indexOfDistrict(selectedDistrict)).getShortname();
                    districtId = districtList.get(indexOfDistrict(selectedDistrict)).getId();

                    AddressListModel addressListModel = new AddressListModel();
                    addressListModel.district = provinceName;
                    addressListModel.street = cityName;
                    addressListModel.sqStr = districtName;
                    addressListModel.dId = provinceId;
                    addressListModel.sId = cityId;
                    addressListModel.sqId = districtId;

                    addressList.add(addressListModel);
                }
            });
        }
    }

    /**
     * Wheel adapter over one of the shared name lists; the list is read live, so its count and
     * texts follow later refills.
     */
    private class AddressWheelAdapter extends WheelTextAdapter {
        ArrayList<String> items;

        protected AddressWheelAdapter(Context context,
                                      ArrayList<String> items, int current, int currentSize, int defaultSize) {
            // Item rows come from the item_birth_year layout, with the text placed in its
            // tempValue view.
            super(context, R.layout.item_birth_year, 0, current, currentSize,
                    defaultSize);

            this.items = items;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            View view = super.getItemView(index, cachedView, parent);
            return view;

        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Returns an empty string for an empty list instead of indexing into it.
            if (items.size() > 0) {
                return "" + items.get(index);
            }
            return "";
        }

    }

}
