/*
 * Application subclass that, when the process starts, opens the private preferences, starts the
 * keep-alive chain through Keeper and hands a direct frame buffer to the native layer via
 * RtcModel. Static getters expose the single instance, the event handler that view clients
 * register with, and the preferences. The instance and preference getters return null until
 * onCreate has run.
 */
package com.cylavex.tv;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.selvevel.BaseEventHandler;
import com.cylavex.tv.model.RtcModel;
import com.cylavex.tv.service.Keeper;

public class SuisApp extends Application {
    private static final String TAG = "SuisApp";
    private static SuisApp mSuisApp;
    private static SharedPreferences mSp;
    private static SharedPreferences.Editor mEditor;
    private static BaseEventHandler mViewHandler = new BaseEventHandler();
    private RtcModel mRtcModel = new RtcModel();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before initRtc so that callbacks reaching getInstance, such as RtcModel's toast and
        // activity start, find an instance.
        mSuisApp = SuisApp.this;
        mSp = getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE);
        mEditor=mSp.edit();
        Keeper.start(this);
        mRtcModel.initRtc();
        Log.d(TAG, "---onCreate");
    }

    public static SuisApp getInstance() {
        return mSuisApp;
    }

    public static BaseEventHandler getEventHandler() {
        return mViewHandler;
    }

    public static SharedPreferences getSP() {
        return mSp;
    }
    /**
     * One editor is cached and shared, so puts from different callers build up in it until one of
     * them calls commit.
     */
    public static SharedPreferences.Editor getSPEditor(){
        if(mEditor==null){
            mEditor=mSp.edit();
        }
        return mEditor;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.e(TAG, "---onTrimMemory:" + level);
    }
}
