/*
 * Shows one transaction receipt whose amount, date, direction flag, counterpart name and profile
 * picture key come in through the arguments bundle that newInstance builds and onCreate reads back
 * into fields. onCreateView formats and displays these values, picks the picture, sets the pdfName
 * field and wires three buttons. The PDF download and PDF share actions each build the same
 * one-page layout into a fresh timestamped file in internal storage, then hand it to a viewer or a
 * share chooser through a FileProvider content URI. The screenshot action renders the receipt card
 * to a PNG, registers it with the media scanner and then shares it. A back press always replaces
 * this screen with UserInfoFragment.
 */
package com.example.dabanet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.FontSelector;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReceiptFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance (writer) and onCreate (reader); both sides must use the
     * same constant or the value arrives as null or false.
     */
    private static final String ARG_AMOUNT = "amount";
    private static final String ARG_NAME = "name";
    private static final String ARG_DATE = "format";
    private static final String ARG_IS_SENDER = "is_sender";
    private static final String ARG_PROFILE = "profile";

    private String amount;
    private String name;
    private String date;
    private boolean isSender;
    private String profile;
    /**
     * Counterpart label used only in the PDFs; it stays empty until onCreateView runs, and the PDF
     * buttons are wired after it is set.
     */
    private String pdfName="";

    /**
     * The parameter order (amount, date, isSender, name, profile) differs from the field order, so
     * call sites must follow this signature. Storing the values as arguments lets the framework
     * hand them back when it recreates the fragment.
     */
    public static ReceiptFragment newInstance(String amount, String date, boolean isSender, String name, String profile) {
        ReceiptFragment fragment = new ReceiptFragment();
        Bundle args = new Bundle();
        args.putString(ARG_AMOUNT, amount);
        args.putString(ARG_DATE, date);
        args.putBoolean(ARG_IS_SENDER, isSender);
        args.putString(ARG_NAME, name);
        args.putString(ARG_PROFILE, profile);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every String field stays null and isSender stays false.
        if (getArguments() != null) {
            amount = getArguments().getString(ARG_AMOUNT);
            name = getArguments().getString(ARG_NAME);
            date = getArguments().getString(ARG_DATE);
            isSender = getArguments().getBoolean(ARG_IS_SENDER);
            profile = getArguments().getString(ARG_PROFILE);
        }
        // Registering with this fragment as lifecycle owner ties the callback to the fragment's
        // lifecycle; passing true enables it at once, so back is intercepted instead of popping
        // the back stack.
        requireActivity().getOnBackPressedDispatcher().addCallback(this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        navigateToUserInfo();
                    }
                });
    }

    /**
     * The transaction is not added to the back stack, so this receipt is removed and back from
     * UserInfoFragment does not return to it.
     */
    private void navigateToUserInfo() {
        // Replace current fragment with UserInfoFragment
        getParentFragmentManager()
                .beginTransaction()
                .replace(R.id.fragmentContainer, new UserInfoFragment())
                .commit();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receipt, container, false);

        TextView tvReceiptAmount = view.findViewById(R.id.tvReceiptAmount);
        TextView tvReceiptName = view.findViewById(R.id.tvReceipts);
        TextView tvname = view.findViewById(R.id.tvname);
        TextView tvamount=view.findViewById(R.id.tvamount);
        TextView tvReceiptDate = view.findViewById(R.id.tvReceiptDate);
        MaterialButton btnDownloadPdf = view.findViewById(R.id.btnDownloadPdf);
        MaterialButton btnSharePdf = view.findViewById(R.id.btnSharePdf);
        ImageView profilePhotoImageView = view.findViewById(R.id.profilePhotoImageView1);

        MaterialButton screenshotButton = view.findViewById(R.id.screenshotButton);
        screenshotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeScreenshot();
            }
        });

        // Format amount with prefix based on transaction type
        String formattedAmount;
        // DecimalFormat with RoundingMode.DOWN truncates to two decimals rather than rounding:
        // "12.349" becomes "12.34" and "5" becomes "5.00". The decimal separator follows the
        // default locale. A non-numeric amount is shown exactly as received and the error is
        // logged.
        try {
            double amountValue = Double.parseDouble(amount);
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.DOWN);
            formattedAmount = df.format(amountValue);
        } catch (NumberFormatException e) {
            formattedAmount = amount;
            Log.e("ReceiptFragment", "Error formatting amount: " + e.getMessage());
        }
        String prefix,nameTitle,amountTitle;
        // The sign, the text colour and both Arabic captions depend on isSender. For example,
        // isSender true with amount "100" shows "+ 100.00" followed by the currency word in
        // colorPrimary1; false shows "- 100.00" in redColor.
        if (isSender) {
            prefix = "+ " + formattedAmount + " \u062f\u0631\u0647\u0645";
            tvReceiptAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary1));
            nameTitle="\u0645\u0633\u062a\u0644\u0645 \u0645\u0646 \u0637\u0631\u0641";
            amountTitle="\u0627\u0644\u0645\u0628\u0644\u063a \u0627\u0644\u0645\u0633\u062a\u0644\u0645";
        } else {
            prefix = "- " + formattedAmount + " \u062f\u0631\u0647\u0645";
            tvReceiptAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.redColor));
            nameTitle="\u0645\u0631\u0633\u0644 \u0627\u0644\u0649";
            amountTitle="\u0627\u0644\u0645\u0628\u0644\u063a \u0627\u0644\u0645\u062f\u0641\u0648\u0639";
        }
        // There are three outcomes. An empty profile key gives the default user image. A non-empty
        // key with the special Arabic counterpart name gives the transfer icon. Any other
        // non-empty key is appended to the image base path and loaded by Picasso, which shows the
        // user image while loading and again if loading fails.
        if (!profile.equals("")) {
            if (name.equals("\u062a\u062d\u0648\u064a\u0644 \u0628\u0646\u0643\u064a")) {
                profilePhotoImageView.setImageResource(R.drawable.transfer);
            } else {
                String imageUrl = "https://app-host.example/images/profile/" + profile;
                Picasso.get()
                        .load(imageUrl)
                        .placeholder(R.drawable.user)
                        .error(R.drawable.user)
                        .into(profilePhotoImageView);
            }
        } else {
            profilePhotoImageView.setImageResource(R.drawable.user);
        }
        tvname.setText(nameTitle);
        tvamount.setText(amountTitle);
        tvReceiptAmount.setText(prefix);
        tvReceiptName.setText(name);
        tvReceiptDate.setText(date);
        // The same special counterpart name that selects the transfer icon is written in the PDFs
        // as the English text "Bank transfer"; any other name goes into the PDFs unchanged.
        if (name.equals("\u062a\u062d\u0648\u064a\u0644 \u0628\u0646\u0643\u064a"))
               pdfName="Bank transfer";
           else
               pdfName=name;
        // The listeners are set only here, after pdfName has been assigned, so either PDF action
        // sees the final label.
        btnDownloadPdf.setOnClickListener(v -> createAndOpenPdf());
        btnSharePdf.setOnClickListener(v -> sharePdf());

        return view;
    }
    /**
     * Each call writes a new file named with the current milliseconds into the app's internal
     * files directory, so repeated taps create separate files and this method deletes none of
     * them. Any exception from file, font, iText or FileProvider work is caught at the end and
     * reported in a toast.
     */
    private void createAndOpenPdf() {
        try {
            String fileName = "DabaNet_Receipt_" + System.currentTimeMillis() + ".pdf";
            File file = new File(requireContext().getFilesDir(), fileName);

            // A4 with 72pt on every side, which is one inch of margin.
            Document document = new Document(PageSize.A4, 72f, 72f, 72f, 72f); // Margins: left, right, top, bottom
            // The writer must be attached before open(); elements added between open() and close()
            // are written to the file, and close() finishes it.
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            // Add logo at the top
            Drawable logoDrawable = getResources().getDrawable(R.drawable.logo);
            // iText's Image takes encoded bytes, so the logo drawable is rasterised, compressed to
            // PNG in memory and scaled to fit a 150×150pt box with its aspect ratio kept.
            Bitmap logoBitmap = getBitmapFromDrawable(logoDrawable);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image logoImage = Image.getInstance(stream.toByteArray());
            logoImage.scaleToFit(150f, 150f);
            logoImage.setAlignment(Image.ALIGN_CENTER);
            logoImage.setSpacingAfter(36f);
            document.add(logoImage);

            // Create font with Arabic support
            BaseFont baseFont;
            // Four font paths are tried in order, each in the catch of the one before. The last
            // attempt has no catch of its own, so if it also fails the exception reaches the outer
            // handler and no PDF is produced. IDENTITY_H with EMBEDDED writes Unicode glyphs and
            // embeds the font in the file.
            try {
                // Try primary font first
                baseFont = BaseFont.createFont("assets/fonts/arial.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            } catch (Exception e1) {
                try {
                    // Try fallback system font
                    baseFont = BaseFont.createFont("/system/fonts/arial.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
                } catch (Exception e2) {
                    try {
                        // Try another fallback
                        baseFont = BaseFont.createFont("/system/fonts/NotoNaskhArabic-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
                    } catch (Exception e3) {
                        // Last resort - use NotoSans from assets
                        baseFont = BaseFont.createFont("assets/fonts/NotoSansArabic-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
                    }
                }
            }

            // If all font loading attempts failed, use BaseFont.TIMES_ROMAN
            if (baseFont == null) {
                baseFont = BaseFont.createFont(BaseFont.TIMES_ROMAN, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            }

            // Create base fonts
            Font labelBaseFont = new Font(baseFont, 14f, Font.NORMAL, new BaseColor(117, 117, 117));
            Font valueBaseFont = new Font(baseFont, 20f, Font.BOLD, BaseColor.BLACK);
            // Text fonts take only the family of the base fonts
            Font labelFont = new Font(labelBaseFont.getFamily(), 14f, Font.NORMAL, new BaseColor(117, 117, 117));
            Font valueFont = new Font(valueBaseFont.getFamily(), 20f, Font.BOLD, BaseColor.BLACK);
            // Names and dates may hold Arabic letters, which only the base font has
            FontSelector valueSelector = new FontSelector();
            // FontSelector.process splits a string into chunks and gives each character the first
            // added font that has a glyph for it. Order therefore matters: valueFont is tried
            // first and valueBaseFont covers whatever it lacks.
            valueSelector.addFont(valueFont);
            valueSelector.addFont(valueBaseFont);

            // Add header text
            Paragraph header = new Paragraph("DabaNet", valueFont);
            header.setAlignment(Paragraph.ALIGN_CENTER);
            header.setSpacingAfter(36f);
            document.add(header);

            // Create main container table
            PdfPTable container = new PdfPTable(1);
            container.setWidthPercentage(100f);
            container.setSpacingBefore(0f);
            container.setSpacingAfter(36f);

            // Create inner table for receipt content
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100f);

            // Add Name section
            PdfPCell nameLabelCell = new PdfPCell(new Paragraph(isSender ? "Received from" : "The recipient", labelFont));
            nameLabelCell.setBorder(PdfPCell.NO_BORDER);
            nameLabelCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            nameLabelCell.setPadding(8);
            table.addCell(nameLabelCell);

            // The value paragraph is built from the selector's phrase, so its fonts come from the
            // chunks rather than from a paragraph font.
            PdfPCell nameValueCell = new PdfPCell(new Paragraph(valueSelector.process(pdfName)));
            nameValueCell.setBorder(PdfPCell.NO_BORDER);
            nameValueCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            nameValueCell.setPaddingBottom(16f);
            table.addCell(nameValueCell);

            // Add separator line
            PdfPCell separator = new PdfPCell();
            separator.setFixedHeight(1f);
            separator.setBackgroundColor(new BaseColor(224, 224, 224)); // Light grey separator
            separator.setBorder(PdfPCell.NO_BORDER);
            separator.setPaddingTop(8f);
            separator.setPaddingBottom(8f);
            table.addCell(separator);

            // Add Paid Amount section
            PdfPCell amountLabelCell = new PdfPCell(new Paragraph(isSender ? " Amount Received" : " Amount Paid", labelFont));
            amountLabelCell.setBorder(PdfPCell.NO_BORDER);
            amountLabelCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            amountLabelCell.setPadding(8);
            table.addCell(amountLabelCell);

            // Regular amount display without color coding
            PdfPCell amountValueCell = new PdfPCell(new Paragraph(amount+ " Dirhams ", valueFont));
            amountValueCell.setBorder(PdfPCell.NO_BORDER);
            amountValueCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            amountValueCell.setPaddingBottom(16f);
            table.addCell(amountValueCell);

            // Add another separator line
            PdfPCell separator2 = new PdfPCell();
            separator2.setFixedHeight(1f);
            separator2.setBackgroundColor(new BaseColor(224, 224, 224)); // Light grey separator
            separator2.setBorder(PdfPCell.NO_BORDER);
            separator2.setPaddingTop(8f);
            separator2.setPaddingBottom(8f);
            table.addCell(separator2);

            // Add Date section
            PdfPCell dateLabelCell = new PdfPCell(new Paragraph(" Transaction Date", labelFont));
            dateLabelCell.setBorder(PdfPCell.NO_BORDER);
            dateLabelCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            dateLabelCell.setPadding(8);
            table.addCell(dateLabelCell);

            PdfPCell dateValueCell = new PdfPCell(new Paragraph(valueSelector.process(date)));
            dateValueCell.setBorder(PdfPCell.NO_BORDER);
            dateValueCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            dateValueCell.setPaddingBottom(16f);
            table.addCell(dateValueCell);

            // Add a card-style wrapper
            PdfPCell cardCell = new PdfPCell(table);
            cardCell.setPadding(24f);
            cardCell.setBackgroundColor(BaseColor.WHITE);
            cardCell.setBorder(PdfPCell.BOX);
            cardCell.setBorderColor(new BaseColor(224, 224, 224));
            cardCell.setBorderWidth(1f);

            container.addCell(cardCell);
            document.add(container);

            // Add thank you message at the bottom
            Paragraph thankYou = new Paragraph("Thank you for your trust! \u2764\ufe0f", valueFont);
            thankYou.setAlignment(Paragraph.ALIGN_CENTER);
            thankYou.setSpacingBefore(36f);
            document.add(thankYou);

            // The document must be closed before the URI is handed out, or the viewer could read
            // an incomplete file.
            document.close();

            // Open the PDF
            Uri uri = FileProvider.getUriForFile(requireContext(),
                    requireContext().getPackageName() + ".fileprovider", file);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            // setFlags replaces all flags with the read grant, which lets the chosen viewer open
            // the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // If no installed app handles PDFs, a toast is shown instead of starting the activity.
            if (intent.resolveActivity(requireContext().getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(getContext(), "No PDF viewer app found", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // A failure after the FileOutputStream was opened can leave a partial file in the
            // files directory.
            e.printStackTrace();
            Toast.makeText(getContext(), "Error creating PDF: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The bitmap takes the drawable's intrinsic size and setBounds stretches the drawable over the
     * whole canvas. Drawables without an intrinsic size report -1, createBitmap then throws, and
     * the calling method's catch reports it.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The PDF is rebuilt from scratch into its own timestamped file rather than reusing one from
     * createAndOpenPdf. The layout repeats createAndOpenPdf almost line for line, with small
     * differences in label text spacing and in labelBaseFont's colour, so a layout change has to
     * be made in both methods to keep the two PDFs alike.
     */
    private void sharePdf() {
        try {
            String fileName = "DabaNet_Receipt_" + System.currentTimeMillis() + ".pdf";
            File file = new File(requireContext().getFilesDir(), fileName);

            Document document = new Document(PageSize.A4, 72f, 72f, 72f, 72f);
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            // Add logo at the top
            Drawable logoDrawable = getResources().getDrawable(R.drawable.logo);
            Bitmap logoBitmap = getBitmapFromDrawable(logoDrawable);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image logoImage = Image.getInstance(stream.toByteArray());
            logoImage.scaleToFit(150f, 150f);
            logoImage.setAlignment(Image.ALIGN_CENTER);
            logoImage.setSpacingAfter(36f);
            document.add(logoImage);

            // Create font with Arabic support (using the same font handling as createAndOpenPdf)
            BaseFont baseFont;
            try {
                // Try primary font first
                baseFont = BaseFont.createFont("assets/fonts/arial.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            } catch (Exception e1) {
                try {
                    // Try fallback system font
                    baseFont = BaseFont.createFont("/system/fonts/arial.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
                } catch (Exception e2) {
                    try {
                        // Try another fallback
                        baseFont = BaseFont.createFont("/system/fonts/NotoNaskhArabic-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
                    } catch (Exception e3) {
                        // Last resort - use NotoSans from assets
                        baseFont = BaseFont.createFont("assets/fonts/NotoSansArabic-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
                    }
                }
            }

            // If all font loading attempts failed, use BaseFont.TIMES_ROMAN
            if (baseFont == null) {
                baseFont = BaseFont.createFont(BaseFont.TIMES_ROMAN, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            }

            // Create base fonts
            Font labelBaseFont = new Font(baseFont, 14f, Font.NORMAL, BaseColor.BLACK);
            Font valueBaseFont = new Font(baseFont, 20f, Font.BOLD, BaseColor.BLACK);
            // Text fonts take only the family of the base fonts
            Font labelFont = new Font(labelBaseFont.getFamily(), 14f, Font.NORMAL, new BaseColor(117, 117, 117));
            Font valueFont = new Font(valueBaseFont.getFamily(), 20f, Font.BOLD, BaseColor.BLACK);
            // Names and dates may hold Arabic letters, which only the base font has
            FontSelector valueSelector = new FontSelector();
            valueSelector.addFont(valueFont);
            valueSelector.addFont(valueBaseFont);

            // Add header text
            Paragraph header = new Paragraph("DabaNet", valueFont);
            header.setAlignment(Paragraph.ALIGN_CENTER);
            header.setSpacingAfter(36f);
            document.add(header);

            // Create main container table
            PdfPTable container = new PdfPTable(1);
            container.setWidthPercentage(100f);
            container.setSpacingBefore(0f);
            container.setSpacingAfter(36f);

            // Create inner table for receipt content
            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100f);

            // Add Name section
            PdfPCell nameLabelCell = new PdfPCell(new Paragraph(isSender ? "Received from" : "The recipient", labelFont));
            nameLabelCell.setBorder(PdfPCell.NO_BORDER);
            nameLabelCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            nameLabelCell.setPadding(8);
            table.addCell(nameLabelCell);

            PdfPCell nameValueCell = new PdfPCell(new Paragraph(valueSelector.process(pdfName)));
            nameValueCell.setBorder(PdfPCell.NO_BORDER);
            nameValueCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            nameValueCell.setPaddingBottom(16f);
            table.addCell(nameValueCell);

            // Add separator line
            PdfPCell separator = new PdfPCell();
            separator.setFixedHeight(1f);
            separator.setBackgroundColor(new BaseColor(224, 224, 224));
            separator.setBorder(PdfPCell.NO_BORDER);
            separator.setPaddingTop(8f);
            separator.setPaddingBottom(8f);
            table.addCell(separator);

            // Add Paid Amount section
            PdfPCell amountLabelCell = new PdfPCell(new Paragraph(isSender ? "Amount Received" : "Amount Paid", labelFont));
            amountLabelCell.setBorder(PdfPCell.NO_BORDER);
            amountLabelCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            amountLabelCell.setPadding(8);
            table.addCell(amountLabelCell);

            // Regular amount display without color coding
            PdfPCell amountValueCell = new PdfPCell(new Paragraph(amount + " Dirhams", valueFont));
            amountValueCell.setBorder(PdfPCell.NO_BORDER);
            amountValueCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            amountValueCell.setPaddingBottom(16f);
            table.addCell(amountValueCell);

            // Add another separator line
            PdfPCell separator2 = new PdfPCell();
            separator2.setFixedHeight(1f);
            separator2.setBackgroundColor(new BaseColor(224, 224, 224));
            separator2.setBorder(PdfPCell.NO_BORDER);
            separator2.setPaddingTop(8f);
            separator2.setPaddingBottom(8f);
            table.addCell(separator2);

            // Add Date section
            PdfPCell dateLabelCell = new PdfPCell(new Paragraph("Transaction Date", labelFont));
            dateLabelCell.setBorder(PdfPCell.NO_BORDER);
            dateLabelCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            dateLabelCell.setPadding(8);
            table.addCell(dateLabelCell);

            PdfPCell dateValueCell = new PdfPCell(new Paragraph(valueSelector.process(date)));
            dateValueCell.setBorder(PdfPCell.NO_BORDER);
            dateValueCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            dateValueCell.setPaddingBottom(16f);
            table.addCell(dateValueCell);

            // Add a card-style wrapper
            PdfPCell cardCell = new PdfPCell(table);
            cardCell.setPadding(24f);
            cardCell.setBackgroundColor(BaseColor.WHITE);
            cardCell.setBorder(PdfPCell.BOX);
            cardCell.setBorderColor(new BaseColor(224, 224, 224));
            cardCell.setBorderWidth(1f);

            container.addCell(cardCell);
            document.add(container);

            // Add thank you message at the bottom
            Paragraph thankYou = new Paragraph("Thank you for your trust! \u2764\ufe0f", valueFont);
            thankYou.setAlignment(Paragraph.ALIGN_CENTER);
            thankYou.setSpacingBefore(36f);
            document.add(thankYou);

            document.close();

            Uri uri = FileProvider.getUriForFile(requireContext(),
                    requireContext().getPackageName() + ".fileprovider", file);

            // ACTION_SEND carries the file as EXTRA_STREAM with a read grant. The chooser lets the
            // user pick a target every time and is started without a resolveActivity check.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(shareIntent, "Share DabaNet Receipt"));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "An error occurred while sharing the PDF: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


        /**
         * Only the receipt card is captured, not the whole fragment view. The PNG is saved under a
         * Pictures subfolder, a toast confirms the save, and sharing starts only after the media
         * scanner reports the file. Any exception, including a zero-size bitmap or a write
         * failure, ends in an error toast.
         */
        private void takeScreenshot() {
            try {
                // Reference to the card view we want to capture
                MaterialCardView receiptView = getView().findViewById(R.id.receiptCardView);

                if (receiptView == null) {
                    Toast.makeText(getContext(), "\u062a\u0639\u0630\u0631 \u0627\u0644\u062a\u0642\u0627\u0637 \u0627\u0644\u0625\u064a\u0635\u0627\u0644", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Get the width and height based on the card view dimensions
                int width = receiptView.getWidth();
                int height = receiptView.getHeight();

                // Make sure we have valid dimensions
                if (width <= 0 || height <= 0) {
                    width = receiptView.getMeasuredWidth();
                    height = receiptView.getMeasuredHeight();
                }

                // Create a bitmap with the specific dimensions of the card
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                // Fill the canvas with a white background
                canvas.drawColor(Color.WHITE);
                canvas.save();

                // Draw only the receipt card onto the canvas
                receiptView.draw(canvas);
                canvas.restore();

                File directory;
                // From Android Q, the app-specific external Pictures directory is used, which
                // needs no storage permission and is removed on uninstall. Older versions write to
                // the shared public Pictures directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    directory = new File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "DabaNet");
                } else {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DabaNet");
                }

                // mkdirs' result is ignored; if the folder cannot be created, opening the output
                // stream throws into the catch.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                // Create filename with timestamp
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                String timeStamp = dateFormat.format(new Date());
                String imageFileName = "DabaNet_\u0625\u064a\u0635\u0627\u0644_" + timeStamp + ".png";

                File imageFile = new File(directory, imageFileName);

                // Save the screenshot to the file
                FileOutputStream outputStream = new FileOutputStream(imageFile);
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();

                // Scan the file to make it visible in galleries
                MediaScannerConnection.scanFile(requireContext(), new String[]{imageFile.getAbsolutePath()},
                        null, (path, uri) -> {
                            Log.i("ExternalStorage", "\u062a\u0645 \u062d\u0641\u0638 " + path);

                            // Share the file after scanning is complete, on the main thread while the receipt is shown
                            receiptView.post(() -> {
                                if (isAdded()) shareScreenshot(imageFile);
                            });
                        });

                // This toast appears immediately, before the scan and the share have finished.
                Toast.makeText(requireContext(), "\u062a\u0645 \u062d\u0641\u0638 \u0627\u0644\u0625\u064a\u0635\u0627\u0644 \u0641\u064a \u0627\u0644\u0645\u0639\u0631\u0636", Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(requireContext(), "\u0641\u0634\u0644 \u0641\u064a \u062d\u0641\u0638 \u0627\u0644\u0625\u064a\u0635\u0627\u0644: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * The URI needs FileProvider paths that cover the chosen directory. On older versions the
         * public Pictures folder must also be covered, or getUriForFile throws and the error toast
         * is shown.
         */
        private void shareScreenshot(File imageFile) {
            try {
                Uri imageUri = FileProvider.getUriForFile(requireContext(),
                        requireContext().getPackageName() + ".fileprovider",
                        imageFile);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Intent chooser = Intent.createChooser(shareIntent, "\u0645\u0634\u0627\u0631\u0643\u0629 \u0627\u0644\u0625\u064a\u0635\u0627\u0644");
                // The check uses the bare share intent, so the chooser is started only if some app
                // accepts image/png; otherwise a toast is shown.
                if (shareIntent.resolveActivity(requireContext().getPackageManager()) != null) {
                    startActivity(chooser);
                } else {
                    Toast.makeText(requireContext(), "\u0644\u0627 \u064a\u0648\u062c\u062f \u062a\u0637\u0628\u064a\u0642 \u0645\u062a\u0627\u062d \u0644\u0644\u0645\u0634\u0627\u0631\u0643\u0629", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(requireContext(), "\u062e\u0637\u0623 \u0641\u064a \u0645\u0634\u0627\u0631\u0643\u0629 \u0627\u0644\u0625\u064a\u0635\u0627\u0644", Toast.LENGTH_SHORT).show();
            }
        }





    }
