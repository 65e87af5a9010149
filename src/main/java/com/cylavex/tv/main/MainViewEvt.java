/*
 * Declares the UPDATE_DISPLAY id and the shared BaseEvent that RtcModel sends on and
 * MainViewClient binds to.
 */
package com.cylavex.tv.main;

import com.selvevel.BaseEvent;

public class MainViewEvt extends BaseEvent {
    /**
     * 刷新视频流事件MainActivity响应
     */
    public static final int UPDATE_DISPLAY = 0;
    public static final BaseEvent mEvt = new BaseEvent();
}
