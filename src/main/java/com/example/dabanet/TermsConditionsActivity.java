/*
 * Shows the terms screen under edge-to-edge layout and pads its content by the system bar insets.
 * Pressing the accept button stores an acceptance flag and timestamp in preferences, shows a
 * confirmation toast, opens MainActivity and finishes this screen.
 */
package com.example.dabanet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class TermsConditionsActivity extends AppCompatActivity {

    private Button acceptButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_terms_conditions);

        // EdgeToEdge lets content draw behind the status and navigation bars, so the root is
        // padded by their insets. The insets are returned unconsumed so that child views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        initializeViews();
        setupAcceptButton();
    }
    private void initializeViews() {
        acceptButton = findViewById(R.id.acceptButton);
    }

    private void setupAcceptButton() {
        acceptButton.setOnClickListener(v -> {
            saveTermsAcceptance();
            Toast.makeText(this, "تم قبول الشروط والأحكام", Toast.LENGTH_SHORT).show();
            proceedToNextScreen();
        });
    }

    /**
     * These values go to a preferences file separate from the login one. The timestamp is in epoch
     * milliseconds, and apply() writes to disk asynchronously.
     */
    private void saveTermsAcceptance() {
        SharedPreferences prefs = getSharedPreferences("PaylandPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("terms_accepted", true);
        editor.putLong("acceptance_timestamp", System.currentTimeMillis());
        editor.apply();
    }

    private void proceedToNextScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing keeps back navigation from the main screen from returning to the terms page.
        finish();
    }
}
