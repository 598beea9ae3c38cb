/*
 * Shows one delivery order that arrives in the launching Intent. It plots the device position and
 * the order's pickup address on an osmdroid map, and lets the courier move the order's status
 * forward through a server call. onCreate loads the order, builds the map and the button, then
 * asks for fine location. Location fixes fill currentLocation and geocoding fills pickupMarker;
 * whichever arrives while the other already exists triggers drawRoute. Geocoding, routing and the
 * HTTP update each run off the UI thread and hand their map and widget changes back through
 * runOnUiThread.
 */
package com.example.dabanet;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.location.GeocoderNominatim;
import org.osmdroid.bonuspack.routing.OSRMRoadManager;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadManager;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

/**
 * Registered as the listener for both the GPS and the network provider, so fixes from either
 * source, plus the cached fix seeded at startup, all arrive through onLocationChanged.
 */
public class OrderDetailActivity extends AppCompatActivity implements LocationListener {
    /**
     * onRequestPermissionsResult acts only when the returned request code equals this value.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Together with DEFAULT_LON, this sets the map centre before any fix or geocode result exists.
     * It is also the base for the fallback pickup point when geocoding finds nothing or fails.
     */
    private static final double DEFAULT_LAT = 24.774265; // Default map latitude
    private static final double DEFAULT_LON = 46.738586; // Default map longitude

    private MapView map;
    /**
     * Created on the first fix and only moved on later fixes, so the overlay list holds at most
     * one current-position marker.
     */
    private Marker currentLocationMarker;
    /**
     * Stays null until the geocoding thread posts its result. onLocationChanged and drawRoute test
     * it to learn whether the pickup point is known yet.
     */
    private Marker pickupMarker;
    /**
     * Always points at the route overlay currently on the map, so the next route result can remove
     * it before adding its replacement.
     */
    private Polyline routeLine;
    private LocationManager locationManager;
    /**
     * The latest fix, or null until one arrives. drawRoute uses it as the start point.
     */
    private Location currentLocation;
    /**
     * Deserialized from the Intent extra "order". Its status changes in memory only after the
     * server confirms an update.
     */
    private Order order;
    private MaterialButton takeOrderButton;
    private OkHttpClient client;
    private static final String API_BASE_URL = "https://api.example/service";

    // Shared Preferences keys
    private static final String PREF_NAME = "LoginPrefs";
    private static final String KEY_USER_ID = "userId";

    /**
     * Set when a status request starts and cleared in both network callbacks and in the
     * missing-user path. Taps while it is true are dropped without any feedback.
     */
    private boolean isProcessing = false; // Flag to prevent multiple clicks
    private String currentUpdateOperation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // إعداد إعدادات OSMDroid (ضروري)
        Context ctx = getApplicationContext();
        // The osmdroid configuration has to be loaded before setContentView inflates the MapView
        // in the layout, because the map reads that configuration when it is created.
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));

        setContentView(R.layout.activity_order_detail);

        // Initialize HTTP client
        client = new OkHttpClient();

        // Get order data from Intent
        order = (Order) getIntent().getSerializableExtra("order");
        // With no order there is nothing to show or update. The return keeps setupMap and the
        // later steps from running against a null order.
        if (order == null) {
            Toast.makeText(this, "لا توجد بيانات للطلب", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Initialize map
        setupMap();

        // Display order data
        displayOrderDetails();

        // Setup the take order button
        setupTakeOrderButton();

        // Check for permissions and initialize location updates
        checkAndRequestLocationPermission();
    }

    private void setupMap() {
        // Initialize the map view
        map = findViewById(R.id.map);
        // MAPNIK selects the standard OpenStreetMap tile style. Multi-touch enables pinch zoom.
        map.setTileSource(TileSourceFactory.MAPNIK);
        map.setMultiTouchControls(true);

        // Set initial zoom level
        IMapController mapController = map.getController();
        mapController.setZoom(14.0);

        // Set initial position (default location)
        GeoPoint defaultPosition = new GeoPoint(DEFAULT_LAT, DEFAULT_LON);
        mapController.setCenter(defaultPosition);

        // Create initial route line
        routeLine = new Polyline();
        routeLine.setColor(Color.BLUE);
        routeLine.setWidth(5.0f);
        // This empty placeholder keeps routeLine non-null from the start, so the first route
        // result can remove it without a null check.
        map.getOverlays().add(routeLine);
    }

    private void setupTakeOrderButton() {
        takeOrderButton = findViewById(R.id.take_button);

        // Set initial button state based on order status
        updateTakeOrderButtonState();

        // Set click listener to update order status
        takeOrderButton.setOnClickListener(v -> {
            String nextStatus;

            // Maps the current status to the next one: pending to accepted, accepted to
            // in_progress, in_progress to completed. Completed, cancelled or any other value shows
            // a toast and sends nothing. A null status throws NullPointerException, because a
            // String switch on null does.
            switch (order.getStatus()) {
                case "pending":
                    nextStatus = "accepted";
                    break;
                case "accepted":
                    nextStatus = "in_progress";
                    break;
                case "in_progress":
                    nextStatus = "completed";
                    break;
                default:
                    Toast.makeText(this, "لا يمكن تحديث حالة الطلب", Toast.LENGTH_SHORT).show();
                    return;
            }

            // The order object is not changed here; updateOrderStatus sets the new status only
            // after the server reports success.
            updateOrderStatus(nextStatus);
        });
    }

    /**
     * The three active states keep the button enabled and label it with the next action. Completed
     * and cancelled disable it with a final label. A status that matches no branch leaves the
     * button as it was. The failure paths call this to restore the label for the unchanged status.
     */
    private void updateTakeOrderButtonState() {
        if (order.getStatus().equals("pending")) {
            takeOrderButton.setEnabled(true);
            takeOrderButton.setText("أخذ الطلب");
        } else if (order.getStatus().equals("accepted")) {
            takeOrderButton.setEnabled(true);
            takeOrderButton.setText("بدء التوصيل");
        } else if (order.getStatus().equals("in_progress")) {
            takeOrderButton.setEnabled(true);
            takeOrderButton.setText("إكمال التوصيل");
        } else if (order.getStatus().equals("completed") || order.getStatus().equals("cancelled")) {
            takeOrderButton.setEnabled(false);
            takeOrderButton.setText(order.getStatus().equals("completed") ? "تم التوصيل" : "تم الإلغاء");
        }
    }

    /**
     * Sends one transition to the server without blocking. For example, an order in accepted sends
     * status=in_progress, and the order stores in_progress only if the JSON reply carries success
     * true.
     */
    private void updateOrderStatus(String newStatus) {
        if (isProcessing) return; // Prevent multiple simultaneous updates
        isProcessing = true;

        // Retrieve user_id from LoginPrefs
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // The user id is read from the LoginPrefs file under key userId. A missing or empty value
        // stops the call before any network work and clears the flag, so a later tap can try
        // again.
        String userId = prefs.getString(KEY_USER_ID, null);

        if (userId == null || userId.isEmpty()) {
            isProcessing = false;
            Toast.makeText(this, "خطأ: لم يتم العثور على معرف المستخدم", Toast.LENGTH_SHORT).show();
            updateTakeOrderButtonState();
            return;
        }

        Log.d("OrderUpdate", "Sending: order_id=" + order.getOrderId() + ", user_id=" + userId + ", status=" + newStatus);

        // The request is a form-encoded POST with three fields: order_id, user_id and status.
        RequestBody formBody = new FormBody.Builder()
                .add("order_id", order.getOrderId())
                .add("user_id", userId)
                .add("status", newStatus)
                .build();

        Request request = new Request.Builder()
                .url(API_BASE_URL + "/update_order_status.php")
                .post(formBody)
                .build();

        // enqueue runs these callbacks on an OkHttp worker thread, which is why every widget and
        // toast change is wrapped in runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Clearing the flag before the UI update lets the user tap again. The button is
                // reset for the status that is still unchanged.
                isProcessing = false;
                runOnUiThread(() -> {
                    updateTakeOrderButtonState();
                    Toast.makeText(OrderDetailActivity.this, "فشل في تحديث حالة الطلب: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                isProcessing = false;
                // string() reads the whole body on the worker thread, so the UI lambda below only
                // parses text that is already in memory.
                String responseData = response.body().string();
                Log.d("OrderUpdate", "Response: " + responseData);

                runOnUiThread(() -> {
                    try {
                        JSONObject json = new JSONObject(responseData);
                        // The HTTP status code is never checked; the outcome depends only on the
                        // JSON success field. A missing field or a false value takes the failure
                        // branch.
                        if (json.has("success") && json.getBoolean("success")) {
                            // Update order in memory
                            order.setStatus(newStatus);
                            updateTakeOrderButtonState();
                            String toastMessage = "";

                            switch (newStatus) {
                                case "accepted":
                                    toastMessage = "تم أخذ الطلب بنجاح!";
                                    break;
                                case "in_progress":
                                    toastMessage = "تم بدء التوصيل بنجاح!";
                                    break;
                                case "completed":
                                    toastMessage = "تم إكمال التوصيل بنجاح!";
                                    // Delay finish() to allow user to see the button state change
                                    takeOrderButton.postDelayed(() -> finish(), 2000);
                                    break;
                                default:
                                    toastMessage = "تم تحديث حالة الطلب!";
                                    break;
                            }

                            // Disables the button for 2000 ms, after which
                            // updateTakeOrderButtonState applies the new status. After accepted it
                            // comes back enabled with the start-delivery label; after completed it
                            // stays disabled.
                            takeOrderButton.setEnabled(false); // Disable button temporarily
                            takeOrderButton.postDelayed(() -> updateTakeOrderButtonState(), 2000);
                            Toast.makeText(OrderDetailActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
                        } else {
                            // Uses the server's error text when present, otherwise a generic
                            // message.
                            String error = json.has("error") ? json.getString("error") : "خطأ غير معروف";
                            Toast.makeText(OrderDetailActivity.this, "فشل في تحديث حالة الطلب: " + error, Toast.LENGTH_SHORT).show();
                            updateTakeOrderButtonState();
                        }
                    } catch (JSONException e) {
                        // This branch is reached when the body is not a valid JSON object, such as
                        // an HTML error page. The button is restored for the unchanged status.
                        Log.e("OrderUpdate", "JSON Parsing error: " + e.getMessage());
                        Toast.makeText(OrderDetailActivity.this, "خطأ في معالجة استجابة الخادم", Toast.LENGTH_SHORT).show();
                        updateTakeOrderButtonState();
                    }
                });
            }
        });
    }

    /**
     * Returns the user_id value from the default preferences file, or an empty string when it is
     * absent. This is a different file and key from the LoginPrefs/userId pair that
     * updateOrderStatus reads.
     */
    private String getPreferenceUserId() {
        // Retrieve user_id from the default SharedPreferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getString("user_id", ""); // Default to empty string if not found
    }

    private void displayOrderDetails() {
        // Fills the three text views with labelled values taken as-is from the Order getters.
        TextView orderIdText = findViewById(R.id.tvOrderId);
        TextView deliveryAddressText = findViewById(R.id.tvDeliveryAddress);
        TextView priceText = findViewById(R.id.tvPrice);

        orderIdText.setText("رقم الطلب: " + order.getOrderId());
        deliveryAddressText.setText("عنوان التوصيل: " + order.getDeliveryAddress());
        priceText.setText("السعر: " + order.getPrice() + " درهم ");
    }

    private void checkAndRequestLocationPermission() {
        // If the permission is already held, location starts at once. Otherwise the system dialog
        // opens and its answer returns through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            startLocationUpdates();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // An empty grantResults, as when the request is cancelled, is treated as a denial.
            // Either way geocoding runs once, from here or from startLocationUpdates.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                Toast.makeText(this, "تحتاج إلى إذن الموقع لعرض الخريطة بشكل صحيح", Toast.LENGTH_SHORT).show();
                // Still try to geocode the address even without location permission
                geocodePickupAddress();
            }
        }
    }

    private void startLocationUpdates() {
        // Geocoding at the end runs whether or not the permission check below passes.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Try to get last known location first
            Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // getLastKnownLocation returns null when no cached GPS fix exists. A non-null value
            // goes through onLocationChanged, so the marker appears before the first live update.
            if (lastLocation != null) {
                onLocationChanged(lastLocation);
            }

            // Then request for updates
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, this);
            // Each provider reports at most every 5000 ms and only after at least 10 m of
            // movement. Both feed the same listener.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, this);
        }

        // Start geocoding in background
        geocodePickupAddress();
    }

    /**
     * Resolves the pickup address to coordinates on a new thread because the lookup is a blocking
     * network call. All three outcomes end in a placed pickup marker: a real match, a no-match
     * fallback, or an exception fallback.
     */
    private void geocodePickupAddress() {
        // Display a message in the UI that we're working on geocoding
        Toast.makeText(this, "جاري البحث عن العنوان...", Toast.LENGTH_SHORT).show();

        new Thread(() -> {
            try {
                // Nominatim requests carry this identifying user-agent string.
                GeocoderNominatim geocoder = new GeocoderNominatim("OsmDroid/1.0 (contact@mail.example)");
                // Get the pickup address
                String pickupAddress = order.getPickupAddress();

                // Asks for at most one match. The list may be null or empty when nothing matches.
                List<Address> addresses = geocoder.getFromLocationName(pickupAddress, 1);

                runOnUiThread(() -> {
                    if (addresses != null && !addresses.isEmpty()) {
                        Address addr = addresses.get(0);
                        GeoPoint pickupLocation = new GeoPoint(addr.getLatitude(), addr.getLongitude());

                        // Update marker
                        if (pickupMarker == null) {
                            // The first result creates the marker. Later results only move it, so
                            // its title and snippet keep the values set when it was created.
                            pickupMarker = new Marker(map);
                            pickupMarker.setPosition(pickupLocation);
                            pickupMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                            pickupMarker.setTitle("عنوان الاستلام");
                            pickupMarker.setSnippet(order.getPickupAddress());
                            map.getOverlays().add(pickupMarker);
                        } else {
                            pickupMarker.setPosition(pickupLocation);
                        }

                        // Center map on pickup location if no current location is available
                        if (currentLocation != null) {
                            // With a fix already known, drawRoute zooms to fit both points.
                            // Otherwise the map just centres on the pickup point.
                            drawRoute();
                        } else {
                            map.getController().setCenter(pickupLocation);
                        }
                        // invalidate forces a redraw so the new or moved marker appears.
                        map.invalidate();
                    } else {
                        // Address not found, use a default location
                        Toast.makeText(this, "تعذر العثور على العنوان، استخدام موقع افتراضي", Toast.LENGTH_SHORT).show();

                        // Create some slight variation from the default position
                        GeoPoint pickupLocation = new GeoPoint(DEFAULT_LAT + 0.01, DEFAULT_LON + 0.01);

                        // The fallback point lies 0.01 degrees north and east of the default
                        // centre, at 24.784265, 46.748586, so it does not sit under the initial
                        // centre. Its title marks the location as approximate.
                        if (pickupMarker == null) {
                            pickupMarker = new Marker(map);
                            pickupMarker.setPosition(pickupLocation);
                            pickupMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                            pickupMarker.setTitle("عنوان الاستلام (تقريبي)");
                            pickupMarker.setSnippet(order.getPickupAddress());
                            map.getOverlays().add(pickupMarker);
                        } else {
                            pickupMarker.setPosition(pickupLocation);
                        }

                        if (currentLocation != null) {
                            drawRoute();
                        } else {
                            map.getController().setCenter(pickupLocation);
                        }
                        map.invalidate();
                    }
                });
            } catch (Exception e) {
                // Any exception from the lookup ends here. It uses the same offset point as the
                // no-match case but a different marker title.
                e.printStackTrace();
                runOnUiThread(() -> {
                    Toast.makeText(this, "خطأ في البحث عن العنوان: " + e.getMessage(), Toast.LENGTH_SHORT).show();

                    // Use a default location as fallback
                    GeoPoint pickupLocation = new GeoPoint(DEFAULT_LAT + 0.01, DEFAULT_LON + 0.01);

                    if (pickupMarker == null) {
                        pickupMarker = new Marker(map);
                        pickupMarker.setPosition(pickupLocation);
                        pickupMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                        pickupMarker.setTitle("عنوان الاستلام (افتراضي)");
                        pickupMarker.setSnippet(order.getPickupAddress());
                        map.getOverlays().add(pickupMarker);
                    } else {
                        pickupMarker.setPosition(pickupLocation);
                    }

                    if (currentLocation != null) {
                        drawRoute();
                    } else {
                        map.getController().setCenter(pickupLocation);
                    }
                    map.invalidate();
                });
            }
        }).start();
    }

    private void drawRoute() {
        // Both points are needed, otherwise only a toast is shown. They are copied into local
        // GeoPoints on the UI thread, so the worker routes a fixed pair even if the fields change
        // while it runs.
        if (currentLocation != null && pickupMarker != null) {
            GeoPoint currentPoint = new GeoPoint(currentLocation.getLatitude(), currentLocation.getLongitude());
            GeoPoint pickupPoint = pickupMarker.getPosition();

            new Thread(() -> {
                try {
                    // Use OSRM for roadmanager
                    OSRMRoadManager roadManager = new OSRMRoadManager(this, "OsmDroid/1.0 (contact@mail.example)");

                    // Only car mode should be set
                    roadManager.setMean("routed-car/route/v1/driving/");

                    // Waypoints run from the current position to the pickup point, in that order.
                    ArrayList<GeoPoint> waypoints = new ArrayList<>();
                    waypoints.add(currentPoint);
                    waypoints.add(pickupPoint);

                    // The returned road can carry a non-OK status when the service finds no route.
                    // The else branch below handles that case.
                    Road road = roadManager.getRoad(waypoints);

                    runOnUiThread(() -> {
                        // Remove the previous route line
                        map.getOverlays().remove(routeLine);

                        // If we got a valid route
                        if (road != null && road.mStatus == Road.STATUS_OK) {
                            // Create route line using the actual road path
                            routeLine = RoadManager.buildRoadOverlay(road);
                            // A successful route is drawn blue at width 10; both fallbacks draw a
                            // red straight line at width 5.
                            routeLine.setColor(Color.BLUE);
                            routeLine.setWidth(10.0f);
                            map.getOverlays().add(routeLine);

                            // Calculate bounding box to show both points and route
                            double northLat = Math.max(currentPoint.getLatitude(), pickupPoint.getLatitude());
                            double southLat = Math.min(currentPoint.getLatitude(), pickupPoint.getLatitude());
                            double eastLon = Math.max(currentPoint.getLongitude(), pickupPoint.getLongitude());
                            double westLon = Math.min(currentPoint.getLongitude(), pickupPoint.getLongitude());

                            // Add padding
                            double padding = 0.2; // 20% padding
                            // The box is padded by 20 percent of each span on every side. For
                            // example, current 24.70, 46.70 and pickup 24.80, 46.80 give latDelta
                            // = lonDelta = 0.02, so the box runs from 24.68 to 24.82 and from
                            // 46.68 to 46.82. Identical points give zero deltas.
                            double latDelta = (northLat - southLat) * padding;
                            double lonDelta = (eastLon - westLon) * padding;

                            BoundingBox boundingBox = new BoundingBox(
                                    northLat + latDelta,
                                    eastLon + lonDelta,
                                    southLat - latDelta,
                                    westLon - lonDelta
                            );
                            // The true argument animates the zoom.
                            map.zoomToBoundingBox(boundingBox, true);
                        } else {
                            // Fallback to simple line if route calculation failed
                            routeLine = new Polyline();
                            // When OSRM returns no usable road, a straight segment joins the two
                            // points so the pickup direction stays visible.
                            routeLine.setColor(Color.RED);
                            routeLine.setWidth(5.0f);
                            routeLine.addPoint(currentPoint);
                            routeLine.addPoint(pickupPoint);
                            map.getOverlays().add(routeLine);

                            Toast.makeText(this, "فشل في الحصول على المسار، تم رسم خط مستقيم", Toast.LENGTH_SHORT).show();

                            // Calculate bounding box for both points
                            double northLat = Math.max(currentPoint.getLatitude(), pickupPoint.getLatitude());
                            double southLat = Math.min(currentPoint.getLatitude(), pickupPoint.getLatitude());
                            double eastLon = Math.max(currentPoint.getLongitude(), pickupPoint.getLongitude());
                            double westLon = Math.min(currentPoint.getLongitude(), pickupPoint.getLongitude());

                            // Add padding
                            double padding = 0.2; // 20% padding
                            double latDelta = (northLat - southLat) * padding;
                            double lonDelta = (eastLon - westLon) * padding;

                            BoundingBox boundingBox = new BoundingBox(
                                    northLat + latDelta,
                                    eastLon + lonDelta,
                                    southLat - latDelta,
                                    westLon - lonDelta
                            );
                            // Uses the same padded box as the success branch, so the straight line
                            // fits on screen.
                            map.zoomToBoundingBox(boundingBox, true);
                        }

                        map.invalidate();
                    });
                } catch (Exception e) {
                    // Exceptions from routing draw the straight red line without changing the
                    // zoom.
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        // Create simple line as fallback
                        routeLine = new Polyline();
                        routeLine.setColor(Color.RED);
                        routeLine.setWidth(5.0f);
                        routeLine.addPoint(currentPoint);
                        routeLine.addPoint(pickupPoint);
                        map.getOverlays().remove(routeLine);
                        map.getOverlays().add(routeLine);

                        Toast.makeText(this, "خطأ: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        map.invalidate();
                    });
                }
            }).start();
        } else {
            Toast.makeText(this, "لا يمكن رسم المسار: المواقع غير متوفرة", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix, whether live or the seeded cached fix, replaces currentLocation before the
        // marker is moved.
        currentLocation = location;

        // Update marker for current location
        GeoPoint currentPoint = new GeoPoint(location.getLatitude(), location.getLongitude());

        if (currentLocationMarker == null) {
            currentLocationMarker = new Marker(map);
            currentLocationMarker.setPosition(currentPoint);
            currentLocationMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
            currentLocationMarker.setTitle("موقعي الحالي");
            map.getOverlays().add(currentLocationMarker);
        } else {
            currentLocationMarker.setPosition(currentPoint);
        }

        // Draw route if pickup marker exists
        if (pickupMarker != null) {
            // Every fix while the pickup is known starts a new routing thread. That can be as
            // often as each provider's 5000 ms or 10 m threshold allows.
            drawRoute();
        }

        map.invalidate();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    protected void onResume() {
        super.onResume();
        // osmdroid's MapView needs its own onResume and onPause calls to follow the activity
        // lifecycle.
        map.onResume();
        // Re-subscribes after onPause removed the listener. A null locationManager means
        // startLocationUpdates has not run yet, for example while the permission dialog is still
        // open or after a denial.
        if (locationManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
        if (locationManager != null) {
            // Stops all updates to this listener while the screen is paused.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // Removes the listener again so no fix reaches a destroyed activity.
            locationManager.removeUpdates(this);
        }
    }
}
