/*
 * One verification: its bio type and action, the screen (activity class) that runs it, the
 * configuration JSON it runs with, the caller's tag, and the token it is kept under.
 */
package com.alipay.mobile.security.bio.service;

public class BioAppDescription {
    private int bioType;
    private int bioAction;
    private String appName;
    private String appInterfaceName;
    private String cfg;
    private String tag;
    private String bistoken;

    public int getBioType() {
        return bioType;
    }

    public void setBioType(int bioType) {
        this.bioType = bioType;
    }

    public int getBioAction() {
        return bioAction;
    }

    public void setBioAction(int bioAction) {
        this.bioAction = bioAction;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppInterfaceName() {
        return appInterfaceName;
    }

    public void setAppInterfaceName(String appInterfaceName) {
        this.appInterfaceName = appInterfaceName;
    }

    public String getCfg() {
        return cfg;
    }

    public void setCfg(String cfg) {
        this.cfg = cfg;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBistoken() {
        return bistoken;
    }

    public void setBistoken(String bistoken) {
        this.bistoken = bistoken;
    }
}
