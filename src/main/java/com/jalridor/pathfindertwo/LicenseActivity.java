/*
 * Shows the license screen by inflating activity_license; it holds no state and handles no input.
 */
package com.jalridor.pathfindertwo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class LicenseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
    }
}
