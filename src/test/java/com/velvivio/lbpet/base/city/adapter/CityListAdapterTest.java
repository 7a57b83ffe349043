/*
 * Tests CityListAdapter on a real RecyclerView. The data starts with a current-city row and an
 * open-city row, followed by every city CityQuery returns. Clicks are recorded through
 * CityListCallback as position, city id and source type. An unlocated current-city entry is passed
 * through insertCity before the list is laid out and its rows are clicked.
 */
package com.velvivio.lbpet.base.city.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivio.lbpet.base.city.CityListCallback;
import com.velvivio.lbpet.base.city.model.CityQueryResult;
import com.velvivio.lbpet.base.city.model.CurrentCityInfo;
import com.velvivio.lbpet.base.city.model.OpenCityItem;
import com.velvivio.lbpet.base.city.query.CityQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityListAdapterTest {

    @Test
    public void listsTheCitiesFromTheDataAndReportsTheChosenOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<CityQueryResult> cities = new ArrayList<>();
        // Rows 0 and 1 are the two header rows, so the first city from CityQuery lands at position
        // 2.
        cities.add(new CurrentCityInfo(0, 0, "正在定位...", "未知", "0", 2, false));
        cities.add(new OpenCityItem(0, 0, "", "", "开通", 2, false));
        cities.addAll(new CityQuery(activity).getAllCities());
        List<String> picked = new ArrayList<>();
        CityListAdapter adapter = new CityListAdapter(activity, cities, new ArrayList<>(), 0);
        adapter.setOnCityClickListener(new CityListCallback() {
            @Override
            public void onCityItemClick(int position, CityQueryResult city, int sourceType) {
                picked.add(position + ":" + city.getId() + ":" + sourceType);
            }

            @Override
            public void onLocateDone() {
            }

            @Override
            public void updateLocation(String city, int code) {
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.insertCity(new CurrentCityInfo(0, 0, "未定位获取到城市信息", "", "", 2, false), 321);
        // Measuring and laying out by hand at 1080 by 1920 creates view holders for the top rows;
        // without this, findViewHolderForAdapterPosition returns null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click on row 2 is expected to be recorded as "2:110100:3", that is position 2, the
        // first city's id and source type 3.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        // 47 rows in all, the header rows included.
        assertEquals(47, adapter.getItemCount());
        assertEquals("北京市", cities.get(2).getName());
        // 未定位时定位行不可选，只有列表里的城市被选中
        assertEquals(List.of("2:110100:3"), picked);
    }
}
