package com.example.dabanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginActivityTest extends AppTestSupport {

    /**
     * Sets both fields and taps without waiting; each test then waits for the outcome it expects.
     */
    private LoginActivity signInWith(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
        activity.findViewById(R.id.submitButton).performClick();
        return activity;
    }

    @Test
    public void goodSignInSavesTheSessionAndOpensHome() {
        LoginActivity activity = signInWith("karim.idrissi@dabanet.example", "karim2026");
        // The activity finishes only after the backend answers, so waiting on isFinishing covers
        // the round trip.
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", loginPrefs().getString("userId", null));
        assertEquals("karim.idrissi@dabanet.example", loginPrefs().getString("userEmail", null));

        // A new splash screen with the saved session must route straight to MainActivity; 1600 ms
        // of looper time covers its delay.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordStaysOnTheScreen() {
        LoginActivity activity = signInWith("karim.idrissi@dabanet.example", "wrong");
        // A toast is the only visible sign of a refused sign-in, so the test waits for one.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.error_login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A refused sign-in saves nothing.
        assertNull(loginPrefs().getString("userId", null));
    }

    @Test
    public void fieldChecksStopTheRequest() {
        LoginActivity activity = signInWith("", "");
        EditText email = activity.findViewById(R.id.emailEditText);
        EditText password = activity.findViewById(R.id.passwordEditText);
        assertEquals(activity.getString(R.string.error_field_required), email.getError().toString());
        assertEquals(activity.getString(R.string.error_field_required), password.getError().toString());

        // Both fields are filled but the email has no domain. The local check stops it, and the
        // still-enabled button shows showProgress never ran.
        email.setText("karim.idrissi");
        password.setText("karim2026");
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals(activity.getString(R.string.error_invalid_email), email.getError().toString());
        assertTrue(activity.findViewById(R.id.submitButton).isEnabled());
    }
}
