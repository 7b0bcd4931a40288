/*
 * React Native stand-in: the border line styles.
 */
package com.facebook.react.uimanager.style;

public enum BorderStyle {
    SOLID,
    DASHED,
    DOTTED
}
