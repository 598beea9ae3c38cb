package com.example.dabanet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.BackendServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Shared set-up: a backend stand-in with fresh seed state for each test, and waiting for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /**
     * A new server for each test, so data one test changes never reaches the next.
     */
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Robolectric, unlike a device, does not start the providers of the manifest
        Robolectric.setupContentProvider(PicassoProvider.class);
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static SharedPreferences loginPrefs() {
        // This is the file and the keys the sign-in writes, as LoginActivityTest checks. signIn
        // writes them directly, skipping the sign-in screen.
        return RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
    }

    protected static void signIn(String userId, String email) {
        // commit writes synchronously, so the session is in place before the caller builds an
        // activity.
        loginPrefs().edit().putString("userId", userId).putString("userEmail", email).commit();
    }

    /** The home screen of a signed-in seed user once its transaction list has loaded. */
    protected static MainActivity openHome(String userId, String email, int rows) {
        signIn(userId, email);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.transactionsRecyclerView);
        // Waits until the adapter count and the laid-out child count both equal rows, and the
        // balance has left its "--.--" placeholder. Only then can rows be clicked and the balance
        // read.
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows
                && !text(activity.findViewById(R.id.fragmentContainer), R.id.balance).equals("--.--"));
        return activity;
    }

    protected static View row(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.transactionsRecyclerView);
        // Only valid for a position that is laid out; for any other position the view holder
        // lookup returns null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until the condition holds: network answers arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Fails after 20 seconds. Each round drains the main looper, then sleeps 20 ms so other
        // threads can post their answers.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
