package com.cylavex.tv.view;

/**
 * Callbacks of the door's RTC library. RtcModel implements them; onImg gets the length of the frame
 * written into the buffer handed to Suis.RTC_Init.
 */
public interface IRtcCallback {
    void onInit(int InitState);

    void onEvt(int EvtType);

    void onImg(int len);

    void onErr(int ErrType);
}
