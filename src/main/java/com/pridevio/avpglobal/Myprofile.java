package com.pridevio.avpglobal;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plain screen, with no content yet.
 */
public class Myprofile extends AppCompatActivity {
}
