/*
 * Holds app-wide constants: the 800×600 capture size, one shared ARGB_8888 bitmap of that size
 * that RtcModel copies each native frame into, and the names of the preference file and its keys.
 */
package com.cylavex.tv;

import android.graphics.Bitmap;

public class Constant {
    /**
     * 摄像头采集宽度
     */
    public static final int CAM_WIDTH = 800;
    /**
     * 摄像头采集高度
     */
    public static final int CAM_HEIGHT = 600;

    /**
     * 全局共享保存Bitmap，直接向此对象拷贝Jni层的Buffer
     */
    public static volatile Bitmap mBitmap = Bitmap.createBitmap(CAM_WIDTH, CAM_HEIGHT, Bitmap.Config.ARGB_8888);


    public static final String SP_NAME = "suisTV";
    public static final String BELL_KEY = "bell";
    public static final String BOOT_KEY = "boot";
    public static final String DANGBEI_AK = "YOUR_DANGBEI_APP_KEY";
}
