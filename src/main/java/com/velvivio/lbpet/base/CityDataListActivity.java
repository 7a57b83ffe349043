/*
 * Shows a pickable city list with a search mode and returns the chosen city to the caller.
 * initData builds the lists first: all cities, with a locating placeholder inserted at index 0 and
 * an empty open-city row at index 1, plus the open-city entries. initViews then hands those same
 * list objects to the adapters and decorations, so onCreate must run the two in that order.
 * Picking a row in either the full list or the search results puts an AllCityListDto under the
 * "cityDto" extra with result code 102 and finishes.
 */
package com.velvivio.lbpet.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.velvivio.lbpet.base.city.CityListCallback;
import com.velvivio.lbpet.base.city.CityUtils;
import com.velvivio.lbpet.base.city.query.CityQuery;
import com.velvivio.lbpet.base.city.adapter.CityListAdapter;
import com.velvivio.lbpet.base.city.adapter.SearchCityAdapter;
import com.velvivio.lbpet.base.city.decoration.CityHeaderDecoration;
import com.velvivio.lbpet.base.city.decoration.CityItemDecoration;
import com.velvivio.lbpet.base.city.model.CityQueryResult;
import com.velvivio.lbpet.base.city.model.CurrentCityInfo;
import com.velvivio.lbpet.base.city.model.OpenCityItem;
import com.velvivio.lbpet.base.city.view.SideIndexBar;
import com.velvivio.lbpet.base.dto.AllCityListDto;
import com.velvivio.lbpet.base.dto.OpenCityListDto;
import com.velvivio.lbpet.base.swipebacklayout.SwipeBackActivity;
import com.velvivio.lbpet.base.swipebacklayout.SwipeBackLayout;
import com.velvivio.lbpet.base.utils.LocationHelper;
import com.velvivio.lbpet.base.utils.LocationPrefs;
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar;
import com.velvivio.zcj_common_libs.utils.KeyboardUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityDataListActivity extends SwipeBackActivity
        implements TextWatcher, View.OnClickListener, CityListCallback, SideIndexBar.OnIndexChangedListener {
    private RecyclerView recyclerView;
    CustomTitleBar titleBar;

    /**
     * Static, so it outlives this instance. It is written only in onCityItemClick and is read by
     * initData and initViews the next time the screen is created. There it decides which open city
     * or located city gets its flag set to true.
     */
    private static int sourceType;
    /**
     * Supplies the full city list, the lookup by id and the keyword search.
     */
    private CityQuery cityManager;
    /**
     * Rows of the main list, shared by reference with CityHeaderDecoration and CityListAdapter.
     */
    private List<CityQueryResult> cityList;
    private List<OpenCityItem> openCityList;
    private CityListAdapter cityAdapter;
    private EditText searchBox;
    private TextView cancelButton;
    private ImageView deleteButton;
    private SideIndexBar sideIndexBar;
    private TextView overlay;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout searchLayout;
    private LinearLayout editSearchLayout;
    private RelativeLayout cityDataLayout;
    private RecyclerView searchRecyclerView;
    private SearchCityAdapter searchAdapter;
    /**
     * Backing list of searchAdapter; it is cleared and refilled in place, so each change is
     * followed by notifyDataSetChanged.
     */
    private List<AllCityListDto> searchResults = new ArrayList<>();
    private int screenHeight;
    private int screenWidth;
    private CurrentCityInfo currentCity;//当前城市
    private int pickMode;

    private SwipeBackLayout swipeBackLayout;
    /**
     * Set to 1 in initData when businessCityId matches an open city while sourceType is 2;
     * initViews reads it afterwards when building the located-city entry.
     */
    private int businessCityMatched = 0;
    private int businessCityId = 0;


    @Override
    protected void onStart() {
        super.onStart();
        // Reads the screen size each time the activity becomes visible, not only once at creation.
        initScreenSize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so the title removal and status
        // bar styling happen before super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2F).init();
        }
        super.onCreate(savedInstanceState);
        setGestureEnabled(true);
        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(1);
        swipeBackLayout.setEdgeSize(200);

        setContentView(R.layout.city_cp_dialog_city_picker);
        // initData must come before initViews: the adapters and the header decoration are built
        // from cityList and openCityList, which stay null until initData fills them.
        initData();
        initViews();
        onCityListReady();
    }


    private void initViews() {
        searchRecyclerView = findViewById(R.id.recySearch);
        searchAdapter = new SearchCityAdapter(searchResults);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchRecyclerView.setAdapter(searchAdapter);
        // Binding the adapter to its RecyclerView lets setEmptyView take a layout id. The empty
        // view stays off until the user types, so a freshly opened search panel is blank rather
        // than showing the empty layout.
        searchAdapter.bindToRecyclerView(searchRecyclerView);
        searchAdapter.setEmptyView(R.layout.empty_search_city_data_layout);
        searchAdapter.isUseEmpty(false);//不启动空布局

        recyclerView = findViewById(R.id.cp_city_recyclerview);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Decorations are added at fixed indexes, header at 0 and item at 1.
        recyclerView.addItemDecoration(new CityHeaderDecoration(this, cityList), 0);
        recyclerView.addItemDecoration(new CityItemDecoration(this), 1);
        cityAdapter = new CityListAdapter(this, cityList, openCityList, pickMode);
        cityAdapter.setSectionEnabled(true);
        cityAdapter.setOnCityClickListener(this);
        cityAdapter.setLinearLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(cityAdapter);

        titleBar = findViewById(R.id.customTitleBar);
        titleBar.setBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle("选择城市");

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The adapter is told only when scrolling stops, not on every scroll frame.
                if (newState ==  RecyclerView.SCROLL_STATE_IDLE) {
                    cityAdapter.onScrollIdle();
                }
            }
        });

        // Picks the row shown as the current city. With coarse-location permission and GPS on, a
        // saved location name gives a real entry; a missing name, or no permission or GPS, gives a
        // placeholder. The placeholder is inserted with type 321 and the real city with 132,
        // values passed straight to CityListAdapter.insertCity.
        if(androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED
                && LocationHelper.getInstance().isGpsEnabled(this)){
            if(LocationPrefs.INSTANCE.getLocationCityName().isEmpty()){
                currentCity = new CurrentCityInfo(0,0,"未定位获取到城市信息","未知","0",2,false);
                insertCity(currentCity, 321);
            }else {
                // The saved id is resolved through cityManager and only its id is kept; the
                // displayed name still comes from LocationPrefs.
                int findedLocationCityId = cityManager.findCityById(LocationPrefs.INSTANCE.getLocationCityId()).getId();
                // The located city is flagged only when sourceType is 1 and no open city was
                // flagged in initData. For example, sourceType 1 with businessCityMatched 0 gives
                // true, while sourceType 2 gives false.
                if(sourceType == 1 && businessCityMatched == 0){
                    currentCity = new CurrentCityInfo(findedLocationCityId, 0, LocationPrefs.INSTANCE.getLocationCityName(),
                            "未知", "0", 2, true);
                }else {
                    currentCity = new CurrentCityInfo(findedLocationCityId, 0, LocationPrefs.INSTANCE.getLocationCityName(),
                            "未知", "0", 2, false);
                }
                 // Any name containing 神农架 is shortened to exactly 神农架, the same rule initData
                 // applies to open cities.
                 if(currentCity.getName().contains("神农架")){
                     currentCity.setName("神农架");
                 }
                insertCity(currentCity, 132);
            }
        }else {
            currentCity = new CurrentCityInfo(0,0,"未定位获取到城市信息","","",2,false);
            insertCity(currentCity, 321);
        }

        overlay = findViewById(R.id.cp_overlay);
        sideIndexBar = findViewById(R.id.cp_side_index_bar);
        sideIndexBar.setNavigationBarHeight(CityUtils.getNavigationBarHeight(this));
        sideIndexBar.setOverlay(overlay)
                .setOnIndexChangedListener(this);
        searchLayout = findViewById(R.id.llsearch);
        editSearchLayout = findViewById(R.id.llEditsearch);
        searchBox = findViewById(R.id.cp_search_box);
        searchBox.addTextChangedListener(this);
        cityDataLayout = findViewById(R.id.rlCityData);
        cancelButton = findViewById(R.id.cp_cancel);
        cancelButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.ivDelete);
        deleteButton.setOnClickListener(this);
        // Tapping the search bar switches to search mode. The list, title and bar are hidden, the
        // edit field and result list are shown, the keyboard opens and earlier results are
        // cleared.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchLayout.setVisibility(View.GONE);
                cityDataLayout.setVisibility(View.GONE);
                titleBar.setVisibility(View.GONE);
                editSearchLayout.setVisibility(View.VISIBLE);
                searchRecyclerView.setVisibility(View.VISIBLE);
                searchBox.setFocusable(true);
                searchBox.setFocusableInTouchMode(true);
                searchBox.requestFocus();
                KeyboardUtils.showSoftInput(searchBox);
                searchResults.clear();
                searchAdapter.notifyDataSetChanged();
            }
        });
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // Search results go back through the same extra and result code as list clicks,
                // but sourceType is left unchanged. The keyboard is hidden before finishing.
                intent.putExtra("cityDto", (Serializable) searchResults.get(position));
                setResult(102, intent);
                KeyboardUtils.hideSoftInput(searchBox);
                finish();
            }
        });
    }


    public void initData() {
        openCityList = new ArrayList<>();
        cityManager = new CityQuery(this);
        businessCityId = getIntent().getIntExtra("business_city_id", 0);
        cityList = new ArrayList<>();
        currentCity = new CurrentCityInfo();
        for (OpenCityListDto openCityListDto : OpenCityListDto.getOpenCityListDtoNew()) {
            OpenCityItem openCity;
            // An open city is flagged true only when its id equals the business_city_id extra and
            // sourceType is 2.
            if(businessCityId == openCityListDto.getId() && sourceType == 2){
                businessCityMatched = 1;
                openCity = new OpenCityItem(openCityListDto.getId()
                        ,openCityListDto.getPid()
                        ,openCityListDto.getName()
                        ,openCityListDto.getName()
                        ,"开通"
                        , 2
                        ,true);
            }else {
                openCity = new OpenCityItem(openCityListDto.getId()
                        ,openCityListDto.getPid()
                        ,openCityListDto.getName()
                        ,openCityListDto.getName()
                        ,"开通"
                        ,2
                        ,false);
            }
            if(openCity.getName().contains("神农架")){
                    openCity.setName("神农架");
            }
            openCityList.add(openCity);
        }
        // Order matters here. All cities go in first, then the locating placeholder is inserted at
        // 0 and an empty open-city row at 1, which shifts the real cities down by two. initViews
        // later inserts the current-city entry through the adapter.
        cityList.addAll(cityManager.getAllCities());
        currentCity = new CurrentCityInfo(0,0,"正在定位...","未知","0",2,false);
        cityList.add(0, currentCity);
        cityList.add(1, new OpenCityItem(0, 0, "", "","开通", 2,false));
    }

    private void initScreenSize() {
        // On KITKAT and later getRealMetrics gives the full display size including system bars;
        // older versions fall back to the resource metrics, which can leave them out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            DisplayMetrics dpm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(dpm);
            screenHeight = dpm.heightPixels;
            screenWidth = dpm.widthPixels;
        } else {
            DisplayMetrics dps = getResources().getDisplayMetrics();
            screenHeight = dps.heightPixels;
            screenWidth = dps.widthPixels;
        }
    }


    @Override
    public void onIndexChanged(String index, int position) {
        // Only the section label is used; the position from the index bar is ignored and the
        // adapter finds the section itself.
        cityAdapter.scrollToSection(index);
    }

    @Override
    public void onLocateDone() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The delete icon follows the trimmed text, so whitespace-only input hides it, while
        // afterTextChanged searches the untrimmed text.
        String keyword = s.toString().trim();
        if (keyword.length() > 0) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString();
        // Results are rebuilt from scratch on every edit. An empty box leaves the list empty, and
        // with the empty view now switched on, the empty layout is shown.
        searchResults.clear();
        searchAdapter.isUseEmpty(true);//启动空布局
        if (!TextUtils.isEmpty(keyword)) {
            searchResults.addAll(cityManager.searchCity(keyword));
            // A keyword containing any of these three characters appends a fixed entry with id
            // 429000 after the search results, even if searchCity already returned a match. For
            // example, typing 农 adds it once at the end.
            if(keyword.contains("神")|| keyword.contains("农")|| keyword.contains("架")){
                AllCityListDto allCityListDto = new AllCityListDto();
                allCityListDto.setId(429000);
                allCityListDto.setName("神农架");
                searchResults.add(allCityListDto);
            }
        }
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * 点击事件的处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cp_cancel:
                // Cancel turns the empty view off again and restores the list view, the reverse of
                // the search-bar tap in initViews; the typed text stays in the box.
                searchAdapter.isUseEmpty(false);//不启动空布局
                searchLayout.setVisibility(View.VISIBLE);
                editSearchLayout.setVisibility(View.GONE);
                cityDataLayout.setVisibility(View.VISIBLE);
                searchRecyclerView.setVisibility(View.GONE);
                titleBar.setVisibility(View.VISIBLE);
                KeyboardUtils.hideSoftInput(searchBox);
                break;
            case R.id.ivDelete:
                // Clearing the text fires the TextWatcher, which empties the results and hides
                // this button.
                searchBox.setText("");
                break;
        }
    }

    @Override
    public void updateLocation(String city,int code) {
        // The code argument is dropped; only the city name reaches the adapter.
        cityAdapter.updateLocation(city);
    }

    public void insertCity(CurrentCityInfo cityInfo, int type) {
        cityAdapter.insertCity(cityInfo, type);
    }

    public void onCityListReady() {

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onCityItemClick(int position, CityQueryResult city,int sourceTyp) {
        // Stores the adapter's source type in the static field before finishing, so the next
        // opening of this screen uses it in initData and initViews.
        sourceType = sourceTyp;
        Intent intent = new Intent();
        intent.putExtra("cityDto", (Serializable) toAllCityListDto(city));
        setResult(102, intent);
        finish();
    }

    public AllCityListDto toAllCityListDto(CityQueryResult city) {
        // Only id, pid, name and shortname are copied into the result.
        AllCityListDto cityDto = new AllCityListDto();
        cityDto.setId(city.getId());
        cityDto.setPid(city.getPid());
        cityDto.setName(city.getName());
        cityDto.setShortname(city.getShortname());
        return cityDto;
    }


    public static void start(Activity activity, int businessCityId) {
        // Callers receive the pick in onActivityResult with request code 100 and result code 102.
        Intent intent = new Intent(activity, CityDataListActivity.class);
        intent.putExtra("business_city_id", businessCityId);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
