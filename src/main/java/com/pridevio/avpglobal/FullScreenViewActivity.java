/*
 * Opens a full-screen layout holding a ViewPager and builds the post-images URL in url. It reads
 * the position and showcase extras and Parent_Showcase.schoolId without storing them, and attaches
 * no adapter to the pager.
 */
package com.pridevio.avpglobal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class FullScreenViewActivity extends Activity {
    String url;
    private Parent_Showcase showcase;
    ArrayList<String> timeLinesImages = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getString(R.string.Link)+"get-post-images.php";
        setContentView(R.layout.activity_fullscreen_view);

        ViewPager viewPager = findViewById(R.id.pager);
        showcase = new Parent_Showcase();
        Intent intent = getIntent();
        intent.getIntExtra("position",0);
        intent.getStringExtra("showcase");
        Parent_Showcase.schoolId.toString();

    }
}
