package com.pridevio.avpglobal;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plain screen: the first commit holds none of its content but the school id that
 * FullScreenViewActivity reads.
 */
public class Parent_Showcase extends AppCompatActivity {
    static String schoolId = "";
}
