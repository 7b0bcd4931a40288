/*
 * A service that a screen brings to the framework: its class and the name it is found under.
 */
package com.alipay.mobile.security.bio.service;

public class BioServiceDescription {
    private Class<?> clazz;
    private String interfaceName;

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }
}
