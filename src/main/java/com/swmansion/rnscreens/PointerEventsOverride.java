/*
 * Gives a fixed answer to React Native's pointer-events query: every call returns the same
 * BOX_NONE value, and instances hold no state.
 */
package com.swmansion.rnscreens;

import com.facebook.react.uimanager.PointerEvents;
import com.facebook.react.uimanager.ReactPointerEventsView;

/** Reports box-none pointer events: the view itself takes no touches, its children still may. */
public final class PointerEventsOverride implements ReactPointerEventsView {
  @Override
  public PointerEvents getPointerEvents() {
    return PointerEvents.BOX_NONE;
  }
}
