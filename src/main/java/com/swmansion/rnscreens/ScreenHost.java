/*
 * Adds nothing to ScreenHostDelegate, so an implementer must meet that whole contract.
 */
package com.swmansion.rnscreens;

public interface ScreenHost extends ScreenHostDelegate {}
