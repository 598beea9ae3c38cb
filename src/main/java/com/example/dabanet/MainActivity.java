/*
 * Hosts the home screen, adding a UserInfoFragment only on first creation, since on recreation the
 * fragment manager restores the one already in the container.
 */
package com.example.dabanet;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new UserInfoFragment())
                    .commit();
        }
    }
}
