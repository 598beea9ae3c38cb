/*
 * Fades and scales in the logo and app name, then checks connectivity once the animation set ends.
 * When online it opens the main screen if a user id is stored, or the login screen otherwise, and
 * finishes itself. When offline it shows the progress bar and checks again every RETRY_INTERVAL
 * milliseconds until a check succeeds or the activity is finishing. The user id comes from the
 * same preferences file and key that TransactionAdapter reads for the current user.
 */
package com.example.dabanet;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SplashActivity extends Activity {
    /**
     * These views are bound in initializeViews and are used as animator targets, so they must be
     * set before startSplashAnimation runs.
     */
    private ImageView logoImageView;
    private TextView appNameTextView;
    private ProgressBar progressBar;

    private static final String PREF_NAME = "LoginPrefs";
    private static final String KEY_USER_ID = "userId";
    /**
     * This is the delay before each re-check, and the number of re-checks has no limit.
     */
    private static final int RETRY_INTERVAL = 4000; // 4 seconds in milliseconds

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // This order is required because the animators built in startSplashAnimation target the
        // view fields assigned here.
        initializeViews();
        startSplashAnimation();
    }

    private void initializeViews() {
        logoImageView = findViewById(R.id.logo_image);
        appNameTextView = findViewById(R.id.app_name_text);
        progressBar = findViewById(R.id.progress_bar);
        // The bar stays hidden unless a connectivity check fails.
        progressBar.setVisibility(View.GONE);

        // Starting both views at zero alpha keeps them from showing at full opacity before the
        // fade begins.
        logoImageView.setAlpha(0f);
        appNameTextView.setAlpha(0f);
    }

    private void startSplashAnimation() {
        ObjectAnimator logoFadeIn = ObjectAnimator.ofFloat(logoImageView, View.ALPHA, 0f, 1f);
        logoFadeIn.setDuration(1500);

        ObjectAnimator textFadeIn = ObjectAnimator.ofFloat(appNameTextView, View.ALPHA, 0f, 1f);
        textFadeIn.setDuration(1500);

        // The scale animators keep ObjectAnimator's default 300 ms duration, so they finish well
        // before the 1500 ms fades, and the set ends only after the longest of them.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(logoImageView, View.SCALE_X, 0.8f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(logoImageView, View.SCALE_Y, 0.8f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(logoFadeIn, textFadeIn, scaleX, scaleY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so the connectivity check runs
                // even if the set is cancelled.
                checkInternetAndProceed();
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animatorSet.start();
    }

    private void checkInternetAndProceed() {
        if (isInternetAvailable()) {
            proceedToNextActivity();
        } else {
            showNoInternetState();
            retryConnectionAfterDelay();
        }
    }

    /**
     * Both a missing ConnectivityManager and a null active network count as offline.
     */
    private boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        }
        return netInfo != null && netInfo.isConnected();
    }

    private void showNoInternetState() {
        // Nothing here hides the bar again, because the success path finishes the activity.
        progressBar.setVisibility(View.VISIBLE);
    }

    private void retryConnectionAfterDelay() {
        // The no-argument Handler posts to the current thread's looper, which is the main thread
        // when called from the animation callback. Each failed check posts exactly one new retry,
        // so at most one retry is pending at a time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check stops the retry chain once the activity is finishing.
                if (!isFinishing()) {
                    checkInternetAndProceed();
                }
            }
        }, RETRY_INTERVAL);
    }

    private void proceedToNextActivity() {
        SharedPreferences sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // Any non-null stored id, even an empty one, routes to MainActivity, and only a missing
        // key routes to LoginActivity.
        String userId = sharedPreferences.getString(KEY_USER_ID, null);
        Intent intent = userId != null
                ? new Intent(SplashActivity.this, MainActivity.class)
                : new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }

}
