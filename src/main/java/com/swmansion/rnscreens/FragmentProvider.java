/*
 * One accessor that lets callers reach any screen holder's Fragment the same way.
 */
package com.swmansion.rnscreens;

import androidx.fragment.app.Fragment;

/** Gives access to the Fragment that backs a screen. */
public interface FragmentProvider {
  Fragment getFragment();
}
