/*
 * Callbacks a bound event invokes: handle for dispatched messages, sync for direct calls.
 */
package com.selvevel;

import android.os.Message;

public interface IBaseCom {
    void handle(int evtId, Message msg);
    <T>  void sync(int evtId, T evt);
}
