// Stand-in for OSMBonusPack's OSRMRoadManager, which no registry reachable here serves. It does not ask an
// OSRM routing server: the road it gives has status OK and runs straight through the given waypoints.
package org.osmdroid.bonuspack.routing;

import android.content.Context;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

public class OSRMRoadManager extends RoadManager {

    /**
     * Ignores both arguments; OSMBonusPack's manager sends the user agent.
     */
    public OSRMRoadManager(Context context, String userAgent) {
    }

    /** The travel mode of the routing server's requests; the straight road is the same for every mode. */
    public void setMean(String mean) {
    }

    @Override
    public Road getRoad(ArrayList<GeoPoint> waypoints) {
        return new Road(waypoints);
    }
}
