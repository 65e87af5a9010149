/*
 * Binds an event's type, handler, server and client, and routes messages or direct values to those
 * peers.
 */
package com.selvevel;

import android.os.Handler;
import android.os.Message;

public interface IBaseEvent {
    void bindEvt(int type);
    void bindHandler(Handler evtHandler);
    void bindServer(IBaseCom server);
    void bindClient(IBaseCom client);
    void unBindClient();
    void runServer(Message msg);
    void runClient(Message msg);
    <T>  void sync(int evtId, T evt);
}
