/*
 * Shows the signed-in user's account screen: it reads the user id and email saved in the
 * "LoginPrefs" preferences, then fetches the name, balance, profile photo and transaction list
 * from the backend through one Volley queue, repeating those four fetches every 4 seconds. The
 * balance can be masked, and that choice is saved across launches. Tapping the photo picks an
 * image from the gallery, previews it and uploads it as Base64 JPEG. Every fetch and upload that
 * fails for network reasons goes to one shared connection dialog, which a single flag keeps from
 * stacking. The bottom-sheet menu opens the terms screen or logs out, which wipes preferences and
 * app data and restarts at the login screen in a fresh task.
 */
package com.example.dabanet;

import static android.app.Activity.RESULT_OK;
import static android.content.Context.MODE_PRIVATE;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFragment extends Fragment {
    /**
     * Request code that ties the gallery pick started in openGallery to its result in
     * onActivityResult.
     */
    private static final int GALLERY_REQUEST_CODE = 1001;
    private TextView nameTextView;
    private TextView emailTextView;
    private Button banck,box,menu;
    private TextView noInternet;
    private ImageView profilePhotoImageView;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; the polling runnable runs on it.
     */
    private Handler handler = new Handler();
    /**
     * Set only once loadUserData finds a network; until then it is null, which is why onDestroy
     * and logout check it before removing callbacks.
     */
    private Runnable runnable;
    private TransactionAdapter transactionAdapter;
    private RequestQueue requestQueue;
    private RecyclerView transactionsRecyclerView;
    private TextView balanceTextView;
    private static final String PREF_NAME = "LoginPrefs";
    private static final String KEY_SHOW = "showBalance";
    /**
     * Raw balance string from the server; empty means unknown, and updateBalanceDisplay then shows
     * "--.--".
     */
    private String currentBalance="";
    private ImageView balanceVisibilityToggle;
    /**
     * Starts true, but onCreateView overwrites it with the saved preference before any display
     * happens.
     */
    private boolean isBalanceVisible = true; 
    private static final String KEY_BALANCE_VISIBLE = "balanceVisible";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_EMAIL = "userEmail";
    /**
     * Shared by every fetch, the upload and the dialog itself, so that however many requests fail
     * at once, only one connection dialog is open; each dialog exit path resets it.
     */
    private boolean isNetworkErrorDialogShowing = false;

    public UserInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(ContentValues.TAG, "onCreate called");
        // The adapter and queue are created here, before onCreateView, because setupRecyclerView
        // attaches this adapter and every fetch adds to this queue.
        transactionAdapter = new TransactionAdapter(requireContext(), getParentFragmentManager());
        requestQueue = Volley.newRequestQueue(requireContext());
        Log.d(ContentValues.TAG, "Adapter initialized: " + (transactionAdapter != null));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        balanceTextView = view.findViewById(R.id.balance);
        noInternet = view.findViewById(R.id.noInternet);
        menu = view.findViewById(R.id.menu);
        balanceVisibilityToggle = view.findViewById(R.id.balanceVisibilityToggle);
        SharedPreferences prefs = requireActivity().getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // Restores the saved mask choice before the toggle icon is drawn, defaulting to visible on
        // first launch.
        isBalanceVisible = prefs.getBoolean(KEY_BALANCE_VISIBLE, true);
        setupBalanceVisibilityToggle();
        setupRecyclerView(view);
        menu.setOnClickListener(v -> showBottomSheetMenu());
        // Must run before loadUserData, which writes to emailTextView and starts fetches whose
        // callbacks write to nameTextView and profilePhotoImageView.
        initializeViews(view);
        loadUserData();
        setupClickListeners();
        return view;
    }
    /**
     * Both the eye icon and the balance text itself flip the mask, and the icon is set once up
     * front so it matches the restored preference.
     */
    private void setupBalanceVisibilityToggle() {
        updateBalanceVisibilityIcon();
        balanceVisibilityToggle.setOnClickListener(v -> {
            toggleBalanceVisibility();
        });
        balanceTextView.setOnClickListener(v -> {
            toggleBalanceVisibility();
        });
    }
    /**
     * Persists the new state before redrawing, so the choice survives restarts; apply() writes
     * asynchronously and does not block the UI.
     */
    private void toggleBalanceVisibility() {
        isBalanceVisible = !isBalanceVisible;
        SharedPreferences prefs = requireActivity().getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_BALANCE_VISIBLE, isBalanceVisible).apply();
        updateBalanceVisibilityIcon();
        updateBalanceDisplay();
    }
    private void updateBalanceVisibilityIcon() {
        balanceVisibilityToggle.setImageResource(isBalanceVisible ?
                R.drawable.ic_visibility : R.drawable.ic_visibility_off);
    }
    /**
     * Null or empty balance shows the "--.--" placeholder; otherwise the value is formatted and,
     * when hidden, masked, and a value that does not parse also falls back to the placeholder.
     */
    private void updateBalanceDisplay() {
        if(currentBalance == null || currentBalance.isEmpty()) {
            balanceTextView.setText("--.--");
            return;
        }
        try {
            String formattedBalance = formatNumber(currentBalance);
            String displayText = isBalanceVisible ? formattedBalance : hideBalance(formattedBalance);
            balanceTextView.setText(displayText);
        } catch (NumberFormatException e) {
            Log.e("BalanceDisplay", "Invalid number format: " + currentBalance, e);
            balanceTextView.setText("--.--");
        }
    }
    /**
     * Parses the string as a double and prints exactly two decimals with half-up rounding and no
     * grouping separators, e.g. "12.5" gives "12.50", "7" gives "7.00" and "1234.567" gives
     * "1234.57"; a non-numeric string rethrows NumberFormatException naming the input.
     */
    public static String formatNumber(String number) {
        try {
            double numericValue = Double.parseDouble(number);
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            return df.format(numericValue);

        } catch (NumberFormatException e) {
            throw new NumberFormatException("Invalid number format: " + number);
        }
    }
    // Masks every digit so the balance stays hidden while keeping its shape
    private String hideBalance(String balance) {
        // E.g. "12.50" becomes "**.**"; the decimal point and any minus sign are left as they are.
        return balance.replaceAll("[0-9]", "*");
    }
    private void setupRecyclerView(View view) {
        transactionsRecyclerView = view.findViewById(R.id.transactionsRecyclerView);
        transactionsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Fixed size tells the RecyclerView that adapter changes do not resize the list view
        // itself, so it can skip re-measuring it.
        transactionsRecyclerView.setHasFixedSize(true);
        transactionsRecyclerView.setAdapter(transactionAdapter);
    }
    private void initializeViews(View view) {
        nameTextView = view.findViewById(R.id.nameTextView);
        emailTextView = view.findViewById(R.id.emailTextView);
        banck = view.findViewById(R.id.banck);
        box = view.findViewById(R.id.box);
        profilePhotoImageView = view.findViewById(R.id.profilePhotoImageView);
    }
    /**
     * Does nothing once the fragment is detached; the toast is posted to the UI thread so it can
     * be called from any callback, and a failing toast is only logged.
     */
    private void showError(String message) {
        if (isAdded()) {
            requireActivity().runOnUiThread(() -> {
                try {
                    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.e("UserInfoFragment", "Error showing toast: " + e.getMessage());
                }
            });
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the 4-second poll so it cannot keep firing after the fragment is gone, and
        // stopping the queue halts any requests still waiting in it.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        requestQueue.stop();
    }
    /**
     * Reads the user id from preferences on every call instead of keeping it, so after logout
     * clears the preferences the id is empty and no request is sent.
     */
    public void refreshTransactions() {
        if (isAdded()) {
            String userId = requireActivity()
                    .getSharedPreferences(PREF_NAME, MODE_PRIVATE)
                    .getString(KEY_USER_ID, "");
            if (!userId.isEmpty()) {
                fetchTransactions(userId);
            }
        }
    }
    /**
     * If the device is offline at this point, the poll is never started and only the connection
     * dialog appears; the Retry button there fetches once but does not start polling.
     */
    private void loadUserData() {
        if (getActivity() != null) {
            SharedPreferences prefs = getActivity().getSharedPreferences(PREF_NAME, MODE_PRIVATE);
            String userEmail = prefs.getString(KEY_EMAIL, "");
            String userId = prefs.getString(KEY_USER_ID, "");
            emailTextView.setText(userEmail);
            // The first round runs right away; the runnable posted below then runs a second round
            // at once and reschedules itself.
            if (isNetworkAvailable()) {
                fetchName(userId);
                fetchBalance(userId);
                fetchProfile(userId);
                refreshTransactions();
                // Polls the server for fresh user data every 4 seconds while the activity exists
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Rescheduling happens only while the fragment has an activity, so once it
                        // detaches the loop ends by itself after the next tick; while offline it
                        // keeps ticking and reopens the dialog when none is showing.
                        if (getActivity() != null) {
                            if (isNetworkAvailable()) {
                                fetchName(userId);
                                fetchBalance(userId);
                                fetchProfile(userId);
                                refreshTransactions();
                            } else {
                                if (!isNetworkErrorDialogShowing) {
                                    showNetworkErrorDialog();
                                }
                            }
                            handler.postDelayed(this, 4000);
                        }
                    }
                };
                handler.post(runnable);
            } else {
                showNetworkErrorDialog();
            }
        }
    }
    /**
     * Returns false when detached or when the connectivity service is missing, so callers treat
     * both like having no network.
     */
    private boolean isNetworkAvailable() {
        if (getContext() == null) return false;
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
    /**
     * Returns early when detached, without a context or when a dialog is already up; the flag is
     * set before show() so re-entrant calls made while it is being built also return.
     */
    private void showNetworkErrorDialog() {
        if (!isAdded() || getContext() == null || isNetworkErrorDialogShowing) return;
        try {
            isNetworkErrorDialogShowing = true;
            new AlertDialog.Builder(getContext())
                    .setTitle("Connection Error")
                    .setMessage("Cannot connect to the server. Please check your internet connection and try again.")
                    .setPositiveButton("Retry", (dialog, which) -> {
                        isNetworkErrorDialogShowing = false;
                        if (isNetworkAvailable()) {
                            String userId = requireActivity()
                                    .getSharedPreferences(PREF_NAME, MODE_PRIVATE)
                                    .getString(KEY_USER_ID, "");
                            fetchName(userId);
                            fetchBalance(userId);
                            fetchProfile(userId);
                            refreshTransactions();
                            noInternet.setText("");
                            noInternet.setVisibility(View.GONE);
                        } else {
                            showNetworkErrorDialog();
                        }
                    })
                    .setNegativeButton("Network Settings", (dialog, which) -> {
                        isNetworkErrorDialogShowing = false;
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    })
                    .setOnCancelListener(dialog -> isNetworkErrorDialogShowing = false)
                    .setCancelable(true)
                    .show();
        } catch (Exception e) {
            Log.e("UserInfoFragment", "Error showing network dialog: " + e.getMessage());
            isNetworkErrorDialogShowing = false;
        }
    }
    /**
     * The network check comes before the id check, so an offline device shows the connection
     * dialog even when the id is empty.
     */
    private void fetchTransactions(String userId) {
        if (!isNetworkAvailable()) {
            if (!isNetworkErrorDialogShowing) {
                showNetworkErrorDialog();
            }
            return;
        }
        if (userId == null || userId.isEmpty()) {
            showError("Invalid user ID");
            return;
        }
        String url = "https://backend.example/app/get_transactions.php?user_id=" + userId;
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        // Builds the whole list first and hands it to the adapter in one call, so
                        // a parse error partway leaves the previous list on screen and only shows
                        // an error toast.
                        if (response.getString("status").equals("success")) {
                            JSONArray transactionsArray = response.getJSONArray("transactions");
                            List<Transaction> transactions = new ArrayList<>();
                            for (int i = 0; i < transactionsArray.length(); i++) {
                                JSONObject transObj = transactionsArray.getJSONObject(i);
                                Transaction transaction = new Transaction();
                                // An absent "id" yields "", which Integer.parseInt rejects; the
                                // exception lands in the catch below and the whole batch is
                                // dropped.
                                transaction.setId(Integer.parseInt(transObj.optString("id", "")));
                                transaction.setAmount(transObj.optDouble("amount", 0.0));
                                transaction.setDate(transObj.optString("date", ""));
                                transaction.setType(transObj.optString("type", ""));
                                transaction.setOtherPartyName(transObj.optString("otherPartyName", "Unknown"));
                                transaction.setProfileImage(transObj.optString("profile_image", ""));
                                transactions.add(transaction);
                            }
                            // The response may arrive after the fragment has detached, so the
                            // adapter is updated only while attached.
                            if (isAdded() && transactionAdapter != null) {
                                requireActivity().runOnUiThread(() -> {
                                    if (transactionAdapter != null) {
                                        transactionAdapter.setTransactions(transactions);
                                    }
                                });
                            }
                        } else {
                            showError("Failed to load transactions: " + response.optString("message", "Unknown error"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError("Error parsing transactions: " + e.getMessage());
                    }
                },
                error -> {
                    error.printStackTrace();
                    if (!isNetworkErrorDialogShowing) 
                    showNetworkErrorDialog();
                }
        );
        // 15-second initial timeout with Volley's default retry count and backoff multiplier; the
        // same policy is used for the name, balance and profile requests.
        request.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        if (isAdded()) {
            requestQueue.add(request);
        }
    }
    /**
     * Offline: clears the stored balance so the display falls back to "--.--", shows the offline
     * banner and raises the connection dialog. Online: hides the banner before sending, then
     * stores the returned balance string and redraws it.
     */
    private void fetchBalance(String userId) {
        if (!isNetworkAvailable()) {
            if (isAdded()) {
                requireActivity().runOnUiThread(() -> {
                    currentBalance = "";
                    updateBalanceDisplay();
                    noInternet.setText("لا يوجد اتصال بالإنترنت");
                    noInternet.setVisibility(View.VISIBLE);
                    if (!isNetworkErrorDialogShowing) {
                        showNetworkErrorDialog();
                    }
                });
            }
            return;
        }
        noInternet.setText("");
        noInternet.setVisibility(View.GONE);
        String url = "https://backend.example/app/get_balance.php?user_id=" + userId;
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        if (response.getString("status").equals("success")) {
                            // Kept as the raw string; formatting and masking happen in
                            // updateBalanceDisplay on every redraw, so toggling visibility needs
                            // no new request.
                            currentBalance = response.getString("balance");
                            if (isAdded()) {
                                requireActivity().runOnUiThread(() -> {
                                    updateBalanceDisplay();
                                });
                            }
                        } else {
                            showError("Failed to load balance");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError("Error parsing balance");
                    }
                },
                error -> {
                    error.printStackTrace();
                    if (!isNetworkErrorDialogShowing) {
                        showNetworkErrorDialog();
                    }
                }
        );
        request.setRetryPolicy(new DefaultRetryPolicy(
                15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (getContext() != null) {
            requestQueue.add(request);
        }
    }
    /**
     * Offline it shows a dashed placeholder name; online it shows the returned name in upper case.
     */
    private void fetchName(String userId) {
        if (!isNetworkAvailable()) {
            if (isAdded()) {
                requireActivity().runOnUiThread(() -> {
                    nameTextView.setText("----- ------");
                    if (!isNetworkErrorDialogShowing) {
                        showNetworkErrorDialog();
                    }
                });
            }
            return;
        }
        String url = "https://backend.example/app/get_name.php?user_id=" + userId;
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        if (response.getString("status").equals("success")) {
                            String name = response.getString("name");
                            nameTextView.setText(String.format(name.toUpperCase()));
                        } else {
                            showError("Failed to load name");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError("Error parsing name");
                    }
                },
                error -> {
                    error.printStackTrace();
                    if (!isNetworkErrorDialogShowing) {
                        showNetworkErrorDialog();
                    }
                }
        );
        request.setRetryPolicy(new DefaultRetryPolicy(
                15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (getContext() != null) {
            requestQueue.add(request);
        }
    }
    /**
     * Offline it falls back to the default user drawable; online, an empty path also shows the
     * default, while any other path is appended to the image base URL and loaded with Picasso,
     * which shows the default if the load fails.
     */
    private void fetchProfile(String userId) {
        if (!isNetworkAvailable()) {
            if (isAdded()) {
                requireActivity().runOnUiThread(() -> {
                    profilePhotoImageView.setImageDrawable(getResources().getDrawable(R.drawable.user));
                    if (!isNetworkErrorDialogShowing) {
                        showNetworkErrorDialog();
                    }
                });
            }
            return;
        }
        String url = "https://backend.example/app/get_profile.php?user_id=" + userId;
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        if (response.getString("status").equals("success")) {
                            String profilePath = response.getString("profile");
                            if(profilePath.equals("")){
                                // Because this poll runs every 4 seconds, it also replaces a
                                // just-picked gallery preview with whatever image the server
                                // currently has.
                                profilePhotoImageView.setImageResource(R.drawable.user);
                            }else{
                                String profileUrl = "https://backend.example/app/images/profile/" + String.format(profilePath);
                                Picasso.get()
                                        .load(profileUrl)
                                        .error(R.drawable.user)
                                        .into(profilePhotoImageView);
                            }
                        } else {
                            showError("Failed to load profile");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError("Error parsing profile");
                    }
                },
                error -> {
                    error.printStackTrace();
                    if (!isNetworkErrorDialogShowing) {
                        showNetworkErrorDialog();
                    }
                }
        );
        request.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (getContext() != null) {
            requestQueue.add(request);
        }
    }
    private void setupClickListeners() {
        banck.setOnClickListener(v -> navigateToCardScanning());
        box.setOnClickListener(v -> navigateToSendBox());
        profilePhotoImageView.setOnClickListener(v -> openGallery());
    }
    private void navigateToSendBox() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
    }
    private void navigateToCardScanning() {
        Intent intent = new Intent(getActivity(), CardActivity.class);
        startActivity(intent);
    }
    /**
     * The picked image comes back to onActivityResult under GALLERY_REQUEST_CODE.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with a non-null URI is handled; cancelling the picker or a
        // different request code does nothing.
        if (requestCode == GALLERY_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    try {
                        // The preview is shown before the upload starts, so it appears even when
                        // the upload then fails.
                        Glide.with(this)
                                .load(imageUri)
                                .error(R.drawable.user)
                                .into(profilePhotoImageView);
                        uploadProfileImage(imageUri);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "Failed to load image: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
    /**
     * Checks the network and the stored id before showing a non-cancellable progress dialog; each
     * later exit path (success, error or preparation failure) dismisses it.
     */
    private void uploadProfileImage(Uri imageUri) {
        if (!isNetworkAvailable()) {
            Toast.makeText(getContext(), "No internet connection. Please try again later.", Toast.LENGTH_SHORT).show();
            if (!isNetworkErrorDialogShowing) {
                showNetworkErrorDialog();
            }
            return;
        }
        String userId = requireActivity()
                .getSharedPreferences(PREF_NAME, MODE_PRIVATE)
                .getString(KEY_USER_ID, "");
        if (userId.isEmpty()) {
            Toast.makeText(getContext(), "User ID not found", Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Uploading image...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    "https://backend.example/app/upload_profile.php",
                    response -> {
                        progressDialog.dismiss();
                        try {
                            // Trimmed first so whitespace around the server's JSON does not break
                            // parsing; the raw text is logged for diagnosis.
                            response = response.trim();
                            Log.d("UploadResponse", "Raw response: " + response);
                            JSONObject jsonResponse = new JSONObject(response);
                            String status = jsonResponse.optString("status", "");
                            String message = jsonResponse.optString("message", "Unknown error");
                            if ("success".equals(status)) {
                                Toast.makeText(getContext(), "تم تحديث صورة الملف الشخصي بنجاح!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), "Upload failed: " + message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Log.e("UploadError", "JSON parsing error: " + e.getMessage() + "\nResponse: " + response);
                            Toast.makeText(getContext(),
                                    "Server response error. Please try again later.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        progressDialog.dismiss();
                        String errorMessage = "Upload failed";
                        // networkResponse is null for timeouts and connection failures, so the
                        // HTTP status is appended only when the server actually answered.
                        if (error.networkResponse != null) {
                            errorMessage += " (Error " + error.networkResponse.statusCode + ")";
                        }
                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.e("UploadError", "Network error: " + error.toString());
                        if (!isNetworkErrorDialogShowing) {
                            showNetworkErrorDialog();
                        }
                    }
            ) {
                // Sends the image resized to at most 800px and JPEG-compressed as Base64
                @Override
                protected Map<String, String> getParams() {
                    // Runs when Volley builds the request body, not when the request is created,
                    // so decoding and compressing happen at send time; if that step fails, the
                    // request still goes out with only user_id.
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", userId);
                    try {
                        // Shown as-is, getContext() is dereferenced without a check here; any
                        // exception in this block is caught below and only logged.
                        InputStream is = getContext().getContentResolver().openInputStream(imageUri);
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        if (bitmap == null) {
                            throw new IOException("Failed to decode image");
                        }
                        bitmap = getResizedBitmap(bitmap, 800, 800);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // JPEG quality 70; Base64.DEFAULT also inserts line breaks into the
                        // encoded text, which the receiving side has to accept.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                        String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        params.put("image_data", encodedImage);
                    } catch (Exception e) {
                        Log.e("UploadError", "Image processing error: " + e.getMessage());
                    }
                    return params;
                }
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    return headers;
                }
            };
            // 60-second initial timeout, four times the fetch timeout, to allow for the larger
            // upload body.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            if (getContext() != null) {
                requestQueue.add(stringRequest);
            }
        } catch (Exception e) {
            progressDialog.dismiss();
            Toast.makeText(getContext(),
                    "Error preparing upload: " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
            Log.e("UploadError", "Upload preparation error: " + e.getMessage());
        }
    }
    /**
     * Fits the image into maxWidth x maxHeight keeping the aspect ratio, scaling up as well as
     * down: 1600x1200 (ratio 1.33) becomes 800x600, 600x1200 (ratio 0.5) becomes 400x800, a square
     * becomes 800x800 via the else branch, and 400x300 becomes 800x600.
     */
    private Bitmap getResizedBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float bitmapRatio = (float) width / height;
        if (bitmapRatio > 1) {
            width = maxWidth;
            // Integer casts truncate, so a side can come out one pixel short, e.g. 1000x333 gives
            // 800x266.
            height = (int) (width / bitmapRatio);
        } else {
            height = maxHeight;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
    /**
     * The sheet is inflated fresh on each open; the "profileOption" row performs logout and the
     * "Option" row opens the terms screen.
     */
    private void showBottomSheetMenu() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_menu, null);
        bottomSheetDialog.setContentView(sheetView);
        LinearLayout logout = sheetView.findViewById(R.id.profileOption);
        LinearLayout settings = sheetView.findViewById(R.id.Option);
        settings.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            startActivity(new Intent(getActivity(), TermsConditionsActivity.class));
        });
        logout.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            handleLogout();
        });
        bottomSheetDialog.show();
    }
    private void handleLogout() {
        // Logout only happens after the user confirms; the negative button just closes the dialog.
        new AlertDialog.Builder(requireContext())
                .setTitle("تسجيل الخروج")
                .setMessage("هل أنت متأكد أنك تريد تسجيل الخروج؟")
                .setPositiveButton("نعم", (dialog, which) -> {
                    clearAllPreferences();
                    // The poll is removed before navigating away so it cannot fetch with the
                    // just-cleared id while this fragment is being torn down.
                    if (handler != null && runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    navigateToLogin();
                })
                .setNegativeButton("لا", null)
                .show();
    }
    /**
     * Within one editor commit, clear() takes effect before the removes regardless of call order,
     * so the first edit already leaves the file empty; the second edit clears it again, and
     * clearApplicationData then deletes the data directories as well.
     */
    private void clearAllPreferences() {
        Context context = requireContext();
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        prefs.edit()
                .remove(KEY_EMAIL)
                .remove(KEY_USER_ID)
                .remove(KEY_SHOW)
                .remove(KEY_BALANCE_VISIBLE)
                .clear()
                .apply();
        context.getSharedPreferences(PREF_NAME, MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
        clearApplicationData();
    }
    // Deletes the cache and everything in the app data directory except "lib"
    private void clearApplicationData() {
        try {
            deleteDir(requireContext().getCacheDir());
            // getFilesDir() sits directly under the app's data directory, so its parent is that
            // directory; each child other than "lib" is deleted, which includes the preferences,
            // files and databases folders.
            File appDir = new File(requireContext().getFilesDir().getParent());
            if (appDir.exists()) {
                String[] children = appDir.list();
                for (String s : children) {
                    if (!s.equals("lib")) {
                        deleteDir(new File(appDir, s));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Recursive depth-first delete. It returns false for null or a path that is neither file nor
     * directory, and stops at the first child it cannot delete, leaving that directory and any
     * later siblings in place.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
            // A directory can only be removed once it is empty, so this runs after all its
            // children are gone.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        }
        return false;
    }
    private void navigateToLogin() {
        Intent intent = new Intent(requireContext(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK discards the whole existing back stack, so Back from
        // the login screen cannot return to this signed-out screen; finish() ends the hosting
        // activity explicitly as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        requireActivity().finish();
    }
}
