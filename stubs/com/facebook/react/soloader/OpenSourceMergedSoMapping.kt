/*
 * React Native stand-in: the mapping of React Native's merged native libraries, which the JVM
 * host doesn't have.
 */
package com.facebook.react.soloader

object OpenSourceMergedSoMapping
