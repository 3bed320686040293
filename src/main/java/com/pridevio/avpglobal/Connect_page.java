package com.pridevio.avpglobal;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plain screen: the first commit holds none of its content.
 */
public class Connect_page extends AppCompatActivity {
}
