/*
 * Drives OrderDetailActivity against the backend started by AppTestSupport. The first test plants
 * a GPS fix, checks the order texts and map overlays, moves the fix, and taps the action button
 * through every step, reading the order's status back from the backend after each tap. The second
 * test covers a missing order extra, a pickup address that gets the alternate marker title, a tap
 * with no stored user, and an order id the backend does not know. The helpers find overlays by
 * title or by shape, and tap the button and wait for the outcome.
 */
package com.example.dabanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class OrderDetailActivityTest extends AppTestSupport {

    private static ActivityController<OrderDetailActivity> orderScreen(Order order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        // A null order builds the intent without the extra, which reaches the activity's no-data
        // path.
        return Robolectric.buildActivity(OrderDetailActivity.class, order == null ? intent : intent.putExtra("order", order));
    }

    /**
     * Returns the first Marker with exactly this title, or null, so waitFor can keep polling until
     * the marker is added.
     */
    private static Marker marker(MapView map, String title) {
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && title.equals(((Marker) overlay).getTitle())) {
                return (Marker) overlay;
            }
        }
        return null;
    }

    private static Polyline route(MapView map) {
        for (Overlay overlay : map.getOverlays()) {
            // The route is told apart from other polylines by having exactly two points; null
            // until it has been drawn.
            if (overlay instanceof Polyline && ((Polyline) overlay).getActualPoints().size() == 2) {
                return (Polyline) overlay;
            }
        }
        return null;
    }

    private static String tapAndWait(OrderDetailActivity activity) {
        Button button = activity.findViewById(R.id.take_button);
        // Asserting enabled first makes sure the tap is not silently ignored by a disabled button.
        assertTrue(button.isEnabled());
        button.performClick();
        // The button turning disabled shows the tap was taken; the two-second idle then runs
        // delayed main-thread tasks before the label is read.
        waitFor(() -> !button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return button.getText().toString();
    }

    @Test
    public void orderIsShownOnTheMapAndWalkedToDelivered() throws Exception {
        // A stored user id is what lets the status updates be sent; the second test shows the
        // refusal without one.
        signIn("1", "sara.alaoui@dabanet.example");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.63);
        here.setLongitude(-8.0);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The last known fix places the current-position marker before any location update
        // arrives.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        ActivityController<OrderDetailActivity> screen = orderScreen(new Order("101", "Jemaa el-Fnaa, Marrakech",
                "12 Rue Bab Agnaou, Marrakech", "35.00", "pending")).setup();
        OrderDetailActivity activity = screen.get();
        assertEquals("رقم الطلب: 101", text(activity.findViewById(android.R.id.content), R.id.tvOrderId));
        assertEquals("عنوان التوصيل: 12 Rue Bab Agnaou, Marrakech",
                text(activity.findViewById(android.R.id.content), R.id.tvDeliveryAddress));
        assertEquals("السعر: 35.00 درهم ", text(activity.findViewById(android.R.id.content), R.id.tvPrice));
        MapView map = activity.findViewById(R.id.map);
        // The wait also requires the route to be blue, so the line must reach that colour, not
        // merely exist.
        waitFor(() -> marker(map, "عنوان الاستلام") != null && route(map) != null && route(map).getColor() == Color.BLUE);
        // Coordinates are compared within 1e-6 degrees.
        assertEquals(31.62583, marker(map, "عنوان الاستلام").getPosition().getLatitude(), 1e-6);
        assertEquals(-8.0, marker(map, "موقعي الحالي").getPosition().getLongitude(), 1e-6);

        // Pause and resume run the activity's lifecycle again before the simulated move; the move
        // that follows shifts the current marker's longitude from -8.0 to -8.01.
        screen.pause().resume();
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(31.64);
        moved.setLongitude(-8.01);
        shadowOf(locations).simulateLocation(moved);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-8.01, marker(map, "موقعي الحالي").getPosition().getLongitude(), 1e-6);

        // Each tap changes the label and moves the backend status one step: pending to accepted,
        // then in_progress, then completed.
        assertEquals("أخذ الطلب", ((Button) activity.findViewById(R.id.take_button)).getText().toString());
        assertEquals("بدء التوصيل", tapAndWait(activity));
        assertEquals("accepted", backend.order("101").getString("status"));
        assertEquals("إكمال التوصيل", tapAndWait(activity));
        assertEquals("in_progress", backend.order("101").getString("status"));
        Button button = activity.findViewById(R.id.take_button);
        // The last step is not tapped through tapAndWait, because the wait here is for the final
        // label rather than for the button to turn disabled.
        button.performClick();
        waitFor(() -> button.getText().toString().equals("تم التوصيل"));
        assertEquals("completed", backend.order("101").getString("status"));
        // Two more seconds of looper time let the activity finish itself after the order is
        // completed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownAddressMissingSessionOrderAndRefusalLeaveTheOrderAsItWas() throws Exception {
        // Without the "order" extra the activity finishes during create and shows a toast.
        assertTrue(orderScreen(null).create().get().isFinishing());
        assertEquals("لا توجد بيانات للطلب", ShadowToast.getTextOfLatestToast());

        // Each test starts with empty prefs, so no user is stored here; location permission is
        // granted, but no last known fix is set.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        OrderDetailActivity activity = orderScreen(new Order("102", "7 Derb Sidi Bouloukat, Marrakech",
                "Gueliz, Marrakech", "20.00", "accepted")).setup().get();
        MapView map = activity.findViewById(R.id.map);
        // This pickup text produces the marker with the alternate title, placed at latitude
        // 24.784265.
        waitFor(() -> marker(map, "عنوان الاستلام (تقريبي)") != null);
        assertEquals(24.784265, marker(map, "عنوان الاستلام (تقريبي)").getPosition().getLatitude(), 1e-6);
        // With no user id the tap only shows an error toast, and the backend status stays
        // "accepted".
        activity.findViewById(R.id.take_button).performClick();
        assertEquals("خطأ: لم يتم العثور على معرف المستخدم", ShadowToast.getTextOfLatestToast());
        assertEquals("accepted", backend.order("102").getString("status"));

        signIn("1", "sara.alaoui@dabanet.example");
        OrderDetailActivity unknown = orderScreen(new Order("999", "Jemaa el-Fnaa, Marrakech",
                "Gueliz, Marrakech", "20.00", "pending")).setup().get();
        // The backend's "Order not found" message is appended to the toast, and the button keeps
        // its first label and is enabled again.
        unknown.findViewById(R.id.take_button).performClick();
        waitFor(() -> ShadowToast.showedToast("فشل في تحديث حالة الطلب: Order not found"));
        assertEquals("أخذ الطلب", ((Button) unknown.findViewById(R.id.take_button)).getText().toString());
        assertTrue(unknown.findViewById(R.id.take_button).isEnabled());
    }
}
