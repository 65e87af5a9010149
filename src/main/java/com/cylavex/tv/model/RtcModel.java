/*
 * Owns the native RTC link. initRtc gives the native layer this callback object and a direct
 * buffer, and native events then arrive through the IRtcCallback methods. A connect event shows a
 * toast. A bell event opens MainActivity unless the bell preference is off. An image event copies
 * the buffer into Constant.mBitmap and posts UPDATE_DISPLAY so the screen redraws.
 */
package com.cylavex.tv.model;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.cylavex.tv.Constant;
import com.cylavex.tv.SuisApp;
import com.cylavex.tv.main.MainActivity;
import com.cylavex.tv.main.MainViewEvt;
import com.cylavex.tv.view.IRtcCallback;
import com.util.Suis;

import java.nio.ByteBuffer;

public class RtcModel implements IRtcCallback {
    private static final String TAG = "RtcModel";

    //----------------------------------------------------------------
    private ByteBuffer mCamBuf;

    public void initRtc() {
        // Four bytes per ARGB_8888 pixel × 800 × 600 = 1,920,000 bytes, which is exactly what
        // copyPixelsFromBuffer needs for Constant.mBitmap. The buffer is direct so that native
        // code can write into it.
        mCamBuf = ByteBuffer.allocateDirect(Constant.CAM_WIDTH * Constant.CAM_HEIGHT * 4);
        mCamBuf.clear();
        Suis.RTC_Init(RtcModel.this, mCamBuf);
    }


    @Override
    public void onInit(int InitState) {
        if (InitState == 0) {
            Log.d(TAG, "INIT DONE");
        } else {
            Log.d(TAG, "INIT ERROR");
        }
    }

    @Override
    public void onEvt(int EvtType) {
        if (EvtType == 1) {
            Log.d(TAG, "SOCKET CONNECTED");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The new thread has no Looper, so one is prepared for Toast. Looper.loop then
                    // blocks and keeps this thread alive.
                    Looper.prepare();
                    Toast.makeText(SuisApp.getInstance(), "智能门连接成功", Toast.LENGTH_LONG).show();
                    Looper.loop();
                }
            }).start();
        } else if (EvtType == 2) {
            // Bell events honour the toggle saved by MainActivity and default to opening the
            // screen when nothing is stored.
            Log.d(TAG, "BELL EVT:" + SuisApp.getSP().getBoolean(Constant.BELL_KEY, true));
            //门铃开关关闭时不打开界面
            if (!SuisApp.getSP().getBoolean(Constant.BELL_KEY, true)) {
                return;
            }
            Intent mIntent = new Intent(SuisApp.getInstance(), MainActivity.class);
            // NEW_TASK is needed because the start comes from the application context, not from an
            // activity.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SuisApp.getInstance().startActivity(mIntent);
        } else {
            Log.d(TAG, "onEvt-->" + EvtType);
        }
    }

    @Override
    public void onImg(int len) {
        // A length of zero leaves the last frame in the bitmap and posts no redraw.
        if (len == 0) {
            return;
        }
        // The copy reads from the buffer's position and advances it. clear moves it back to 0 so
        // the next frame copies from the start.
        Constant.mBitmap.copyPixelsFromBuffer(mCamBuf);
        mCamBuf.clear();
        MainViewEvt.mEvt.sendEvt(MainViewEvt.UPDATE_DISPLAY);
    }

    @Override
    public void onErr(int ErrType) {
        Log.e(TAG, "onErr:" + ErrType);
    }
}
