// Stand-in for OSMBonusPack's RoadManager, which no registry reachable here serves.
package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polyline;

import java.util.ArrayList;

public abstract class RoadManager {

    public abstract Road getRoad(ArrayList<GeoPoint> waypoints);

    /** A map line along the road. */
    public static Polyline buildRoadOverlay(Road road) {
        Polyline roadOverlay = new Polyline();
        // A null road throws here; OSMBonusPack returns an empty line instead.
        roadOverlay.setPoints(road.mRouteHigh);
        return roadOverlay;
    }
}
