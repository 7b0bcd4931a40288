/*
 * React Native stand-in: how a view takes touches.
 */
package com.facebook.react.uimanager;

public enum PointerEvents {
    BOX_NONE
}
