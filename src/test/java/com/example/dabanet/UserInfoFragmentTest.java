/*
 * Exercises the home fragment in MainActivity against the seeded backend: profile and balance
 * loading, the periodic refresh, the offline error dialog, hiding the balance, list rows, hiding a
 * transaction by long press, picking and uploading a photo, and the menu's terms and logout
 * actions. Most tests start with openHome for user "1", whose list has three rows; user "3" has an
 * empty list.
 */
package com.example.dabanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

public class UserInfoFragmentTest extends AppTestSupport {

    @Test
    public void homeShowsTheUsersDataRefreshesItAndOpensItsButtons() throws Exception {
        MainActivity activity = openHome("1", "sara.alaoui@dabanet.example", 3);
        // The name is shown upper-cased.
        assertEquals("SARA ALAOUI", text(activity.getWindow().getDecorView(), R.id.nameTextView));
        assertEquals("sara.alaoui@dabanet.example", text(activity.getWindow().getDecorView(), R.id.emailTextView));
        assertEquals("1250.50", text(activity.getWindow().getDecorView(), R.id.balance));
        ImageView photo = activity.findViewById(R.id.profilePhotoImageView);
        // The photo loads asynchronously; the wait ends only once a 32-pixel-wide bitmap is shown.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 32);

        // NetworkDispatcher threads are counted before a refresh; an equal count afterwards shows
        // the refresh reused an existing request queue rather than starting a new one.
        long requestThreads = requestThreads();
        backend.user("1").put("name", "Sara Alaoui Bennani");
        // Four seconds of looper time trigger a scheduled refresh, which picks up the renamed
        // user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.nameTextView).equals("SARA ALAOUI BENNANI"));
        assertEquals(requestThreads, requestThreads());

        // The "box" view starts MainActivity and the "banck" view starts CardActivity.
        activity.findViewById(R.id.box).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.banck).performClick();
        assertEquals(CardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void networkDownShowsTheErrorDialogAndRetryLoads() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The network is removed before the activity exists, so the first load already sees no
        // connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        signIn("1", "sara.alaoui@dabanet.example");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Network Settings", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // A second activity shows the dialog again; the network is restored before Retry, so the
        // retried load succeeds.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Retry", retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(again.getWindow().getDecorView(), R.id.nameTextView).equals("SARA ALAOUI"));
    }

    @Test
    public void balanceHidesAndTheChoiceIsKept() {
        MainActivity activity = openHome("1", "sara.alaoui@dabanet.example", 3);
        // Tapping the balance text itself masks it and switches the toggle icon.
        activity.findViewById(R.id.balance).performClick();
        assertEquals("****.**", text(activity.getWindow().getDecorView(), R.id.balance));
        assertEquals(R.drawable.ic_visibility_off, shadowOf(((ImageView) activity.findViewById(
                R.id.balanceVisibilityToggle)).getDrawable()).getCreatedFromResId());

        // A new activity still shows the mask, so the choice outlives the activity; the toggle
        // icon reveals the balance again.
        MainActivity next = openHome("1", "sara.alaoui@dabanet.example", 3);
        assertEquals("****.**", text(next.getWindow().getDecorView(), R.id.balance));
        next.findViewById(R.id.balanceVisibilityToggle).performClick();
        assertEquals("1250.50", text(next.getWindow().getDecorView(), R.id.balance));
    }

    @Test
    public void listShowsSignedFlooredAmountsAndTheEmptyRow() {
        MainActivity activity = openHome("1", "sara.alaoui@dabanet.example", 3);
        TextView sent = row(activity, 0).findViewById(R.id.amountTextView);
        // Amounts are cut to two decimals: this sent amount appears as 250.459 in the PDF test and
        // as 250.45 here, with a minus sign and red text.
        assertEquals("-250.45 د.م", sent.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.redColor), sent.getCurrentTextColor());
        TextView received = row(activity, 2).findViewById(R.id.amountTextView);
        assertEquals("+75.50 د.م", received.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary1), received.getCurrentTextColor());
        assertEquals("Youssef Amrani", text(row(activity, 2), R.id.nameTextView));
        assertEquals("2026-11-20 18:45", text(row(activity, 2), R.id.dateTextView));
        // Row 1, which has no picture, shows the transfer drawable, while row 2 loads its picture
        // as a bitmap.
        assertEquals(R.drawable.transfer, shadowOf(((ImageView) row(activity, 1).findViewById(
                R.id.profilePhotoImageViewUser)).getDrawable()).getCreatedFromResId());
        ImageView photo = row(activity, 2).findViewById(R.id.profilePhotoImageViewUser);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 32);

        // With no transactions the list holds a single row that shows the empty message.
        MainActivity empty = openHome("3", "nadia.benali@dabanet.example", 1);
        assertEquals("لا توجد معاملات", text(row(empty, 0), R.id.emptyTextView));
    }

    @Test
    public void longPressHidesATransactionAndARefusalShowsTheServersMessage() throws Exception {
        MainActivity activity = openHome("1", "sara.alaoui@dabanet.example", 3);
        // A long press opens a confirmation, and its positive button hides the row: the list and
        // the backend both go from 3 entries to 2.
        row(activity, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = activity.findViewById(R.id.transactionsRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("تم إخفاء المعاملة من قائمتك", message(success));
        assertEquals(2, backend.transactionsOf("1").length());

        // Changing the stored user to "2" makes the next hide request refer to a user whose list
        // lacks the row, so the server refuses, its message is shown, and the list keeps 2 rows.
        loginPrefs().edit().putString("userId", "2").commit();
        shadowOf(Looper.getMainLooper()).idle();
        row(activity, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> message(ShadowDialog.getLatestDialog()).equals("المعاملة غير موجودة في قائمتك"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPhotoIsShownAndUploadedResized() {
        MainActivity activity = openHome("1", "sara.alaoui@dabanet.example", 3);
        // A 1600x1200 red PNG is served under a content URI; the upload arrives as 800x600, halved
        // on each side with the aspect ratio kept.
        Bitmap picked = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(png.toByteArray()));

        ImageView photo = activity.findViewById(R.id.profilePhotoImageView);
        photo.performClick();
        // The photo tap starts ACTION_PICK for a result, and receiveResult feeds the URI back as
        // the user's choice.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> "تم تحديث صورة الملف الشخصي بنجاح!".equals(ShadowToast.getTextOfLatestToast()));
        String stored = backend.user("1").optString("profile_image");
        Bitmap uploaded = BitmapFactory.decodeByteArray(backend.image(stored), 0, backend.image(stored).length);
        assertEquals(800, uploaded.getWidth());
        assertEquals(600, uploaded.getHeight());
        // A red pixel at (32,32) shows the displayed bitmap is the picked image.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(32, 32) == Color.RED);
    }

    @Test
    public void menuOpensTheTermsAndAcceptingThemIsSaved() {
        MainActivity activity = openHome("1", "sara.alaoui@dabanet.example", 3);
        activity.findViewById(R.id.menu).performClick();
        // The Option entry of the menu dialog opens the terms screen; accepting stores
        // terms_accepted in that screen's own prefs file and returns to MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.Option).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsConditionsActivity.class.getName(), terms.getComponent().getClassName());

        TermsConditionsActivity screen = Robolectric.buildActivity(TermsConditionsActivity.class, terms).setup().get();
        screen.findViewById(R.id.acceptButton).performClick();
        assertTrue(screen.getSharedPreferences("PaylandPrefs", Context.MODE_PRIVATE).getBoolean("terms_accepted", false));
        assertEquals("تم قبول الشروط والأحكام", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndOpensSignInOnANewTask() {
        MainActivity activity = openHome("1", "sara.alaoui@dabanet.example", 3);
        activity.findViewById(R.id.menu).performClick();
        // The profileOption entry asks for confirmation; confirming empties LoginPrefs and starts
        // LoginActivity with exactly NEW_TASK and CLEAR_TASK as its flags, then finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.profileOption).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loginPrefs().getAll().isEmpty());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(activity.isFinishing());
    }

    /**
     * Counts live Volley dispatcher threads across the whole process.
     */
    private static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    /**
     * Returns an empty string when the dialog has no message view, so polling it in waitFor does
     * not throw.
     */
    private static String message(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
