/*
 * Shows notifications in two swipeable tabs, an inbox and a sent list, each backed by its own
 * fragment. onCreate styles the action bar and fills the pager through setupViewPager. It then
 * links the tab strip to the pager, and only after that replaces each tab's look with an
 * icon-and-text view in setupTabIcons. The back key and the action bar's up arrow both leave by
 * finishing and opening GridActivity. Tapping the compose area opens ComposeNotf on top of this
 * screen.
 */
package com.pridevio.avpglobal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class NotifTabsActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    RelativeLayout composeLayout;

    /**
     * Back always closes this screen and opens GridActivity fresh, rather than returning to
     * whatever was below it in the stack.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, GridActivity.class));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_view_icon_text_tabs);
        ActionBar actionbar = getSupportActionBar();

        actionbar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionbar.setTitle("NOTIFICATIONS");
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionbar.setHomeButtonEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionbar.setDisplayHomeAsUpEnabled(true);
        viewPager = findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager below, because the tab strip builds
        // one tab per page from the adapter's count and titles.
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Must run after setupWithViewPager so that tabs 0 and 1 exist; called earlier, getTabAt
        // would return null.
        setupTabIcons();

        composeLayout = findViewById(R.id.compose_rlay);

        composeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(NotifTabsActivity.this, ComposeNotf.class);
                startActivity(i);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow goes through onBackPressed, so it ends in GridActivity just like the back
        // key.
        if (id == android.R.id.home) {

            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupViewPager(ViewPager viewPager) {
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // The order of these calls sets the page positions: INBOX is page 0 and SENT is page 1,
        // and setupTabIcons relies on that.
        adapter.addFragment(new InboxFragment(), "INBOX");
        adapter.addFragment(new SentFragment(), "SENT");

        viewPager.setAdapter(adapter);
    }

    private void setupTabIcons() {
        // Each tab gets its own freshly inflated custom_tab view, because one view can't be
        // attached to two tabs. The label is set directly on the custom view, since the custom
        // view takes the place of the title display that came from getPageTitle.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tabOne = view.findViewById(R.id.tab);
        tabOne.setText("INBOX");
        tabOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_inbox, 0, 0, 0);
        tabLayout.getTabAt(0).setCustomView(view);


        RelativeLayout view1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tabTwo = view1.findViewById(R.id.tab);
        tabTwo.setText("SENT");
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sent, 0, 0, 0);
        tabLayout.getTabAt(1).setCustomView(view1);
    }

    /**
     * Keeps fragments and titles in two parallel lists that are filled only through addFragment,
     * so position n in one list matches position n in the other. getCount follows the fragment
     * list.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();

        private final List<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
