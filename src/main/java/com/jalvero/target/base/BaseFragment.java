/*
 * Common parent of the app's fragments; it adds nothing to Fragment.
 */
package com.jalvero.target.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
