// Stand-in for OSMBonusPack's Road, which no registry reachable here serves: the route found by a RoadManager.
package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

public class Road {
    public static final int STATUS_OK = 0;

    public int mStatus;
    public ArrayList<GeoPoint> mRouteHigh;

    public Road(ArrayList<GeoPoint> route) {
        mStatus = STATUS_OK;
        mRouteHigh = new ArrayList<>(route);
    }
}
