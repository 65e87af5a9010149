/*
 * Scheduled job that checks whether LocalService and RemoteService are running and restarts both
 * if either is missing. onStartJob records the instance and posts the job parameters to a handler,
 * which runs the check and then calls jobFinished. onStopJob drops any pending message.
 */
package com.cylavex.tv.service;

import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.util.Utils;

public class AliveJobService extends JobService {

    private static final String TAG = "AliveJobService";
    private static final int MESSAGE_ID_TASK = 0x01;

    /**
     * Set in onStartJob and cleared in onDestroy; isJobServiceAlive reports only whether this
     * reference is set.
     */
    private static volatile Service mKeepAliveService = null;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The services are looked up by fully qualified class name, so moving or renaming
            // either class also means changing these strings.
            if (!Utils.isServiceWorked(getApplicationContext(), "com.cylavex.tv.service.LocalService")
                    || !Utils.isServiceWorked(getApplicationContext(), "com.cylavex.tv.service.RemoteService")) {
                startService(new Intent(getApplicationContext(), LocalService.class));
                startService(new Intent(getApplicationContext(), RemoteService.class));
                Log.d(TAG, "APP被杀死，重启...");
            }
            // Reports the work as done with no reschedule request, using the parameters that
            // onStartJob put in msg.obj.
            jobFinished((JobParameters) msg.obj, false);
            return true;
        }
    });

    /**
     * 判断当前服务是否还活着
     */
    public static boolean isJobServiceAlive() {
        return (mKeepAliveService != null);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "KeepAliveService----->JobService服务被启动...");
        mKeepAliveService = this;
        Message m = Message.obtain(mHandler, MESSAGE_ID_TASK, params);
        mHandler.sendMessage(m);
        // Returning true tells the system the work goes on asynchronously until the handler calls
        // jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Dropping the pending message keeps the handler from calling jobFinished after the system
        // has stopped the job. Returning false asks for no retry.
        mHandler.removeMessages(MESSAGE_ID_TASK);
        Log.d(TAG, "KeepAliveService----->JobService服务被关闭");
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mKeepAliveService = null;
    }
}
