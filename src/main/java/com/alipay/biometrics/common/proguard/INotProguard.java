/*
 * Marks a class that is found by name at run time, so that a shrinker keeps its name.
 */
package com.alipay.biometrics.common.proguard;

public interface INotProguard {
}
