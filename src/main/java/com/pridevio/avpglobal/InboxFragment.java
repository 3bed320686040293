package com.pridevio.avpglobal;

import androidx.fragment.app.Fragment;

/**
 * Plain tab of NotifTabsActivity, with no content yet.
 */
public class InboxFragment extends Fragment {
}
