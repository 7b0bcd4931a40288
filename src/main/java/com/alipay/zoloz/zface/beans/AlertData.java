/*
 * An alert that a face screen shows for an error, as the alert manager builds it for an error
 * kind.
 */
package com.alipay.zoloz.zface.beans;

public class AlertData {
    public final int type;

    public AlertData(int type) {
        this.type = type;
    }
}
