/*
 * The full contract for a screen host: Fragment access and transition-listener registration, plus
 * container attach and detach, lifecycle hooks, and lookups of its activity, React context and
 * screens.
 */
package com.swmansion.rnscreens;

import android.app.Activity;

import com.facebook.react.bridge.ReactContext;

import java.util.List;

public interface ScreenHostDelegate extends FragmentProvider, ScreenListenerRegistry {
  Activity getActivity();

  void setContainer(ScreenContainer container);

  boolean isActive();

  ReactContext getReactContext();

  Screen getScreen();

  List getChildScreens();

  void removeContainer(ScreenContainer container);

  void onDestroy();
}
