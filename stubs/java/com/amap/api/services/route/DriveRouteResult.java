// Stand-in for AMap's search SDK (com.amap.api.services; served as com.amap.api:search, which asks AMap's servers, and nothing here may contact them): the ways found for a drive route.
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {
    private final List<RoutePath> paths;

    DriveRouteResult(List<RoutePath> paths) {
        this.paths = paths;
    }

    public List<RoutePath> getPaths() {
        return paths;
    }
}
