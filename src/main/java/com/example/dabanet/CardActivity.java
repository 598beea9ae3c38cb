/*
 * Collects card details and an amount, formats the card number and expiry date while the user
 * types, and on a tap validates the fields and posts them with the stored user id as JSON to a
 * payment endpoint. onCreate binds the views first, because the text watchers and the button
 * listener all use the fields that initializeViews fills. The HTTP call runs on a single-thread
 * executor. Its outcome comes back through a main-looper handler, which hides the spinner,
 * re-enables the button and writes the result into textShow. onDestroy shuts the executor down.
 */
package com.example.dabanet;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CardActivity extends AppCompatActivity {
    private static final String PAYMENT_URL = "https://pay-service.example/payland/process_payment.php";
    private static final String PREF_NAME = "LoginPrefs";
    /**
     * Key read from the LoginPrefs preferences; when it is absent, the request carries an empty
     * user id.
     */
    private static final String KEY_USER_ID = "userId";

    // UI Components
    private TextInputEditText cardNumberEditText, expiryDateEditText,
            cvvEditText, cardholderNameEditText, montant;
    private Button payButton;
    private ProgressBar loadingProgressBar;
    private TextView textShow;
    /**
     * The button stays disabled from submission until the result is posted back, so taps on it
     * start at most one request at a time.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so the worker thread can hand view updates back to the UI thread,
     * the only thread allowed to touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        initializeViews();
        setupCardNumberFormatting();
        setupExpiryDateFormatting();
        setupPayButton();
    }

    private void initializeViews() {
        cardNumberEditText = findViewById(R.id.cardNumberEditText);
        expiryDateEditText = findViewById(R.id.expiryDateEditText);
        cvvEditText = findViewById(R.id.cvvEditText);
        cardholderNameEditText = findViewById(R.id.cardholderNameEditText);
        montant = findViewById(R.id.montant);
        payButton = findViewById(R.id.payButton);
        loadingProgressBar = findViewById(R.id.loadingProgressBar);
        textShow = findViewById(R.id.textShow);
        // Hidden until a payment attempt produces a message.
        textShow.setVisibility(View.GONE);
    }

    private void setupCardNumberFormatting() {
        cardNumberEditText.addTextChangedListener(new TextWatcher() {
            // Text produced by the previous pass; a shorter new text means the user deleted
            // something.
            private String mPreviousText = "";
            private static final int CARD_NUMBER_TOTAL_DIGITS = 16;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                String inputText = editable.toString();
                // Trimming on deletion keeps backspace working: after typing 1234 the field reads
                // "1234 ", and deleting gives "1234", which trims to itself and is left alone
                // instead of getting the space back.
                String formattedText = inputText.length() < mPreviousText.length()
                        ? formatCardNumber(inputText).trim() : formatCardNumber(inputText);

                if (!inputText.equals(formattedText)) {
                    // Detached while setText runs, because setText would otherwise call
                    // afterTextChanged again on its own output.
                    cardNumberEditText.removeTextChangedListener(this);
                    cardNumberEditText.setText(formattedText);
                    cardNumberEditText.setSelection(formattedText.length());
                    cardNumberEditText.addTextChangedListener(this);
                }
                mPreviousText = formattedText;
            }

            // Keeps only digits, at most 16, and adds a space after every fourth digit except the
            // sixteenth, so 19 typed digits become "1234 5678 9012 3456". Existing spaces are
            // dropped and rebuilt each time.
            private String formatCardNumber(String text) {
                StringBuilder formatted = new StringBuilder();
                int digitCount = 0;

                for (char c : text.toCharArray()) {
                    if (Character.isDigit(c) && digitCount < CARD_NUMBER_TOTAL_DIGITS) {
                        formatted.append(c);
                        digitCount++;
                        if (digitCount % 4 == 0 && digitCount < CARD_NUMBER_TOTAL_DIGITS) {
                            formatted.append(" ");
                        }
                    }
                }
                return formatted.toString();
            }
        });
    }

    private void setupExpiryDateFormatting() {
        expiryDateEditText.addTextChangedListener(new TextWatcher() {
            private boolean deleting;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { deleting = i2 < i1; }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // After two characters a slash is appended, so "12" becomes "12/". This is skipped
                // while deleting, so backspacing "12/" to "12" does not restore the slash. The
                // append triggers the watcher again, but the length is then 3 and nothing more
                // happens.
                if (!deleting && editable.length() == 2 && !editable.toString().contains("/")) {
                    editable.append("/");
                }
            }
        });
    }

    private void setupPayButton() {
        payButton.setOnClickListener(v -> {
            // Clears the previous result before a new attempt.
            textShow.setVisibility(View.GONE);
            if (validateInputs()) {
                processPayment();
            }
        });
    }

    /**
     * Checks every field instead of stopping at the first failure, so each bad field shows its own
     * error. It returns true only when all pass: 16 digits once spaces are removed, a 5-character
     * expiry such as MM/YY, at least 3 CVV characters, a non-empty name and an amount that parses
     * as a double.
     */
    private boolean validateInputs() {
        boolean isValid = true;

        if (cardNumberEditText.getText().toString().replace(" ", "").length() != 16) {
            cardNumberEditText.setError("رقم البطاقة غير صحيح");
            isValid = false;
        }

        if (expiryDateEditText.getText().toString().length() != 5) {
            expiryDateEditText.setError("تاريخ انتهاء غير صحيح");
            isValid = false;
        }

        if (cvvEditText.getText().toString().length() < 3) {
            cvvEditText.setError("CVV غير صحيح");
            isValid = false;
        }

        if (cardholderNameEditText.getText().toString().isEmpty()) {
            cardholderNameEditText.setError("اسم حامل البطاقة مطلوب");
            isValid = false;
        }

        if (montant.getText().toString().isEmpty()) {
            montant.setError("المبلغ مطلوب");
            isValid = false;
        } else {
            try {
                Double.parseDouble(montant.getText().toString());
            } catch (NumberFormatException e) {
                montant.setError("المبلغ غير صحيح");
                isValid = false;
            }
        }

        return isValid;
    }

    private void processPayment() {
        loadingProgressBar.setVisibility(View.VISIBLE);
        payButton.setEnabled(false);

        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        String userId = prefs.getString(KEY_USER_ID, "");

        // Field values are read here on the UI thread before the hand-off, because the worker must
        // not touch views. Spaces are stripped, so the server receives 16 bare digits.
        String cardNumber = cardNumberEditText.getText().toString().replace(" ", "");
        String expiryDate = expiryDateEditText.getText().toString();
        String cvv = cvvEditText.getText().toString();
        String cardholderName = cardholderNameEditText.getText().toString();
        // Cannot fail here, because processPayment runs only after validateInputs has parsed the
        // same text.
        double montantValue = Double.parseDouble(montant.getText().toString());

        executorService.execute(() -> {
            try {
                URL url = new URL(PAYMENT_URL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);

                // بناء JSON request
                JSONObject jsonRequest = new JSONObject();
                // The amount goes in as a JSON number; every other value goes in as a string.
                jsonRequest.put("idUser", userId);
                jsonRequest.put("cardNumber", cardNumber);
                jsonRequest.put("expiryDate", expiryDate);
                jsonRequest.put("cvv", cvv);
                jsonRequest.put("cardholderName", cardholderName);
                jsonRequest.put("amount", montantValue);

                // إرسال البيانات
                try (OutputStream os = conn.getOutputStream()) {
                    byte[] input = jsonRequest.toString().getBytes(StandardCharsets.UTF_8);
                    // Sending the body comes first; getInputStream then waits for the reply and
                    // throws IOException on an HTTP error status, which sends control to the catch
                    // block.
                    os.write(input, 0, input.length);
                }

                // قراءة الاستجابة
                StringBuilder response = new StringBuilder();
                try (BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Lines are trimmed and joined without separators, then parsed as a single
                        // JSON object.
                        response.append(line.trim());
                    }
                }

                JSONObject jsonResponse = new JSONObject(response.toString());
                // A status of "success" gives the success text. Any other status appends the
                // server's "message"; if that key is missing, a JSONException goes to the catch
                // block.
                final String resultMessage = jsonResponse.getString("status").equals("success")
                        ? "تم الدفع بنجاح!" : "فشل الدفع: " + jsonResponse.getString("message");

                mainHandler.post(() -> {
                    loadingProgressBar.setVisibility(View.GONE);
                    payButton.setEnabled(true);
                    textShow.setVisibility(View.VISIBLE);
                    // this is the activity here, because a lambda does not create its own this.
                    textShow.setTextColor(ContextCompat.getColor(this, R.color.secondaryDarkColor));
                    textShow.setText(resultMessage);
                });

            } catch (Exception e) {
                // Network, stream and JSON failures all arrive here. The UI is restored as on the
                // success path, and the exception message is shown in red.
                mainHandler.post(() -> {
                    loadingProgressBar.setVisibility(View.GONE);
                    payButton.setEnabled(true);
                    textShow.setVisibility(View.VISIBLE);
                    textShow.setTextColor(Color.RED);
                    textShow.setText("فشل : " + e.getMessage());
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the executor from accepting new tasks; a request already running is allowed to
        // finish.
        executorService.shutdown();
    }
}
