/*
 * Three overflow settings. entries is built once from values() at class load, so getEntries always
 * returns one shared list in declaration order.
 */
package com.th3rdwave.safeareacontext;

import enums.EnumEntriesFactory;

import kotlin.enums.EnumEntries;

import org.jetbrains.annotations.NotNull;

public enum OverflowMode {
  OFF,

  ADDITIVE,

  MAXIMUM;

  @NotNull private static final EnumEntries<OverflowMode> entries = EnumEntriesFactory.entriesOf(values());

  @NotNull
  public static EnumEntries<OverflowMode> getEntries() {
    return entries;
  }
}
