// Stand-in for AMap's search SDK (com.amap.api.services; served as com.amap.api:search, which asks AMap's servers, and nothing here may contact them): there is no route planner here, so each route is the straight line from start to end,
// timed at a typical speed for the way of travel (driving 30 km/h, riding 15 km/h, walking 4.5 km/h), and
// answered on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Unlike AMap, every answer carries the success code, even for identical or unreachable points,
 * and a DriveRouteQuery keeps only its endpoints, so the drive mode, waypoints, avoided areas and
 * avoided road have no effect. Each result holds one path of one step, whose line is the two
 * endpoints and whose time is their great-circle distance on a 6371 km sphere divided by the fixed
 * speed.
 */
public class RouteSearch {
    public static final int DRIVING_SINGLE_DEFAULT = 0;
    private static final float DRIVE_MPS = 30 / 3.6f;
    private static final float RIDE_MPS = 15 / 3.6f;
    private static final float WALK_MPS = 4.5f / 3.6f;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class RideRouteQuery {
        final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        List<RoutePath> paths = straightLine(query.fromAndTo, DRIVE_MPS);
        main.post(() -> {
            if (listener != null) {
                listener.onDriveRouteSearched(new DriveRouteResult(paths), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        List<RoutePath> paths = straightLine(query.fromAndTo, RIDE_MPS);
        main.post(() -> {
            if (listener != null) {
                listener.onRideRouteSearched(new RideRouteResult(paths), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        List<RoutePath> paths = straightLine(query.fromAndTo, WALK_MPS);
        main.post(() -> {
            if (listener != null) {
                listener.onWalkRouteSearched(new WalkRouteResult(paths), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static List<RoutePath> straightLine(FromAndTo fromAndTo, float metresPerSecond) {
        float seconds = metres(fromAndTo.from, fromAndTo.to) / metresPerSecond;
        RouteStep step = new RouteStep(seconds, Arrays.asList(fromAndTo.from, fromAndTo.to));
        return Collections.singletonList(new RoutePath(Collections.singletonList(step)));
    }

    static float metres(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return (float) (2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
    }
}
