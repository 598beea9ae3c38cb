package com.example.dabanet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.backend.BackendServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app on its host here, Robolectric, in place of an Android device: the backend stand-in is
 * started, the launcher activity SplashActivity is launched and routes on, and the screen it lands on is
 * printed with the texts it shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Robolectric does not start the manifest's providers, so Picasso's provider is set up
        // before any screen loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        BackendServer backend = BackendServer.start();
        // The backend is stopped in finally, so a launch that throws does not leave the server
        // running.
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Two seconds of main-looper time lets the splash screen's delayed routing fire.
            // LoginActivityTest needs 1600 ms for the same step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // About three seconds of real time, draining the looper every 100 ms, so backend
            // answers from other threads reach the screen before it is printed.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Landed on " + screen.getClass().getSimpleName() + ", showing:");
            print(screen.getWindow().getDecorView());
        } finally {
            backend.stop();
        }
    }

    /**
     * Depth first, prints each visible TextView's text, or its hint when the text is empty. A
     * hidden view skips its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
