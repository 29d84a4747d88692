/*
 * Declares a Fragment subclass that overrides nothing, so it shows no view.
 */
package com.evsatro.fragment;

import androidx.fragment.app.Fragment;

public class OpenorderFragement extends Fragment {

}
