package com.solrenor.lib.widget;

import androidx.fragment.app.Fragment;

/**
 * Base of the chat input panels (emoji, more), which build their own views.
 */
public class BaseFragment extends Fragment {
}
