/*
 * Holds the event a client is attached to and registers itself as that event's client, so
 * dispatched messages reach its handle and sync, which do nothing here.
 */
package com.selvevel;

import android.os.Message;

public class BaseClient implements IBaseCom {
    private BaseEvent mEvt;
    private Object mView ;

    public BaseClient() {
        mEvt = null;
        mView = null;
    }

    public void bindEvt(BaseEvent evt) {
        mEvt = evt;
        mEvt.bindClient(this);
    }

    public void bindEvt(BaseEvent evt, Object view) {
        mView = view;
        mEvt  = evt;
        mEvt.bindClient(this);
    }

    /**
     * Requires a prior bindEvt; called while unbound, it throws NullPointerException.
     */
    public void unBindEvt() {
        mEvt.unBindClient();
        mEvt  = null;
        mView = null;
    }

    public BaseEvent getEvt() {
        return mEvt;
    }

    @Override
    public void handle(int evtId, Message msg) { }
    @Override
    public <T> void sync(int evtId, T evt) { }
}
