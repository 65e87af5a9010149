/*
 * Robolectric tests of the main screen as the launcher opens it; DoorTest also uses launch. One
 * test checks the application instance, the main views, and that the bell toggle follows the saved
 * preference and is on when nothing is saved. The other test reads the MainActivity log and checks
 * that the update check answers right after the permission flow completes.
 */
package com.cylavex.tv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ToggleButton;

import com.cylavex.tv.Constant;
import com.cylavex.tv.R;
import com.cylavex.tv.SuisApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Opens the screen the way the launcher does: the manifest's launcher intent for the package. */
    public static ActivityController<MainActivity> launch() {
        // Resolving the launch intent through the package manager checks that the manifest
        // declares MainActivity as the launcher activity, instead of building the activity
        // directly.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cylavex.tv");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives create, start, post-create, resume and visible, so the returned screen is
        // fully shown.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void opensFromLauncherWithTheSavedBellSwitch() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        assertSame(RuntimeEnvironment.getApplication(), SuisApp.getInstance());
        assertNotNull(activity.findViewById(R.id.title));
        assertNotNull(activity.findViewById(R.id.camView));
        assertNotNull(activity.findViewById(R.id.unlock));
        assertTrue(((ToggleButton) activity.findViewById(R.id.bell)).isChecked());
        controller.pause().stop().destroy();

        // commit writes synchronously, so the next launch reads false.
        SuisApp.getSPEditor().putBoolean(Constant.BELL_KEY, false).commit();
        controller = launch();
        assertFalse(((ToggleButton) controller.get().findViewById(R.id.bell)).isChecked());
        controller.pause().stop().destroy();
    }

    @Test
    public void updateCheckAnswersAfterBothPermissionRequests() {
        ActivityController<MainActivity> controller = launch();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            lines.add(item.msg);
        }
        int complete = lines.indexOf("onComplete:");
        assertTrue(complete >= 0);
        // The update answer must be the very next line under this tag after onComplete:, so
        // nothing else may log under the tag between them.
        assertEquals(complete + 1, lines.indexOf("whetherUpdate:false"));
        controller.pause().stop().destroy();
    }
}
