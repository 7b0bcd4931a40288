/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.alipay.zoloz.videoverify.aliasr;

public abstract class AsrBase {
}
