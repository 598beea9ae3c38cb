package com.example.dabanet;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserInfoFragmentTest extends AppTestSupport {

    @Test
    public void homeShowsTheUsersNameBalanceAndTransactions() {
        signIn("1", "sara.alaoui@dabanet.example");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.transactionsRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 3 && text(activity.getWindow().getDecorView(), R.id.balance).equals("1250.50"));
        assertEquals("SARA ALAOUI", text(activity.getWindow().getDecorView(), R.id.nameTextView));
        assertEquals("sara.alaoui@dabanet.example", text(activity.getWindow().getDecorView(), R.id.emailTextView));
    }
}
