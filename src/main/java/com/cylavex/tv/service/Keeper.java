/*
 * Single entry point for keep-alive. Below Lollipop it starts LocalService and RemoteService
 * directly through the application context; otherwise it asks JobSchedulerManager to schedule the
 * checking job. It is called from the app, the activity, the receiver and KeepLiveService.
 */
package com.cylavex.tv.service;

import android.content.Context;
import android.content.Intent;

import com.util.Utils;

public class Keeper {
    private static final String TAG = "Keeper";

    /**
     * 保活触发器
     */
    private static JobSchedulerManager mJobManager;

    public static void start(Context context) {
        if (Utils.isBelowLOLLIPOP()) {
            context.getApplicationContext().startService(new Intent(context, LocalService.class));
            context.getApplicationContext().startService(new Intent(context, RemoteService.class));

        } else {
            // Each call replaces the static field with the manager it gets back.
            mJobManager = JobSchedulerManager.getJobSchedulerInstance(context);
            mJobManager.startJobScheduler();
        }
    }
}
