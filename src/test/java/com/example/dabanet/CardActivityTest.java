package com.example.dabanet;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CardActivityTest extends AppTestSupport {

    /**
     * Appends one character at a time, as typing does, so the fields' watchers see every key. That
     * is how "1228" becomes "12/28".
     */
    private static void type(CardActivity activity, int id, String keys) {
        EditText field = activity.findViewById(id);
        for (char key : keys.toCharArray()) {
            field.getText().append(key);
        }
    }

    /**
     * A complete valid card; only the amount differs between calls.
     */
    private static CardActivity fillCard(String amount) {
        CardActivity activity = Robolectric.buildActivity(CardActivity.class).setup().get();
        type(activity, R.id.cardNumberEditText, "4111111111111111");
        type(activity, R.id.expiryDateEditText, "1228");
        type(activity, R.id.cvvEditText, "123");
        type(activity, R.id.cardholderNameEditText, "Sara Alaoui");
        type(activity, R.id.montant, amount);
        return activity;
    }

    /**
     * The progress bar must be visible right after the click, before any answer. The result text
     * appears only once the backend has replied.
     */
    private static String paymentResult(CardActivity activity) {
        activity.findViewById(R.id.payButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingProgressBar).getVisibility());
        waitFor(() -> activity.findViewById(R.id.textShow).getVisibility() == View.VISIBLE);
        return text(activity.findViewById(android.R.id.content), R.id.textShow);
    }

    @Test
    public void cardPaymentIsSentAndCreditsTheBalance() throws Exception {
        signIn("1", "sara.alaoui@dabanet.example");
        // The test backend declines cards until approvePayments. The first payment leaves the
        // seeded balance of 1250.5 and the three transactions unchanged.
        assertEquals("فشل الدفع: Card declined", paymentResult(fillCard("100.25")));
        assertEquals(1250.5, backend.user("1").getDouble("balance"), 0.001);
        assertEquals(3, backend.transactionsOf("1").length());

        backend.approvePayments();
        CardActivity activity = fillCard("100.25");
        assertEquals("4111 1111 1111 1111", text(activity.findViewById(android.R.id.content), R.id.cardNumberEditText));
        assertEquals("12/28", text(activity.findViewById(android.R.id.content), R.id.expiryDateEditText));
        assertEquals("تم الدفع بنجاح!", paymentResult(activity));
        // 1250.5 + 100.25 = 1350.75, and exactly one transaction is added.
        assertEquals(1350.75, backend.user("1").getDouble("balance"), 0.001);
        assertEquals(4, backend.transactionsOf("1").length());

        CardActivity refused = fillCard("0");
        // An amount of 0 passes the screen's checks and is refused by the backend; the balance
        // stays at 1350.75.
        assertEquals("فشل الدفع: Amount must be positive", paymentResult(refused));
        assertEquals(1350.75, backend.user("1").getDouble("balance"), 0.001);
    }

    @Test
    public void eachEmptyOrShortFieldGetsItsErrorAndNothingIsSent() {
        signIn("1", "sara.alaoui@dabanet.example");
        CardActivity activity = Robolectric.buildActivity(CardActivity.class).setup().get();
        type(activity, R.id.cardNumberEditText, "41111111");
        // Too short on every count: 8 card digits, 2 of 4 expiry digits and 2 CVV digits. Name and
        // amount stay empty.
        type(activity, R.id.expiryDateEditText, "12");
        type(activity, R.id.cvvEditText, "12");
        activity.findViewById(R.id.payButton).performClick();
        assertEquals("رقم البطاقة غير صحيح", error(activity, R.id.cardNumberEditText));
        assertEquals("تاريخ انتهاء غير صحيح", error(activity, R.id.expiryDateEditText));
        assertEquals("CVV غير صحيح", error(activity, R.id.cvvEditText));
        assertEquals("اسم حامل البطاقة مطلوب", error(activity, R.id.cardholderNameEditText));
        assertEquals("المبلغ مطلوب", error(activity, R.id.montant));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingProgressBar).getVisibility());
        // The unchanged seeded balance shows that no payment reached the backend.
        assertEquals(1250.5, backend.user("1").optDouble("balance"), 0.001);

        // A lone separator gets an amount error distinct from the empty-field one, and no request
        // starts.
        CardActivity separator = fillCard(".");
        separator.findViewById(R.id.payButton).performClick();
        assertEquals("المبلغ غير صحيح", error(separator, R.id.montant));
        assertEquals(View.GONE, separator.findViewById(R.id.loadingProgressBar).getVisibility());
    }

    @Test
    public void backspaceRemovesTheSeparatorsTheFieldsAdd() {
        CardActivity activity = Robolectric.buildActivity(CardActivity.class).setup().get();
        type(activity, R.id.cardNumberEditText, "4111");
        type(activity, R.id.expiryDateEditText, "12");
        for (int id : new int[]{R.id.cardNumberEditText, R.id.expiryDateEditText}) {
            EditText field = activity.findViewById(id);
            // Two backspaces per field must leave one typed digit fewer and no separator: "4111"
            // becomes "411", and "12" becomes "1".
            field.getText().delete(field.length() - 1, field.length());
            field.getText().delete(field.length() - 1, field.length());
        }
        assertEquals("411", text(activity.findViewById(android.R.id.content), R.id.cardNumberEditText));
        assertEquals("1", text(activity.findViewById(android.R.id.content), R.id.expiryDateEditText));
    }

    private static String error(CardActivity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getError());
    }
}
