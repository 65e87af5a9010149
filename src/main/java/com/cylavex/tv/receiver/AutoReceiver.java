/*
 * Broadcast receiver that logs the stored boot preference and then starts the keep-alive chain
 * through Keeper. The preference is only logged and does not decide whether the start happens.
 */
package com.cylavex.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cylavex.tv.Constant;
import com.cylavex.tv.SuisApp;
import com.cylavex.tv.service.Keeper;

public class AutoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("suistv","我自启动成功了哈:"+SuisApp.getSP().getBoolean(Constant.BOOT_KEY, true));
        Keeper.start(context);
    }
}
