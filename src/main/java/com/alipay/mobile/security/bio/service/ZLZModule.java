/*
 * A module that a verification screen brings, by name, index and version.
 */
package com.alipay.mobile.security.bio.service;

public class ZLZModule {
    private String name;
    private int index;
    private int version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
