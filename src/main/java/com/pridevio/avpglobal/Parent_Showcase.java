package com.pridevio.avpglobal;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plain screen, with no content yet but the school id that FullScreenViewActivity reads.
 */
public class Parent_Showcase extends AppCompatActivity {
    static String schoolId = "";
}
