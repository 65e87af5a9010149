/*
 * Foreground service that keeps the process running. onCreate starts the job scheduler on Lollipop
 * and above and posts a foreground notification, creating a high-importance channel first on
 * Android O and later. onStartCommand starts a handler loop that reposts itself every 10 seconds
 * and returns START_STICKY. onDestroy stops the loop, cancels the notification and calls Keeper to
 * start the chain again.
 */
package com.cylavex.tv.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.cylavex.tv.R;
import com.cylavex.tv.main.MainActivity;
import com.util.Utils;

public class KeepLiveService extends Service {
    private static final String TAG = "KeepLiveService";

    /**
     * The same id goes to startForeground and to cancel in onDestroy, so both refer to this one
     * notification.
     */
    public static final int NOTIFICATION_ID = 17;
    /**
     * 通道ID
     */
    public static final String CHANNEL_ONE_ID = "com.cylavex.tv";
    /**
     * 通道名称
     */
    public static final String CHANNEL_ONE_NAME = "Channel One";
    /**
     * 保活触发器
     */
    private JobSchedulerManager mJobManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported: any bind request throws.
        throw new NullPointerException();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "----onCreate");
        // Only schedules the job on API 21 or later, where JobScheduler exists.
        if (!Utils.isBelowLOLLIPOP()) {
            mJobManager = JobSchedulerManager.getJobSchedulerInstance(this);
            mJobManager.startJobScheduler();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Notification.Builder builder;
            // From API 26 a notification must name an existing channel, so the channel is created
            // before the builder uses its id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channelOne = new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
                channelOne.enableLights(true);
                channelOne.setLightColor(Color.RED);
                channelOne.setShowBadge(true);
                channelOne.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.createNotificationChannel(channelOne);
                builder = new Notification.Builder(this, CHANNEL_ONE_ID);
            } else {
                builder = new Notification.Builder(this);
            }

            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentTitle("KeepLiveService");
            builder.setContentText("DaemonService is runing...");
            // 放到前台
            startForeground(NOTIFICATION_ID, builder.build());
            // Returns early so the bare Notification below is used only below API 18.
            return;
        }
        startForeground(NOTIFICATION_ID, new Notification());
    }

    /**
     * what=0 每隔10秒重新投递自身，what=1 打开主界面
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Removing pending what=0 messages first keeps at most one in the loop, even
                    // when onStartCommand runs many times.
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 10000);
                    break;
                case 1:
                    Intent intent = new Intent(getApplication(), MainActivity.class);
                    // NEW_TASK is needed because the start comes from the application context, not
                    // from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(intent);
                    break;
                default:
                    break;
            }

            return true;
        }
    });

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command kicks the 10-second loop, and the removeMessages in case 0 stops
        // copies from piling up.
        handler.sendEmptyMessage(0);
        Log.e(TAG, "----onStartCommand");
        // START_STICKY asks the system to recreate the service after the process is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
        //取消掉包裹了守护服务的前台UI 由于是同一id
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.cancel(NOTIFICATION_ID);
        }
        // Restarts the keep-alive chain so destroying this service does not end it.
        Keeper.start(getApplicationContext());
    }
}
