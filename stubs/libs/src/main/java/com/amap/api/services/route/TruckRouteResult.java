// Stand-in for the AMap SDK (host: route server): the answer to a truck route search.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class TruckRouteResult {
    private final RouteSearch.TruckRouteQuery query;
    private final List<TruckPath> paths;

    public TruckRouteResult(RouteSearch.TruckRouteQuery query, List<TruckPath> paths) {
        this.query = query;
        this.paths = paths;
    }

    public List<TruckPath> getPaths() { return paths; }
    public LatLonPoint getStartPos() { return query.getFromAndTo().getFrom(); }
    public LatLonPoint getTargetPos() { return query.getFromAndTo().getTo(); }
    public RouteSearch.TruckRouteQuery getTruckQuery() { return query; }
}
