// Stand-in for AMap's search SDK (com.amap.api.services; served as com.amap.api:search, which asks AMap's servers, and nothing here may contact them): the ways found for a bus route. The stand-in plans no bus routes.
package com.amap.api.services.route;

public class BusRouteResult {
}
