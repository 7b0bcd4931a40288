/*
 * Two ways to apply insets, as padding or as margin. getEntries returns one list, built once, in
 * declaration order.
 */
package com.th3rdwave.safeareacontext;

import enums.EnumEntriesFactory;

import kotlin.enums.EnumEntries;

import org.jetbrains.annotations.NotNull;

public enum InsetMode {
  PADDING,

  MARGIN;

  @NotNull private static final EnumEntries<InsetMode> entries = EnumEntriesFactory.entriesOf(values());

  @NotNull
  public static EnumEntries<InsetMode> getEntries() {
    return entries;
  }
}
