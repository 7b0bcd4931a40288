/*
 * Builds the alert for an error kind of the face pass.
 */
package com.alipay.zoloz.zface.presenter;

import com.alipay.zoloz.zface.beans.AlertData;

public class AlertManager {
    public AlertData parseAlertData(int type) {
        return new AlertData(type);
    }
}
