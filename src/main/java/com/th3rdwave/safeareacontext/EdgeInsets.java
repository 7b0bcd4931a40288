/*
 * An immutable value for the insets on four sides. The constructor fixes left, top, right and
 * bottom, and equals, hashCode and toString all read the same four floats, so two instances built
 * from identical arguments act as one map key.
 */
package com.th3rdwave.safeareacontext;

import hienvt.StringDecoder;

public final class EdgeInsets {
  private final float left;

  private final float top;

  private final float right;

  private final float bottom;

  public EdgeInsets(float left, float top, float right, float bottom) {
    super();
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  public final float getRight() {
    return this.right;
  }

  public final float getBottom() {
    return this.bottom;
  }

  public final float getTop() {
    return this.top;
  }

  public final float getLeft() {
    return this.left;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof EdgeInsets)) {
      return false;
    }
    EdgeInsets o = (EdgeInsets) other;
    // Float.compare treats NaN as equal to NaN and 0.0f as unequal to -0.0f, unlike ==, which
    // keeps equals consistent with hashCode.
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
    // Folds the fields with a factor of 31 in constructor order. For (0, 0, 0, 0) every term is
    // zero, so the result is 0, and int overflow simply wraps.
    int result = Float.hashCode(this.left);

    result = result * 31 + Float.hashCode(this.top);

    result = result * 31 + Float.hashCode(this.right);

    result = result * 31 + Float.hashCode(this.bottom);

    return result;
  }

  @Override
  public String toString() {
    return StringDecoder.a(28749)
        + this.left
        + StringDecoder.a(28750)
        + this.top
        + StringDecoder.a(28751)
        + this.right
        + StringDecoder.a(28752)
        + this.bottom
        + StringDecoder.a(28753);
  }
}
