// Stand-in for AMap's search SDK (com.amap.api.services; served as com.amap.api:search, which asks AMap's servers, and nothing here may contact them): searches a small built-in place directory (PLACES) instead of AMap's: places
// whose name or address holds the keyword, within the bound when one is set, the query's city first; a page of them
// (code 1000, possibly an empty list), answered on the main thread (searchPOIAsyn) or at once (searchPOI).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.isDistanceSort = isDistanceSort;
        }
    }

    /** name, address, latitude, longitude, province, city, district, area code */
    private static final String[][] PLACES = {
            {"趵突泉公园", "山东省济南市历下区趵突泉南路1号", "36.6617", "117.0162", "山东省", "济南市", "历下区", "370102"},
            {"泉城广场", "山东省济南市历下区泺源大街", "36.6612", "117.0226", "山东省", "济南市", "历下区", "370102"},
            {"大明湖公园", "山东省济南市历下区大明湖路271号", "36.6752", "117.0236", "山东省", "济南市", "历下区", "370102"},
            {"千佛山公园", "山东省济南市历下区经十一路18号", "36.6419", "117.0330", "山东省", "济南市", "历下区", "370102"},
            {"泉城公园", "山东省济南市市中区经十路", "36.6465", "117.0137", "山东省", "济南市", "市中区", "370103"},
            {"栈桥", "山东省青岛市市南区太平路12号", "36.0603", "120.3172", "山东省", "青岛市", "市南区", "370202"},
            {"五四广场", "山东省青岛市市南区东海西路", "36.0620", "120.3846", "山东省", "青岛市", "市南区", "370202"},
            {"中山公园", "山东省青岛市市南区文登路28号", "36.0692", "120.3446", "山东省", "青岛市", "市南区", "370202"},
            {"天安门广场", "北京市东城区东长安街", "39.9031", "116.3975", "北京市", "北京市", "东城区", "110101"},
            {"朝阳公园", "北京市朝阳区朝阳公园南路1号", "39.9335", "116.4787", "北京市", "北京市", "朝阳区", "110105"},
            {"人民广场", "上海市黄浦区人民大道", "31.2317", "121.4753", "上海市", "上海市", "黄浦区", "310101"},
            {"中山公园", "上海市长宁区长宁路780号", "31.2213", "121.4174", "上海市", "上海市", "长宁区", "310105"},
            {"烈士公园", "湖南省长沙市开福区东风路", "28.2127", "112.9935", "湖南省", "长沙市", "开福区", "430105"},
            {"橘子洲", "湖南省长沙市岳麓区橘子洲头", "28.1805", "112.9588", "湖南省", "长沙市", "岳麓区", "430104"},
            {"西湖", "浙江省杭州市西湖区龙井路1号", "30.2460", "120.1490", "浙江省", "杭州市", "西湖区", "330106"},
    };

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public PoiResult searchPOI() {
        return new PoiResult(query, search());
    }

    public void searchPOIAsyn() {
        // The directory is searched at once on the calling thread and only the answer is posted to
        // the main thread, whereas the SDK runs the search off the calling thread.
        final ArrayList<PoiItem> page = search();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onPoiSearched(new PoiResult(query, page), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private ArrayList<PoiItem> search() {
        // The query's category is never read here, so it filters nothing; only the keyword, the
        // city and the bound choose and order places.
        String keyword = query.keyword == null ? "" : query.keyword.trim();
        List<PoiItem> found = new ArrayList<>();
        for (String[] p : PLACES) {
            PoiItem item = new PoiItem(p[0], p[1], new LatLonPoint(Double.parseDouble(p[2]), Double.parseDouble(p[3])), p[4], p[5], p[6], p[7]);
            // a keyword search needs a keyword; a search around a point takes every place in range
            boolean named = keyword.isEmpty() ? bound != null : p[0].contains(keyword) || p[1].contains(keyword);
            if (named && (bound == null || metres(bound.center, item.getLatLonPoint()) <= bound.radiusInMeters)) {
                found.add(item);
            }
        }
        if (bound != null && bound.isDistanceSort) {
            found.sort(Comparator.comparingDouble(item -> metres(bound.center, item.getLatLonPoint())));
        } else {
            found.sort(Comparator.comparing(item -> inCity(item) ? 0 : 1));
        }
        int from = Math.max(0, (query.pageNum - 1) * query.pageSize);
        return new ArrayList<>(found.subList(Math.min(from, found.size()), Math.min(from + query.pageSize, found.size())));
    }

    /** AMap takes the city as a name ("济南" or "济南市") or an area code. */
    private boolean inCity(PoiItem item) {
        String city = query.city == null ? "" : query.city.trim();
        return !city.isEmpty() && (item.getCityName().startsWith(city) || city.startsWith(item.getCityName())
                || city.length() == 6 && city.regionMatches(0, item.getAdCode(), 0, 4));
    }

    private static double metres(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
