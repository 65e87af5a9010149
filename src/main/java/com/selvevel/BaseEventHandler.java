/*
 * Shares one Handler among many events. register gives each event this handler and the next number
 * from a type counter, then lists it. handleMessage offers every message to each listed event, and
 * the type check lets the matching one forward it to its client, then its server.
 */
package com.selvevel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

public class BaseEventHandler extends Handler implements IBaseEventHandler {
    private int                              mEvtType;
    /**
     * Copy-on-write, so registering or removing during handleMessage's loop leaves that
     * iteration's snapshot unchanged.
     */
    private CopyOnWriteArrayList<BaseEvent> mEvtList;

    public BaseEventHandler() {
        super();
        mEvtType = 0;
        mEvtList = new CopyOnWriteArrayList<>();
    }

    public BaseEventHandler(Looper looper) {
        super(looper);
        mEvtType = 0;
        mEvtList = new CopyOnWriteArrayList<>();
    }

    private void register(BaseEvent evt) {
        evt.bindHandler(this);
        evt.bindEvt(mEvtType);

        mEvtList.add(evt);

        mEvtType++;
    }

    @Override
    public void register(BaseClient client) {
        // Requires client.bindEvt first; otherwise getEvt returns null and register throws
        // NullPointerException.
        BaseEvent evt = client.getEvt();
        register(evt);
    }

    @Override
    public void register(BaseClient client, BaseServer server) {
        BaseEvent evt = client.getEvt();
        evt.bindServer(server);
        register(evt);
    }

    @Override
    public void unRegister(BaseClient client) {
        BaseEvent evt = client.getEvt();
        removeEvt(evt);
        client.unBindEvt();
    }

    public void unRegisterEvt(BaseClient client) {
        BaseEvent evt = client.getEvt();
        removeEvt(evt);
    }

    private void removeEvt(BaseEvent evt) {
        mEvtList.remove(evt);
    }

    @Override
    public void handleMessage(Message msg) {
        for (BaseEvent evt : mEvtList) {
            evt.runClient (msg);
            evt.runServer (msg);
        }
    }
}
