/*
 * Connects the event bus to a screen: it binds to MainViewEvt.mEvt when built and calls updateCam
 * for each UPDATE_DISPLAY message. It ignores any other id.
 */
package com.cylavex.tv.main;

import android.os.Message;

import com.selvevel.BaseClient;

public class MainViewClient extends BaseClient {
    private IMainView mView;

    public MainViewClient(IMainView view) {
        mView = view;
        bindEvt(MainViewEvt.mEvt);
    }

    @Override
    public void handle(int msgID, Message msg) {
        switch (msgID) {
            case MainViewEvt.UPDATE_DISPLAY:
                mView.updateCam();
                break;
            default:
                break;
        }
    }
}
