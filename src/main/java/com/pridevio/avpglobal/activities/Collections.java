package com.pridevio.avpglobal.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plain screen, with no content yet.
 */
public class Collections extends AppCompatActivity {
}
