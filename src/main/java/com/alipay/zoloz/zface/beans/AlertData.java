/*
 * An alert that a face screen shows for an error, as the alert manager builds it for an error
 * kind; the screens only pass it on.
 */
package com.alipay.zoloz.zface.beans;

public class AlertData {
}
