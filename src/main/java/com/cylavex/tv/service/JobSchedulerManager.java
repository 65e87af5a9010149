/*
 * Keeps one shared instance holding the application context and the system JobScheduler.
 * startJobScheduler schedules a periodic job that runs AliveJobService under a fixed id, and does
 * nothing while AliveJobService reports itself alive. Callers get the instance through
 * getJobSchedulerInstance before calling startJobScheduler.
 */
package com.cylavex.tv.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

/**
 * Schedules the periodic job that runs AliveJobService.
 */
public class JobSchedulerManager {
    private static final int JOB_ID = 1;
    /**
     * 15 * 60 * 1000 = 900000 ms, fifteen minutes, which is the platform's shortest allowed period
     * for a periodic job.
     */
    private static final long JOB_PERIOD = 15 * 60 * 1000;

    private static JobSchedulerManager mJobManager;
    private Context mContext;
    private JobScheduler mJobScheduler;

    private JobSchedulerManager(Context context) {
        // The application context lets the long-lived singleton avoid holding whichever activity
        // or service first asked for it.
        mContext = context.getApplicationContext();
        mJobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public static synchronized JobSchedulerManager getJobSchedulerInstance(Context context) {
        if (mJobManager == null) {
            mJobManager = new JobSchedulerManager(context);
        }
        return mJobManager;
    }

    public void startJobScheduler() {
        if (AliveJobService.isJobServiceAlive()) {
            return;
        }
        // The id is fixed, so a later schedule call replaces the pending job with that id instead
        // of adding a second one.
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(mContext, AliveJobService.class));
        builder.setPeriodic(JOB_PERIOD);
        mJobScheduler.schedule(builder.build());
    }
}
