/*
 * Parses the city table from a raw text resource once per process and caches it in a static list
 * sorted by pinyin. Lookups by id, full copies and keyword searches all read that cache. load is
 * synchronized, so concurrent first calls parse the file only once, and every later call returns
 * the cached list.
 */
package com.velvivio.lbpet.base.city.query;

import android.content.Context;

import com.velvivio.lbpet.base.R;
import com.velvivio.lbpet.base.city.model.CityQueryResult;
import com.velvivio.lbpet.base.dto.AllCityListDto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 城市数据查询，数据来自 res/raw/city_data.txt（每行：id,pid,name,shortname,pinyin）
 */
public class CityQuery {
    private static List<CityQueryResult> cities;

    private final Context context;

    public CityQuery(Context context) {
        // Keeps the application context when there is one, so a long-lived CityQuery does not keep
        // an Activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private synchronized List<CityQueryResult> load() {
        if (cities != null) {
            return cities;
        }
        List<CityQueryResult> list = new ArrayList<>();
        try (InputStream in = context.getResources().openRawResource(R.raw.city_data);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines with fewer than five comma-separated fields are skipped, and extra fields
                // are ignored.
                String[] cols = line.trim().split(",");
                if (cols.length < 5) {
                    continue;
                }
                list.add(new CityQueryResult(Integer.parseInt(cols[0]), Integer.parseInt(cols[1]), cols[2], cols[3], cols[4]));
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        Collections.sort(list, (a, b) -> a.getPinyin().compareTo(b.getPinyin()));
        cities = list;
        return cities;
    }

    /**
     * 按城市 id 查询，没有时返回 null
     */
    public CityQueryResult findCityById(int id) {
        for (CityQueryResult city : load()) {
            if (city.getId() == id) {
                return city;
            }
        }
        return null;
    }

    /**
     * 全部城市，按拼音排序
     */
    public List<CityQueryResult> getAllCities() {
        // Returns a copy, so callers can reorder it without touching the shared cache. The city
        // objects inside are still shared.
        return new ArrayList<>(load());
    }

    /**
     * 按名称或拼音搜索
     */
    public List<AllCityListDto> searchCity(String keyword) {
        List<AllCityListDto> result = new ArrayList<>();
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return result;
        }
        for (CityQueryResult city : load()) {
            // Matching uses the trimmed, lower-cased keyword. A city matches when its name
            // contains it or its pinyin starts with it, so "bei" matches "beijing".
            if (city.getName().contains(key) || city.getPinyin().startsWith(key)) {
                result.add(AllCityListDto.dataConvert(city));
            }
        }
        return result;
    }
}
