/*
 * Feeds a RecyclerView with transaction rows, or with a single placeholder row when the list is
 * empty. Each row shows a name, a date, an amount signed and coloured by direction, and an avatar
 * loaded with Picasso. Tapping a row opens a receipt fragment on the back stack. A long press asks
 * for confirmation, then posts a delete request through a Volley queue owned by the adapter. A
 * success response removes the row locally, and every outcome is reported in a dialog.
 */
package com.example.dabanet;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is never null: the constructor starts it empty and setTransactions replaces a null
     * argument with an empty list.
     */
    private List<Transaction> transactions;
    private Context context;
    private RequestQueue requestQueue;
    private static final int VIEW_TYPE_TRANSACTION = 1;
    private static final int VIEW_TYPE_EMPTY = 0;
    private FragmentManager fragmentManager;

    public TransactionAdapter(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.transactions = new ArrayList<>();
        // Each adapter instance creates and starts its own Volley queue.
        this.requestQueue = Volley.newRequestQueue(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list rather than the position. Because getItemCount
        // returns 1 for an empty list, exactly one placeholder row appears.
        return transactions.isEmpty() ? VIEW_TYPE_EMPTY : VIEW_TYPE_TRANSACTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_EMPTY) {
            View emptyView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.empty_transactions_layout, parent, false);
            return new EmptyViewHolder(emptyView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_item, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyViewHolder) {
            return;
        }

        if (holder instanceof TransactionViewHolder && !transactions.isEmpty()) {
            TransactionViewHolder transactionHolder = (TransactionViewHolder) holder;
            Transaction transaction = transactions.get(position);

            transactionHolder.nameTextView.setText(
                    transaction.getOtherPartyName() != null ? transaction.getOtherPartyName() : "Unknown");
            transactionHolder.dateTextView.setText(
                    transaction.getDate() != null ? transaction.getDate() : "");

            String amountText = "";
            // A null type leaves the amount blank. Only "sent" gets a minus sign, and every other
            // type gets a plus.
            if (transaction.getType() != null) {
                String sign = transaction.getType().equals("sent") ? "-" : "+";
                DecimalFormat df = new DecimalFormat("0.00");
                // FLOOR truncates to two decimals instead of rounding, so 12.349 shows as "12.34".
                df.setRoundingMode(RoundingMode.FLOOR);
                String formattedAmount = df.format(transaction.getAmount());
                amountText = sign + formattedAmount + " د.م";
            }
            transactionHolder.amountTextView.setText(amountText);

            // Red marks only "sent" rows, and the primary colour covers every other type,
            // including null.
            int amountColor = (transaction.getType() != null && transaction.getType().equals("sent")) ?
                    ContextCompat.getColor(context, R.color.redColor) :
                    ContextCompat.getColor(context, R.color.colorPrimary1);
            transactionHolder.amountTextView.setTextColor(amountColor);

            String profileImage = transaction.getProfileImage();

            // Every branch sets an image, which matters because recycled holders would otherwise
            // keep the previous row's avatar. Rows with the bank-transfer party name get the
            // transfer icon even when an image name is present.
            if(!profileImage.equals("")) {
                if("تحويل بنكي".equals(transaction.getOtherPartyName())){
                    transactionHolder.profilePhotoImageViewUser.setImageResource(R.drawable.transfer);
                }else {
                    // The default user drawable appears while loading and also replaces an image
                    // that fails to load.
                    Picasso.get()
                            .load("https://app-server.example/payland/images/profile/" + profileImage)
                            .placeholder(R.drawable.user)
                            .error(R.drawable.user)
                            .into(transactionHolder.profilePhotoImageViewUser);
                }
            }else{
                transactionHolder.profilePhotoImageViewUser.setImageResource(R.drawable.user);
            }

            holder.itemView.setOnClickListener(v -> {
                // The receipt format keeps up to three decimals without trailing zeros, so 12.3456
                // becomes "12.345" and 5.0 becomes "5".
                DecimalFormat df = new DecimalFormat("#.###");
                df.setRoundingMode(RoundingMode.FLOOR);
                String amount = df.format(transaction.getAmount());
                // "sent".equals tolerates a null type, so the third argument is true for any type
                // other than "sent", including null.
                boolean isSent = "sent".equals(transaction.getType());
                ReceiptFragment receiptFragment = ReceiptFragment.newInstance(
                        amount,
                        transaction.getDate(),
                        !isSent,
                        transaction.getOtherPartyName(),
                        profileImage
                );
                // The hosting layout must contain fragmentContainer. The back-stack entry lets the
                // back button return to the list.
                fragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, receiptFragment)
                        .addToBackStack(null)
                        .commit();
                // The pulse shrinks to 0.9 over 80 ms, overshoots to 1.02 over 100 ms, then
                // settles at 1 over 80 ms. Each step is chained through withEndAction, for about
                // 260 ms in total.
                scaleAnimation(holder.itemView);
            });
            holder.itemView.setOnLongClickListener(v -> {
                showDeleteConfirmationDialog(transaction.getId(), position);
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return transactions.isEmpty() ? 1 : transactions.size();
    }

    public void setTransactions(List<Transaction> transactions) {
        // A non-null list is stored by reference rather than copied, and notifyDataSetChanged
        // rebinds every row.
        this.transactions = (transactions == null) ? new ArrayList<>() : transactions;
        notifyDataSetChanged();
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        TextView emptyTextView;

        EmptyViewHolder(View itemView) {
            super(itemView);
            emptyTextView = itemView.findViewById(R.id.emptyTextView);
        }
    }

    private void scaleAnimation(View view) {
        view.animate()
                .scaleX(0.9f)
                .scaleY(0.9f)
                .setDuration(80)
                .withEndAction(() -> view.animate()
                        .scaleX(1.02f)
                        .scaleY(1.02f)
                        .setDuration(100)
                        .withEndAction(() -> view.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(80)
                                .start())
                        .start());
    }

    static class TransactionViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        TextView dateTextView;
        TextView amountTextView;
        LinearLayout transactionContainer;
        ImageView profilePhotoImageViewUser;

        TransactionViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            dateTextView = itemView.findViewById(R.id.dateTextView);
            amountTextView = itemView.findViewById(R.id.amountTextView);
            transactionContainer = itemView.findViewById(R.id.transactionContainer);
            profilePhotoImageViewUser = itemView.findViewById(R.id.profilePhotoImageViewUser);
        }
    }
    /**
     * Only the positive button triggers the server call, and cancelling just dismisses the dialog.
     */
    private void showDeleteConfirmationDialog(int transactionId, int position) {
        new AlertDialog.Builder(context)
                .setTitle("حذف المعاملة")
                .setMessage("هل أنت متأكد أنك تريد حذف هذه المعاملة؟")
                .setPositiveButton("حذف", (dialog, which) -> {
                    deleteTransactionFromServer(transactionId, position);
                })
                .setNegativeButton("إلغاء", (dialog, which) -> dialog.dismiss())
                .show();
    }

    private String getCurrentUserId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        // When no id is stored, "-1" is returned and sent as user_id unchanged.
        return sharedPreferences.getString("userId", "-1");
    }

    private void deleteTransactionFromServer(int transactionId, int position) {
        String url = "https://app-server.example/payland/delete_transaction.php";

        // The JSON body carries transaction_id and user_id. If building it fails, an error dialog
        // is shown and no request is queued.
        JSONObject params = new JSONObject();
        try {
            params.put("transaction_id", transactionId);
            params.put("user_id", getCurrentUserId());
        } catch (JSONException e) {
            Log.e("DeleteTransaction", "Error creating JSON request", e);
            showErrorDialog("Error preparing request: " + e.getMessage());
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
                response -> {
                    try {
                        // A response without "status", or a non-success response without
                        // "message", throws JSONException and ends in the parse-error dialog.
                        String status = response.getString("status");
                        if (status.equals("success")) {
                            transactions.remove(position);
                            notifyItemRemoved(position);
                            // Rebinding the rows after the removed one refreshes the positions
                            // that their long-press listeners captured at bind time.
                            notifyItemRangeChanged(position, transactions.size());
                            showSuccessDialog("تم إخفاء المعاملة من قائمتك");
                        } else {
                            String message = response.getString("message");
                            Log.e("DeleteTransaction", "Server returned error: " + message);
                            showErrorDialog(message);
                        }
                    } catch (JSONException e) {
                        Log.e("DeleteTransaction", "Error parsing response", e);
                        showErrorDialog("Error processing response: " + e.getMessage());
                    }
                },
                error -> {
                    String errorMessage = "Error: ";
                    // Volley's NoConnectionError extends NetworkError, so it has to be tested
                    // before NetworkError or its more specific message would never show. Unmatched
                    // types append the error's own message to "Error: ".
                    if (error instanceof TimeoutError) {
                        errorMessage = "Connection timed out. Please check your internet connection.";
                    } else if (error instanceof NoConnectionError) {
                        errorMessage = "No internet connection available.";
                    } else if (error instanceof ServerError) {
                        errorMessage = "Server error. Please try again later.";
                    } else if (error instanceof NetworkError) {
                        errorMessage = "Network error. Please check your connection.";
                    } else if (error instanceof ParseError) {
                        errorMessage = "Error parsing server response.";
                    } else {
                        errorMessage += (error.getMessage() != null ? error.getMessage() : "Unknown error occurred");
                    }
                    Log.e("DeleteTransaction", "Network Error", error);
                    showErrorDialog(errorMessage);
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };


        // Each attempt may take up to 30 seconds before timing out, and Volley's default retry
        // count and backoff multiplier apply.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));


        // Volley delivers responses on the main thread, so the callbacks can change the list,
        // notify the adapter and show dialogs.
        requestQueue.add(request);
    }


    /**
     * The adapter's context must be able to host a dialog window, as an Activity can.
     */
    private void showErrorDialog(String message) {
        new AlertDialog.Builder(context)
                .setTitle("خطأ")
                .setMessage(message)
                .setPositiveButton("حسنًا", (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void showSuccessDialog(String message) {
        new AlertDialog.Builder(context)
                .setTitle("نجاح")
                .setMessage(message)
                .setPositiveButton("حسنًا", (dialog, which) -> dialog.dismiss())
                .show();
    }

}
