/*
 * Shows the contact-us screen by inflating its layout; it has no other behavior.
 */
package com.obrovel.glowmf;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ContactUsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
    }
}
