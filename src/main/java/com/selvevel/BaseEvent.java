/*
 * Routes typed events between a client and a server through an Android Handler. Each send method
 * first obtains a Message from the bound handler with the event id packed under this event's type.
 * It then stores one payload in the message's data Bundle under a fixed key. Finally it posts the
 * message at once, after a delay, or after a delay in place of any pending message with the same
 * id. On delivery, runClient and runServer unpack the id and pass it on only when the type
 * matches, and the getEvt methods read the payload back by the same keys. sync bypasses the
 * handler and calls both peers directly.
 */
package com.selvevel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class BaseEvent implements IBaseEvent {
    /**
     * Bundle keys, one per payload kind; a getter finds a value only when the sender used the
     * matching setOrgMsg overload.
     */
    private static final String REVBOO = "evtboo";
    private static final String REVINT = "evtint";
    private static final String REVLON = "evtlon";
    private static final String REVSTR = "evtstr";
    private static final String REVBUF = "evtbuf";
    private static final String REVARR = "evtarr";
    private static final String REVBUN = "evtbun";
    private static final String REVLIS = "evtlis";
    private static final String REVSET = "evtset";
    private static final String REVMAP = "evtmap";
    private static final String REVOBJ = "evtobj";

    /**
     * Set by BaseEventHandler.register; while it is null, every send, remove and post call does
     * nothing.
     */
    private Handler mEvtHandler;
    private IBaseCom mClient;
    private IBaseCom mServer;
    /**
     * Type tag packed into the upper bits of each message's what; it stays 0 until bindEvt is
     * called.
     */
    private int      mEvtType;

    public BaseEvent() {
        mEvtHandler = null;
        mClient     = null;
        mServer     = null;
        mEvtType    = 0;
    }

    @Override
    public void bindEvt(int type) {
        mEvtType = type;
    }

    @Override
    public void bindHandler(Handler evtHandler) {
        mEvtHandler = evtHandler;
    }

    @Override
    public void bindServer(IBaseCom server) {
        mServer = server;
    }

    @Override
    public void bindClient(IBaseCom client) {
        mClient = client;
    }

    @Override
    public void unBindClient() {
        mClient = null;
    }

    @Override
    public void runServer(Message msg) {
        if (null == mServer) {
            return;
        }

        // Messages of other event types decode to -1 and are dropped, so on a shared handler only
        // the event whose type the message carries forwards it.
        int evtId = decEvtId(msg.what);
        if (evtId < 0) {
            return;
        }

        mServer.handle(evtId, msg);
    }

    @Override
    public void runClient(Message msg) {
        if (null == mClient) {
            return;
        }

        // Same type filter as runServer; the handler calls runClient first, so the client sees a
        // message before the server does.
        int evtId = decEvtId(msg.what);
        if (evtId < 0) {
            return;
        }

        mClient.handle(evtId, msg);
    }

    @Override
    public <T> void sync(int evtId, T evt) {
        // Runs synchronously on the caller's thread, not through the handler; the client is called
        // before the server, and either is skipped when unbound.
        if (null != mClient) {
            mClient.sync(evtId, evt);
        }

        if (null != mServer) {
            mServer.sync(evtId, evt);
        }
    }

    // Upper 16 bits carry the event type, lower 16 bits the event id
    private int encEvtId(int evtId) {
        // Example: type 2 and id 5 give 131077. The id must lie in 0..65535, or it carries into
        // the type bits: id 65536 under type 2 encodes as type 3, id 0.
        return (mEvtType << 16) + evtId;
    }

    private int decEvtId(int logId) {
        // An arithmetic shift recovers the type: 131077 >> 16 is 2, which matches type 2, and
        // 131077 & 0xFFFF gives back 5.
        if (mEvtType != (logId >> 16)) {
            return -1;
        }

        return (logId & 0xFFFF);
    }

    private Message obtainOrgMsg(int evtId) {
        // With no handler the message is null; every setOrgMsg overload skips a null message and
        // the send helpers return when the handler is null, so sending before registration does
        // nothing.
        if (null == mEvtHandler) {
            return null;
        }
        int logId = encEvtId(evtId);
        return mEvtHandler.obtainMessage(logId);
    }

    private void sendOrgMsg(Message msg) {
        if (null == mEvtHandler) {
            return;
        }
        mEvtHandler.sendMessage(msg);
    }

    private void sendOrgMsg(Message msg, int delay) {
        if (null == mEvtHandler) {
            return;
        }
        mEvtHandler.sendMessageDelayed(msg, delay);
    }

    private void sendOrgMsgNrpt(Message msg, int delay) {
        if (null == mEvtHandler) {
            return;
        }
        // Removes every pending message with this what, whatever its payload, so repeated calls
        // within the delay leave only the newest one queued.
        mEvtHandler.removeMessages(msg.what);
        mEvtHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Each overload replaces the message's data with a fresh Bundle, so a message carries a single
     * payload; only the String-and-int overload stores two keys.
     */
    private void setOrgMsg(Message msg, Boolean boo) {
        if (null == msg) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean(REVBOO, boo);
        msg.setData(bundle);
    }

    private void setOrgMsg(Message msg, int val) {
        if (null == msg) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt(REVINT, val);
        msg.setData(bundle);
    }

    private void setOrgMsg(Message msg, long val) {
        if (null == msg) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putLong(REVLON, val);
        msg.setData(bundle);
    }

    private void setOrgMsg(Message msg, String str) {
        if (null == msg) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(REVSTR, str);
        msg.setData(bundle);
    }

    private void setOrgMsg(Message msg, String str, int val) {
        if (null == msg) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(REVSTR, str);
        bundle.putInt(REVINT, val);
        msg.setData(bundle);
    }

    private void setOrgMsg(Message msg, byte[] buf) {
        if (null == msg) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putByteArray(REVBUF, buf);
        msg.setData(bundle);
    }

    private void setOrgMsg(Message msg, ArrayList<String> arr) {
        if (null == msg) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList(REVARR, arr);
        msg.setData(bundle);
    }

    private void setOrgMsg(Message msg, Serializable obj) {
        if (null == msg) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable(REVOBJ, obj);
        msg.setData(bundle);
        // Also kept as msg.obj, which removeEvt(evtId, obj) matches on.
        msg.obj = obj;
    }

    /**
     * The caller's Bundle is attached without any of the fixed keys; read it back with
     * getEvtBundle.
     */
    private void setOrgMsg(Message msg, Bundle bundle) {
        if (null == msg) {
            return;
        }

        msg.setData(bundle);
    }

    /**
     * Raw collections are wrapped in a BaseSerializableMsg so they fit in the Bundle as one
     * Serializable under REVLIS; the Set and Map overloads do the same under their own keys.
     */
    private void setOrgMsg(Message msg, List list) {
        if (null == msg) {
            return;
        }

        Bundle bundle = new Bundle();
        BaseSerializableMsg bsm = new BaseSerializableMsg();
        bsm.setList(list);
        bundle.putSerializable(REVLIS, bsm);
        msg.setData(bundle);
    }

    private void setOrgMsg(Message msg, Set set) {
        if (null == msg) {
            return;
        }

        Bundle bundle = new Bundle();
        BaseSerializableMsg bsm = new BaseSerializableMsg();
        bsm.setSet(set);
        bundle.putSerializable(REVSET, bsm);
        msg.setData(bundle);
    }

    private void setOrgMsg(Message msg, Map map) {
        if (null == msg) {
            return;
        }

        Bundle bundle = new Bundle();
        BaseSerializableMsg bsm = new BaseSerializableMsg();
        bsm.setMap(map);
        bundle.putSerializable(REVMAP, bsm);
        msg.setData(bundle);
    }

    /**
     * Every sendEvt, sendEvtDelayed and sendEvtDelayedNrpt overload obtains, fills and sends in
     * that order; delay is in milliseconds, as Handler.sendMessageDelayed takes it.
     */
    public void sendEvt(int evtId) {
        Message msg = obtainOrgMsg(evtId);
        sendOrgMsg(msg);
    }

    public void sendEvtDelayed(int evtId, int delay) {
        Message msg = obtainOrgMsg(evtId);
        sendOrgMsg(msg, delay);
    }

    public void sendEvtDelayedNrpt(int evtId, int delay) {
        Message msg = obtainOrgMsg(evtId);
        sendOrgMsgNrpt(msg, delay);
    }

    /**
     * A null Boolean throws NullPointerException when it is unboxed for bundle.putBoolean.
     */
    public void sendEvt(int evtId, Boolean boo) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, boo);
        sendOrgMsg(msg);
    }

    public void sendEvtDelayed(int evtId, Boolean boo, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, boo);
        sendOrgMsg(msg, delay);
    }

    public void sendEvtDelayedNrpt(int evtId, Boolean boo, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, boo);
        sendOrgMsgNrpt(msg, delay);
    }

    public void sendEvt(int evtId, int val) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, val);
        sendOrgMsg(msg);
    }

    public void sendEvtDelayed(int evtId, int val, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, val);
        sendOrgMsg(msg, delay);
    }

    public void sendEvtDelayedNrpt(int evtId, int val, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, val);
        sendOrgMsgNrpt(msg, delay);
    }

    public void sendEvt(int evtId, String str) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, str);
        sendOrgMsg(msg);
    }

    public void sendEvtDelayed(int evtId, String str, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, str);
        sendOrgMsg(msg, delay);
    }

    public void sendEvtDelayedNrpt(int evtId, String str, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, str);
        sendOrgMsgNrpt(msg, delay);
    }

    public void sendEvt(int evtId, String str, int val) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, str, val);
        sendOrgMsg(msg);
    }

    public void sendEvtDelayed(int evtId, String str, int val, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, str, val);
        sendOrgMsg(msg, delay);
    }

    public void sendEvtDelayedNrpt(int evtId, String str, int val, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, str, val);
        sendOrgMsgNrpt(msg, delay);
    }

    public void sendEvt(int evtId, byte[] buf) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, buf);
        sendOrgMsg(msg);
    }

    public void sendEvtDelayed(int evtId, byte[] buf, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, buf);
        sendOrgMsg(msg, delay);
    }

    public void sendEvtDelayedNrpt(int evtId, byte[] buf, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, buf);
        sendOrgMsgNrpt(msg, delay);
    }

    public void sendEvt(int evtId, Bundle bundle) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, bundle);
        sendOrgMsg(msg);
    }

    public void sendEvtDelayed(int evtId, Bundle bundle, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, bundle);
        sendOrgMsg(msg, delay);
    }

    public void sendEvtDelayedNrpt(int evtId, Bundle bundle, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, bundle);
        sendOrgMsgNrpt(msg, delay);
    }

    public void sendEvt(int evtId, ArrayList<String> arr) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, arr);
        sendOrgMsg(msg);
    }

    public void sendEvtDelayed(int evtId, ArrayList<String> arr, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, arr);
        sendOrgMsg(msg, delay);
    }

    public void sendEvtDelayedNrpt(int evtId, ArrayList<String> arr, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, arr);
        sendOrgMsgNrpt(msg, delay);
    }

    public void sendEvt(int evtId, List list) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, list);
        sendOrgMsg(msg);
    }

    public void sendEvtDelayed(int evtId, List list, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, list);
        sendOrgMsg(msg, delay);
    }

    public void sendEvtDelayedNrpt(int evtId, List list, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, list);
        sendOrgMsgNrpt(msg, delay);
    }

    public void sendEvt(int evtId, Set set) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, set);
        sendOrgMsg(msg);
    }

    public void sendEvtDelayed(int evtId, Set set, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, set);
        sendOrgMsg(msg, delay);
    }

    public void sendEvtDelayedNrpt(int evtId, Set set, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, set);
        sendOrgMsgNrpt(msg, delay);
    }

    public void sendEvt(int evtId, Map map) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, map);
        sendOrgMsg(msg);
    }

    public void sendEvtDelayed(int evtId, Map map, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, map);
        sendOrgMsg(msg, delay);
    }

    public void sendEvtDelayedNrpt(int evtId, Map map, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, map);
        sendOrgMsgNrpt(msg, delay);
    }

    /**
     * String arguments bind to the String overloads instead, since those are more specific than
     * Serializable.
     */
    public void sendEvt(int evtId, Serializable obj) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, obj);
        sendOrgMsg(msg);
    }

    public void sendEvtDelayed(int evtId, Serializable obj, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, obj);
        sendOrgMsg(msg, delay);
    }

    public void sendEvtDelayedNrpt(int evtId, Serializable obj, int delay) {
        Message msg = obtainOrgMsg(evtId);
        setOrgMsg(msg, obj);
        sendOrgMsgNrpt(msg, delay);
    }

    /**
     * Cancels every pending message for this id under this event's type, whatever its payload.
     */
    public void removeEvt(int evtId) {
        if (null == mEvtHandler) {
            return;
        }

        int logId = encEvtId(evtId);
        mEvtHandler.removeMessages(logId);
    }

    /**
     * Removes only pending messages whose msg.obj is this same object reference, which only the
     * Serializable send overloads set.
     */
    public void removeEvt(int evtId, Serializable obj) {
        if (null == mEvtHandler) {
            return;
        }

        int logId = encEvtId(evtId);
        mEvtHandler.removeMessages(logId, obj);
    }

    /**
     * Each scalar getter reads the key its matching send overload wrote; if that key is absent,
     * the Bundle default comes back: false, 0, 0L or null.
     */
    public boolean getEvtBool(Message msg) {
        Bundle bundle = msg.getData();
        return bundle.getBoolean(REVBOO);
    }

    public int getEvtInt(Message msg) {
        Bundle bundle = msg.getData();
        return bundle.getInt(REVINT);
    }

    public long getEvtLon(Message msg) {
        Bundle bundle = msg.getData();
        return bundle.getLong(REVLON);
    }

    public String getEvtStr(Message msg) {
        Bundle bundle = msg.getData();
        return bundle.getString(REVSTR);
    }

    public byte[] getEvtBuf(Message msg) {
        Bundle bundle = msg.getData();
        return bundle.getByteArray(REVBUF);
    }

    public ArrayList<String> getEvtStrList(Message msg) {
        Bundle bundle = msg.getData();
        return bundle.getStringArrayList(REVARR);
    }

    public Bundle getEvtBundle(Message msg) {
        return msg.getData();
    }

    /**
     * Unlike the scalar getters, this throws NullPointerException when the message carries no List
     * payload, because requireNonNull rejects the missing wrapper; getEvtSet and getEvtMap behave
     * the same.
     */
    public  List      getEvtList(Message msg) {
        Bundle bundle = msg.getData();
        BaseSerializableMsg bsm = (BaseSerializableMsg) bundle.getSerializable(REVLIS);
        return Objects.requireNonNull(bsm).getList();
    }

    public  Set       getEvtSet(Message msg) {
        Bundle bundle = msg.getData();
        BaseSerializableMsg bsm = (BaseSerializableMsg) bundle.getSerializable(REVSET);
        return Objects.requireNonNull(bsm).getSet();
    }

    public  Map       getEvtMap(Message msg) {
        Bundle bundle = msg.getData();
        BaseSerializableMsg bsm = (BaseSerializableMsg) bundle.getSerializable(REVMAP);
        return Objects.requireNonNull(bsm).getMap();
    }

    /**
     * Returns null for a message sent without a Serializable payload.
     */
    public Serializable getEvtObj(Message msg) {
        Bundle bundle = msg.getData();
        return bundle.getSerializable(REVOBJ);
    }

    /**
     * Runnables share the handler's queue with event messages but bypass runClient and runServer
     * and run directly on the handler's thread.
     */
    public void postRunnable(Runnable endEvt) {
        if (null == mEvtHandler) {
            return;
        }

        mEvtHandler.post(endEvt);
    }

    public void postRunnableDelayed(Runnable endEvt, int delay) {
        if (null == mEvtHandler) {
            return;
        }

        mEvtHandler.postDelayed(endEvt, delay);
    }

    /**
     * Removes pending posts of this exact Runnable instance only.
     */
    public void removeRunnable(Runnable endEvt) {
        if (null == mEvtHandler) {
            return;
        }

        mEvtHandler.removeCallbacks(endEvt);
    }
}
