/*
 * Signs a user in. attemptLogin checks the typed email and password on the device and calls login
 * only when both pass. login posts them as form fields with Volley, and on a "success" status it
 * saves the returned user through SessionManager and replaces this screen with MainActivity.
 * showProgress is switched on before the request and off in both callbacks, so the button stays
 * disabled while a request is in flight.
 */
package com.example.dabanet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private static final String LOGIN_URL = "https://backend.example/app/login.php";

    private TextInputEditText emailEditText, passwordEditText;
    private Button signInButton;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailEditText = findViewById(R.id.emailEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        signInButton = findViewById(R.id.submitButton);
        progressBar = findViewById(R.id.progressBar);
        signInButton.setOnClickListener(v -> attemptLogin());
    }

    private void attemptLogin() {
        // The email is trimmed, so spaces at either end neither fail the pattern check nor reach
        // the server; the password is sent exactly as typed.
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        // Both fields are always checked, so every bad field shows its own error at once; the
        // request is sent only if no check cleared this flag.
        boolean isValid = true;

        if (TextUtils.isEmpty(email)) {
            emailEditText.setError(getString(R.string.error_field_required));
            isValid = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailEditText.setError(getString(R.string.error_invalid_email));
            isValid = false;
        }

        if (TextUtils.isEmpty(password)) {
            passwordEditText.setError(getString(R.string.error_field_required));
            isValid = false;
        }

        if (isValid) {
            login(email, password);
        }
    }

    private void login(String email, String password) {
        // Disabling the button before sending stops a second tap from queuing a duplicate request;
        // both the response and error callbacks below turn it back on.
        showProgress(true);
        StringRequest request = new StringRequest(Request.Method.POST, LOGIN_URL,
                response -> {
                    showProgress(false);
                    try {
                        // A body that is not a JSON object throws here and lands in the catch,
                        // which shows the same toast as a refused login.
                        JSONObject json = new JSONObject(response.trim());
                        if ("success".equals(json.optString("status"))) {
                            // getString throws when "user_id" is missing, so a success without an
                            // id is also reported as a failed login; a missing email falls back to
                            // the one the user typed.
                            new SessionManager(this).createLoginSession(json.getString("user_id"),
                                    json.optString("name"), json.optString("email", email));
                            startActivity(new Intent(this, MainActivity.class));
                            // Finishing removes the login screen from the stack, so back from
                            // MainActivity does not return to it.
                            finish();
                        } else {
                            Toast.makeText(this, R.string.error_login_failed, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(this, R.string.error_login_failed, Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    showProgress(false);
                    // Transport failures and HTTP errors get their own message, distinct from a
                    // refused login.
                    Toast.makeText(this, R.string.error_network_problem, Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };
        // A new request queue is built on each login attempt.
        Volley.newRequestQueue(this).add(request);
    }

    private void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        signInButton.setEnabled(!show);
    }
}
