// Stand-in for AMap's search SDK (com.amap.api.services; served as com.amap.api:search, which asks AMap's servers, and nothing here may contact them): one way from start to end.
package com.amap.api.services.route;

import java.util.List;

public class RoutePath {
    private final List<RouteStep> steps;

    RoutePath(List<RouteStep> steps) {
        this.steps = steps;
    }

    public List<RouteStep> getSteps() {
        return steps;
    }
}
