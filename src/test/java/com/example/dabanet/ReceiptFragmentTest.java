/*
 * Tests the receipt screen reached by tapping a home-list row: texts and colours for sent and
 * received entries, back navigation, PDF download and share through content URIs whose files are
 * read back with iText, and a screenshot of the receipt card saved as a PNG and shared. A shadow
 * of MediaScannerConnection queues scan callbacks so the test decides when they run and on which
 * thread. A @Before clears FileProvider's cached roots before each test.
 */
package com.example.dabanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * NATIVE graphics mode gives bitmaps real pixels and sizes, which the screenshot test decodes and
 * measures.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ReceiptFragmentTest.CompletingMediaScanner.class)
public class ReceiptFragmentTest extends AppTestSupport {

    /** The device's media scanner, which calls back on one of its own threads once a file is scanned. */
    @Implements(MediaScannerConnection.class)
    public static class CompletingMediaScanner {
        /**
         * Static, so it outlives a single test; finishScans empties it each time it runs.
         */
        private static final List<Runnable> scans = new ArrayList<>();

        /**
         * Replaces the real scanFile: nothing runs at call time, and one callback per path is
         * queued, which reports the path's file Uri as the scanned content.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                scans.add(() -> callback.onScanCompleted(path, Uri.fromFile(new File(path))));
            }
        }

        /** Ends the pending scans; what their callbacks throw ends the app, as on a device. */
        static void finishScans() throws Throwable {
            // Each queued scan runs on a fresh thread, joined before the next starts, so callbacks
            // run off the main thread as on a device; the handler captures an exception instead of
            // losing it with the thread.
            AtomicReference<Throwable> crash = new AtomicReference<>();
            for (Runnable scan : scans) {
                Thread scanner = new Thread(scan);
                scanner.setUncaughtExceptionHandler((thread, e) -> crash.set(e));
                scanner.start();
                scanner.join();
            }
            // The queue is cleared before any rethrow, so a crash does not leave scans behind for
            // a later call; only the last captured exception is kept.
            scans.clear();
            if (crash.get() != null) {
                throw crash.get();
            }
            // Idling runs whatever the callbacks posted to the main thread, such as starting the
            // share chooser.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void forgetEarlierDataDirs() {
        // FileProvider keeps its roots for the process; Robolectric gives each test a new data dir
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private static ReceiptFragment openReceipt(MainActivity activity, int position) {
        // The idle lets the fragment transaction commit before findFragmentById reads the
        // container.
        row(activity, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ReceiptFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Registers one fake activity with a default-category filter for this action and MIME type, so
     * the app finds a handler; the screenshot test removes it again.
     */
    private static void installApp(Context context, String action, String type) {
        ComponentName app = new ComponentName("com.example.viewer", "com.example.viewer.Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /**
     * Only page 1 of the PDF is read.
     */
    private static String pdfText(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        return PdfTextExtractor.getTextFromPage(reader, 1);
    }

    @Test
    public void tappingATransactionOpensItsReceiptAndBackReturnsHome() {
        // User "1" has three seeded rows: row 0 is sent money and row 1 is received money.
        MainActivity activity = openHome("1", "sara.alaoui@dabanet.example", 3);
        ReceiptFragment receipt = openReceipt(activity, 1);
        assertEquals("+ 1000.00 درهم", text(receipt.getView(), R.id.tvReceiptAmount));
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary1),
                ((TextView) receipt.getView().findViewById(R.id.tvReceiptAmount)).getCurrentTextColor());
        assertEquals("مستلم من طرف", text(receipt.getView(), R.id.tvname));
        assertEquals("المبلغ المستلم", text(receipt.getView(), R.id.tvamount));
        assertEquals("تحويل بنكي", text(receipt.getView(), R.id.tvReceipts));
        assertEquals("2026-11-28 14:05", text(receipt.getView(), R.id.tvReceiptDate));
        assertEquals(R.drawable.transfer, shadowOf(((ImageView) receipt.getView().findViewById(
                R.id.profilePhotoImageView1)).getDrawable()).getCreatedFromResId());

        // Back pops the receipt, and the container holds the home fragment again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof UserInfoFragment);

        activity = openHome("1", "sara.alaoui@dabanet.example", 3);
        receipt = openReceipt(activity, 0);
        assertEquals("- 250.45 درهم", text(receipt.getView(), R.id.tvReceiptAmount));
        assertEquals(ContextCompat.getColor(activity, R.color.redColor),
                ((TextView) receipt.getView().findViewById(R.id.tvReceiptAmount)).getCurrentTextColor());
        assertEquals("مرسل الى", text(receipt.getView(), R.id.tvname));
        assertEquals("المبلغ المدفوع", text(receipt.getView(), R.id.tvamount));
    }

    @Test
    public void downloadWritesThePdfAndOpensItInAViewer() throws Exception {
        // The name is planted on the backend before the list loads, so the PDF shows it; the PDF
        // prints this amount as 250.459, while the receipt screen shows 250.45.
        backend.transactionsOf("1").getJSONObject(0).put("otherPartyName", "كريم الإدريسي");
        MainActivity activity = openHome("1", "sara.alaoui@dabanet.example", 3);
        ReceiptFragment receipt = openReceipt(activity, 0);
        // With no PDF handler installed, the tap only shows a toast.
        receipt.getView().findViewById(R.id.btnDownloadPdf).performClick();
        assertEquals("No PDF viewer app found", ShadowToast.getTextOfLatestToast());

        installApp(activity, Intent.ACTION_VIEW, "application/pdf");
        receipt.getView().findViewById(R.id.btnDownloadPdf).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        // The file is looked up directly in getFilesDir under the URI's last segment, so the test
        // expects the PDF to be written there under that name.
        File pdf = new File(activity.getFilesDir(), view.getData().getLastPathSegment());
        String text = pdfText(pdf);
        assertTrue(text, text.contains("كريم الإدريسي") && text.contains("The recipient")
                && text.contains("Amount Paid") && text.contains("250.459 Dirhams")
                && text.contains("2026-12-01 09:30"));
    }

    @Test
    public void shareWritesThePdfAndOffersItToOtherApps() throws Exception {
        backend.transactionsOf("1").getJSONObject(2).put("otherPartyName", "يوسف العمراني");
        // Position 1 has no planted name and its PDF shows the "Bank transfer" label; position 2
        // shows the name planted above. Each pass opens a new home screen.
        for (int position = 1; position <= 2; position++) {
            MainActivity activity = openHome("1", "sara.alaoui@dabanet.example", 3);
            openReceipt(activity, position).getView().findViewById(R.id.btnSharePdf).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
            String text = pdfText(new File(activity.getFilesDir(), pdf.getLastPathSegment()));
            assertTrue(text, text.contains(position == 1 ? "Bank transfer" : "يوسف العمراني")
                    && text.contains("Received from") && text.contains("Amount Received"));
        }
    }

    @Test
    public void screenshotSavesTheReceiptCardAndSharesIt() throws Throwable {
        MainActivity activity = openHome("1", "sara.alaoui@dabanet.example", 3);
        // A PNG share handler is installed before the tap, so the chooser can be started once the
        // scan completes.
        installApp(activity, Intent.ACTION_SEND, "image/png");
        ReceiptFragment receipt = openReceipt(activity, 1);
        receipt.getView().findViewById(R.id.screenshotButton).performClick();
        // The scan callback runs only here, so the file and the chooser are checked after it.
        CompletingMediaScanner.finishScans();

        File[] saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "DabaNet").listFiles();
        // Exactly one PNG sits in Pictures/DabaNet, and its size matches the card view, so the
        // card is drawn at one pixel per pixel.
        assertEquals(1, saved.length);
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(receipt.getView().findViewById(R.id.receiptCardView).getWidth(), png.getWidth());
        assertEquals(receipt.getView().findViewById(R.id.receiptCardView).getHeight(), png.getHeight());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("image/png", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getPath().endsWith(saved[0].getName()));

        // The second screenshot's fragment is popped before its scan completes; finishing the scan
        // must then neither throw (finishScans would rethrow) nor start an activity.
        receipt.getView().findViewById(R.id.screenshotButton).performClick();
        activity.getSupportFragmentManager().popBackStackImmediate();
        CompletingMediaScanner.finishScans();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // With the handler removed, the scan callback shows a toast instead of a chooser.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName("com.example.viewer", "com.example.viewer.Main"));
        openReceipt(activity, 1).getView().findViewById(R.id.screenshotButton).performClick();
        CompletingMediaScanner.finishScans();
        assertEquals("لا يوجد تطبيق متاح للمشاركة", ShadowToast.getTextOfLatestToast());
    }
}
