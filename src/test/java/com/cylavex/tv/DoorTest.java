/*
 * Robolectric tests that play the door through the Suis class's static fields. They check what the
 * app handed to RTC_Init, then feed frames and events through the stored callback. They read back
 * the bitmap, the posted canvas, the unlock count, started activities, preferences and toasts.
 * Each test resets the shared statics, opens the main screen through MainActivityTest.launch and
 * closes it afterwards. The SurfaceView shadow gives every surface a canvas and records the posted
 * one, so a redraw can be observed.
 */
package com.cylavex.tv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.ToggleButton;

import com.cylavex.tv.main.MainActivity;
import com.cylavex.tv.main.MainActivityTest;
import com.cylavex.tv.model.RtcModel;
import com.util.Suis;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;

/** Plays the door through the Suis stand-in against the app and its open screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DoorTest.ShadowDrawnSurfaceView.class)
public class DoorTest {
    /** A surface that exists: lockCanvas gives a canvas, and the posted one is kept. */
    @Implements(SurfaceView.class)
    public static class ShadowDrawnSurfaceView extends ShadowSurfaceView {
        /**
         * unlockCanvasAndPost sets this, and openScreen clears it, so a draw from an earlier test
         * can't satisfy a later check.
         */
        static Canvas posted;

        @Implementation
        @Override
        protected android.view.SurfaceHolder getHolder() {
            // Each lockCanvas returns a fresh canvas over a CAM_WIDTH by CAM_HEIGHT ARGB bitmap,
            // so the null-canvas early return in CamSurfaceView never skips a draw here.
            return new FakeSurfaceHolder() {
                @Override
                public Canvas lockCanvas() {
                    return new Canvas(Bitmap.createBitmap(Constant.CAM_WIDTH, Constant.CAM_HEIGHT, Bitmap.Config.ARGB_8888));
                }

                @Override
                public void unlockCanvasAndPost(Canvas canvas) {
                    posted = canvas;
                }
            };
        }
    }

    private ActivityController<MainActivity> controller;

    @Before
    public void openScreen() {
        ShadowDrawnSurfaceView.posted = null;
        // Suis keeps static state between tests, so the unlock count is zeroed. Launching is
        // expected to install a new callback and buffer through RTC_Init.
        Suis.mUnlockCount = 0;
        controller = MainActivityTest.launch();
    }

    @After
    public void closeScreen() {
        // The screen goes through pause, stop and destroy in lifecycle order, so its stop handling
        // runs as it would on a device.
        controller.pause().stop().destroy();
    }

    @Test
    public void startHandsTheDoorItsBufferAndTheScreenPlaysWhileShown() {
        assertTrue(Suis.mCallback instanceof RtcModel);
        assertTrue(Suis.mBuffer.isDirect());
        // The buffer holds four bytes per camera pixel, the same byte count the bitmap copy in the
        // frame test compares against.
        assertEquals(Constant.CAM_WIDTH * Constant.CAM_HEIGHT * 4, Suis.mBuffer.capacity());
        assertTrue(Suis.mPlaying);
        // Play must follow visibility: stopping the screen stops it, and restarting and resuming
        // starts it again.
        controller.pause().stop();
        assertFalse(Suis.mPlaying);
        controller.restart().resume();
        assertTrue(Suis.mPlaying);
    }

    @Test
    public void aFrameLandsInTheBitmapAndReachesTheScreen() {
        shadowOf(Looper.getMainLooper()).idle();
        // A zero-length frame must queue nothing on the main looper, so no redraw is scheduled for
        // an empty image.
        Suis.mCallback.onImg(0);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        byte[] frame = new byte[Suis.mBuffer.capacity()];
        for (int i = 0; i < frame.length; i++) {
            // i * 7 cast to byte wraps past 127 (19 * 7 = 133 becomes -123), giving a varying
            // pattern that a shifted or truncated copy would not match.
            frame[i] = (byte) (i * 7);
        }
        // The door writes through its own view of the buffer: the app's position stays put.
        Suis.mBuffer.duplicate().put(frame);
        // onImg must copy the frame into Constant.mBitmap before returning and leave the buffer's
        // position at 0, so the next frame is read from the start again.
        Suis.mCallback.onImg(frame.length);
        ByteBuffer shown = ByteBuffer.allocate(frame.length);
        Constant.mBitmap.copyPixelsToBuffer(shown);
        assertArrayEquals(frame, shown.array());
        assertEquals(0, Suis.mBuffer.position());

        // The copy runs on the calling thread, but the redraw is only posted to the main looper,
        // so nothing is drawn until the looper idles.
        assertNull(ShadowDrawnSurfaceView.posted);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDrawnSurfaceView.posted);
    }

    @Test
    public void centreKeyDownUnlocksOnce() {
        Button unlock = controller.get().findViewById(R.id.unlock);
        // ENTER must not unlock. Only a D-pad centre press does, and its down and up events
        // together count once.
        unlock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(0, Suis.mUnlockCount);
        unlock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        unlock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(1, Suis.mUnlockCount);
        // After unlocking, the button is selected and shows the expected opened label.
        assertTrue(unlock.isSelected());
        assertEquals("已开门", unlock.getText().toString());
    }

    @Test
    public void bellRingOpensTheScreenOnlyWhenTheSwitchIsOn() {
        ToggleButton bell = controller.get().findViewById(R.id.bell);
        Suis.mCallback.onEvt(2);
        // Event 2 is the bell. With the switch on by default, it starts MainActivity with
        // FLAG_ACTIVITY_NEW_TASK, the flag an activity start needs when it comes from outside an
        // activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The click turns the switch off and must store false under BELL_KEY. The read defaults to
        // true, so a key that was never written makes the check fail.
        bell.performClick();
        assertFalse(RuntimeEnvironment.getApplication()
                .getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE).getBoolean(Constant.BELL_KEY, true));
        Suis.mCallback.onEvt(2);
        // With the switch off, the same bell event starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void doorConnectedShowsAToast() throws InterruptedException {
        Suis.mCallback.onEvt(1);
        // The connected toast may appear after onEvt returns, so the test polls up to 100 times at
        // 50 ms each, about five seconds, until a toast exists.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("智能门连接成功", ShadowToast.getTextOfLatestToast());
    }
}
