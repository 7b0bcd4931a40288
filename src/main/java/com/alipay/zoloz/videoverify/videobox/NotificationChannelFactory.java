/*
 * A static factory that passes the id, name and importance straight to the NotificationChannel
 * constructor.
 */
package com.alipay.zoloz.videoverify.videobox;

import android.app.NotificationChannel;

public abstract class NotificationChannelFactory {

    public static NotificationChannel createNotificationChannel(final String s, final CharSequence charSequence, int importance)
    {
        return new NotificationChannel(s, charSequence, importance);
    }
}
