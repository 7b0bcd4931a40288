/*
 * Empty abstract class with no members; it adds only a common type.
 */
package com.alipay.zoloz.videoverify;

public abstract class VideoVerifyBaseTwo {
}
