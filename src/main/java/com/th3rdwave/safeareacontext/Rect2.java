/*
 * An immutable rectangle given by its four edge coordinates. equals and hashCode agree on float
 * bit patterns, so instances work as hash keys, and toString prints all four edges between
 * StringDecoder.a literals.
 */
package com.th3rdwave.safeareacontext;

import hienvt.StringDecoder;

public final class Rect2 {
  private final float left;

  private final float top;

  private final float right;

  private final float bottom;

  /**
   * Arguments run left, top, right, bottom, and the getters below come in a different order, so
   * match them by name.
   */
  public Rect2(float left, float top, float right, float bottom) {
    super();
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  public final float getBottom() {
    return this.bottom;
  }

  public final float getRight() {
    return this.right;
  }

  public final float getLeft() {
    return this.left;
  }

  public final float getTop() {
    return this.top;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof Rect2)) {
      return false;
    }
    Rect2 o = (Rect2) other;
    // Fields are checked in constructor order, and the first mismatch returns false at once.
    if (Float.compare(this.left, o.left) != 0) {
      return false;
    }
    if (Float.compare(this.top, o.top) != 0) {
      return false;
    }
    if (Float.compare(this.right, o.right) != 0) {
      return false;
    }
    return Float.compare(this.bottom, o.bottom) == 0;
  }

  @Override
  public int hashCode() {
    // For example, Rect2(0, 0, 0, -0f) hashes to Integer.MIN_VALUE, because Float.hashCode(-0f) is
    // 0x80000000, and it is not equal to Rect2(0, 0, 0, 0).
    int result = Float.hashCode(this.left);

    result = result * 31 + Float.hashCode(this.top);

    result = result * 31 + Float.hashCode(this.right);

    result = result * 31 + Float.hashCode(this.bottom);

    return result;
  }

  @Override
  public String toString() {
    return StringDecoder.a(28727)
        + this.left
        + StringDecoder.a(28728)
        + this.top
        + StringDecoder.a(28729)
        + this.right
        + StringDecoder.a(28730)
        + this.bottom
        + StringDecoder.a(28731);
  }
}
