package com.pridevio.avpglobal.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plain screen: the first commit holds none of its content.
 */
public class Collections extends AppCompatActivity {
}
