/*
 * React Native stand-in: a view that says how it takes touches.
 */
package com.facebook.react.uimanager;

public interface ReactPointerEventsView {
    PointerEvents getPointerEvents();
}
