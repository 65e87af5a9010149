package com.util;

import com.cylavex.tv.view.IRtcCallback;

import java.nio.ByteBuffer;

/**
 * Stand-in for the door's native RTC library (a device). It keeps what the app hands it, so a test
 * or a run plays the door: write a frame into mBuffer without moving its position, as native code
 * does, then call mCallback.onImg(len); or call mCallback.onEvt(1) (connected) or onEvt(2) (bell).
 */
public class Suis {
    public static IRtcCallback mCallback;
    public static ByteBuffer   mBuffer;
    public static boolean      mPlaying;
    public static int          mUnlockCount;

    public static void RTC_Init(IRtcCallback callback, ByteBuffer buffer) {
        mCallback = callback;
        mBuffer = buffer;
        callback.onInit(0);
    }

    public static void RTC_Play() {
        mPlaying = true;
    }

    public static void RTC_Stop() {
        mPlaying = false;
    }

    public static void RTC_Unlock() {
        mUnlockCount++;
    }
}
