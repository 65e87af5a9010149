/*
 * Server endpoint whose handle and sync do nothing unless a subclass overrides them.
 */
package com.selvevel;

import android.os.Message;

public class BaseServer implements IBaseCom {
    public BaseServer() {  }

    @Override
    public void handle(int evtId, Message msg) { }

    @Override
    public <T> void sync(int evtId, T evt) { }
}
