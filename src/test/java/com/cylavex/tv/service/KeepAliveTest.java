/*
 * Robolectric tests of the keep-alive chain. A boot broadcast must schedule the periodic
 * AliveJobService job. The job starts LocalService and RemoteService when neither is reported
 * running, and starts nothing when both are. A created LocalService runs in the foreground with
 * its notification channel and schedules the job again when destroyed. Before each test, static
 * singletons are cleared by reflection and pending jobs are cancelled, so every test starts as a
 * fresh process would.
 */
package com.cylavex.tv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cylavex.tv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    private Application app;

    /** The keep-alive statics outlive one test's application: start each test as a new process. */
    @Before
    public void newProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Without this reset, these static fields would keep objects made in an earlier test,
        // including a JobSchedulerManager bound to that test's application.
        for (Field field : new Field[]{JobSchedulerManager.class.getDeclaredField("mJobManager"),
                AliveJobService.class.getDeclaredField("mKeepAliveService")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        // This keeps the job-count checks from seeing anything scheduled before the test began.
        app.getSystemService(JobScheduler.class).cancelAll();
    }

    @Test
    public void bootSchedulesTheKeepAliveJob() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcast receivers run on the main looper, so the boot intent is only handled after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(AliveJobService.class.getName(), jobs.get(0).getService().getClassName());
        assertTrue(jobs.get(0).isPeriodic());
    }

    @Test
    public void jobRestartsTheServicesOnlyWhenOneIsDown() {
        ShadowApplication shadowApp = shadowOf(app);
        runJob();
        // With no services reported running, the job starts LocalService first, then
        // RemoteService.
        assertEquals(LocalService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(RemoteService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> service : new Class<?>[]{LocalService.class, RemoteService.class}) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service);
            running.add(info);
        }
        // Reporting both services through the ActivityManager shadow lets the running-services
        // lookup find them, so the second run starts nothing.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
        runJob();
        assertNull(shadowApp.getNextStartedService());
    }

    private void runJob() {
        AliveJobService service = Robolectric.setupService(AliveJobService.class);
        // A null JobParameters is enough here. A true return means the work goes on after
        // onStartJob returns, and the job must be finished once the main looper has run.
        assertTrue(service.onStartJob(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    @Test
    public void localServiceRunsInTheForegroundAndRestartsTheChainWhenDestroyed() {
        ServiceController<LocalService> controller = Robolectric.buildService(LocalService.class).create();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(KeepLiveService.CHANNEL_ONE_ID));
        // The service must be in the foreground under KeepLiveService's notification id, with the
        // app logo as the small icon.
        assertEquals(KeepLiveService.NOTIFICATION_ID, shadowOf(controller.get()).getLastForegroundNotificationId());
        assertEquals(R.mipmap.logo, shadowOf(controller.get()).getLastForegroundNotification().getSmallIcon().getResId());
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // Creating the service may already have scheduled a job, so pending jobs are cleared here,
        // and the one job counted afterwards must come from destroy.
        scheduler.cancelAll();

        controller.destroy();
        assertEquals(1, scheduler.getAllPendingJobs().size());
    }
}
