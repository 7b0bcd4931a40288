/*
 * Keeps itself in the foreground while playback audio is recorded. On creation it registers a
 * high-importance notification channel and promotes itself to the foreground with a notification
 * on that channel; if that fails, the failure is only logged. It asks the system to restart it
 * after it is killed, and binding returns a local binder that hands the service instance directly
 * to callers in the same process.
 */
package com.alipay.zoloz.videoverify.videobox;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alipay.mobile.security.bio.utils.BioLog;

import hienvt.StringDecoder;

/**
 * Foreground service used while recording audio playback.
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public class PlaybackRecordService extends Service {

    private static final String TAG = null;

    static {
        StringDecoder.init(PlaybackRecordService.class, 468);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels, which initNotification creates, exist only from API 26.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            initNotification();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent.
        return Service.START_STICKY;
    }

    private void initNotification() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(StringDecoder.decode(8992));
        String name = StringDecoder.decode(8993);
        String channelId = StringDecoder.decode(8994);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // The channel id also becomes the notification's title below.
        NotificationChannel mChannel = NotificationChannelFactory.createNotificationChannel(channelId, name, importance);

        mChannel.enableLights(true);

        mChannel.setLightColor(Color.RED);
        mChannel.setShowBadge(true);
        mChannel.setDescription(StringDecoder.decode(8995));
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        notificationManager.createNotificationChannel(mChannel);

        Notification notification =
                NotificationBuilderFactory.createNotificationBuilder(this, channelId)
                        .setAutoCancel(false)
                        .setContentTitle(channelId)
                        .setContentText(StringDecoder.decode(8996))
                        .setWhen(System.currentTimeMillis())
                        .build();
        try {
            // startForeground needs a non-zero id such as 1; any exception here is logged, and the
            // service keeps running without foreground status.
            startForeground(1, notification);
        } catch (Exception ex) {
            BioLog.e(StringDecoder.decode(8997));
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder; its getService returns this instance directly, which works
        // only within the same process.
        return new PlaybackRecordBinder();
    }


    public class PlaybackRecordBinder extends Binder {
        public PlaybackRecordService getService() {
            return PlaybackRecordService.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
