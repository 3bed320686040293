package com.pridevio.avpglobal;

import androidx.fragment.app.Fragment;

/**
 * Plain tab of NotifTabsActivity: the first commit holds none of its content.
 */
public class SentFragment extends Fragment {
}
