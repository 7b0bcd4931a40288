/*
 * Registers and removes ScreenStackRegistry.TransitionListener callbacks on a screen host.
 */
package com.swmansion.rnscreens;

public interface ScreenListenerRegistry {
  public void addListener(ScreenStackRegistry.TransitionListener listener);

  public void removeListener(ScreenStackRegistry.TransitionListener listener);
}
