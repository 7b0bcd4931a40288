/*
 * React Native stand-in for the list that autolinking generates from the app's native
 * dependencies: the one such package in the project, random.RandomPackage.
 */
package com.facebook.react;

import java.util.ArrayList;

import random.RandomPackage;

public class PackageList {
    private final ReactNativeHost reactNativeHost;

    public PackageList(ReactNativeHost reactNativeHost) {
        this.reactNativeHost = reactNativeHost;
    }

    public ArrayList<ReactPackage> getPackages() {
        ArrayList<ReactPackage> packages = new ArrayList<>();
        packages.add(new RandomPackage());
        return packages;
    }
}
