/*
 * A static factory that builds a Notification.Builder from a context and a channel id string.
 */
package com.alipay.zoloz.videoverify.videobox;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationBuilderFactory {
    public static Notification.Builder createNotificationBuilder(final Context context, String s) {
        return new Notification.Builder(context, s);
    }
}
