/*
 * Robolectric tests of the event bus. A BaseEvent sends ids, with optional payloads, through a
 * BaseEventHandler on the main looper to the BaseClient bound to it and to an optional BaseServer.
 * The tests check that separate BaseEvent instances reach only their own clients and that the
 * client runs before the server. They also cover payload getters, delayed no-repeat sends, removal
 * of events and runnables, and immediate sync calls. Unregistered or unbound events must deliver
 * nothing.
 */
package com.selvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseEventTest {
    private final List<String> seen = new ArrayList<>();
    /**
     * There is one handler per test, on the main looper, and delivery only happens when the test
     * idles that looper.
     */
    private final BaseEventHandler handler = new BaseEventHandler(Looper.getMainLooper());

    /** Writes who got which id, and the message's string payload, into seen. */
    private class Recorder extends BaseClient {
        private final String name;

        Recorder(String name, BaseEvent evt) {
            this.name = name;
            if (evt != null) {
                bindEvt(evt);
            }
        }

        @Override
        public void handle(int evtId, Message msg) {
            // The payload is read from the message's data bundle under evtstr, and it is null when
            // the send carried none.
            seen.add(name + evtId + ":" + msg.getData().getString("evtstr"));
        }

        @Override
        public <T> void sync(int evtId, T evt) {
            seen.add(name + evtId + "=" + evt);
        }
    }

    private void idle(long millis) {
        // This moves the main looper's clock forward by millis and runs whatever is due; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void typeTagsKeepEventsApartAndTheClientRunsBeforeTheServer() {
        BaseEvent first = new BaseEvent();
        BaseEvent second = new BaseEvent();
        Recorder a = new Recorder("a", first);
        // The client and server are registered as a pair, and the expected order puts the client's
        // handle before the server's for the same event.
        handler.register(a, new BaseServer() {
            @Override
            public void handle(int evtId, Message msg) {
                seen.add("server" + evtId);
            }
        });
        handler.register(new Recorder("b", second));

        // Both sends use id 3, yet each reaches only its own client, so delivery tells the two
        // BaseEvent instances apart, not just the ids.
        first.sendEvt(3, "x");
        second.sendEvt(3);
        idle(0);
        assertEquals(Arrays.asList("a3:x", "server3", "b3:null"), seen);

        // Only b receives id 4: a was unregistered, and c's event was never sent.
        handler.unRegister(a);
        handler.register(new Recorder("c", new BaseEvent()));
        second.sendEvt(4);
        idle(0);
        assertEquals(Arrays.asList("a3:x", "server3", "b3:null", "b4:null"), seen);
    }

    @Test
    public void payloadsReadBackWithTheirMatchingGetter() {
        BaseEvent evt = new BaseEvent();
        final List<Object> read = new ArrayList<>();
        handler.register(new BaseClient() {
            {
                bindEvt(evt);
            }

            @Override
            public void handle(int evtId, Message msg) {
                if (evtId == 1) {
                    read.add(evt.getEvtStr(msg));
                    read.add(evt.getEvtInt(msg));
                } else if (evtId == 2) {
                    read.add(evt.getEvtList(msg));
                } else {
                    read.add(evt.getEvtBool(msg));
                }
            }
        });
        evt.sendEvt(1, "door", 7);
        // The cast to raw List makes the argument match the list-taking sendEvt.
        evt.sendEvt(2, (List) Arrays.asList(1, 2));
        evt.sendEvt(3, Boolean.TRUE);
        idle(0);
        // Each getter returns the payload of its kind: id 1 carries a string and an int, id 2 a
        // list, and id 3 a boolean.
        assertEquals(Arrays.asList("door", 7, Arrays.asList(1, 2), true), read);
    }

    @Test
    public void noRepeatSendsRemovalAndRunnablesShareTheQueue() {
        BaseEvent evt = new BaseEvent();
        handler.register(new Recorder("c", evt));
        evt.sendEvtDelayedNrpt(1, "old", 100);
        // The no-repeat send drops the pending message with the same id, so only the second one,
        // carrying new, arrives at 100 ms.
        evt.sendEvtDelayedNrpt(1, "new", 100);
        evt.sendEvtDelayed(2, "gone", 100);
        evt.removeEvt(2);
        Serializable token = 9;
        evt.sendEvtDelayed(3, token, 100);
        // Removing with the token drops the id-3 message sent with that same token.
        evt.removeEvt(3, token);
        Runnable dropped = () -> seen.add("dropped");
        evt.postRunnableDelayed(() -> seen.add("ran"), 50);
        evt.postRunnableDelayed(dropped, 50);
        evt.removeRunnable(dropped);
        // At 99 ms only the 50 ms runnable has run. The removed runnable and messages never
        // appear, and c1:new arrives at exactly 100 ms.
        idle(99);
        assertEquals(Arrays.asList("ran"), seen);
        idle(1);
        assertEquals(Arrays.asList("ran", "c1:new"), seen);
    }

    @Test
    public void syncCallsBothAtOnceAndUnregisteredOrUnboundEventsSendNothing() {
        BaseEvent evt = new BaseEvent();
        Recorder client = new Recorder("d", evt);
        // This is sent before the client is registered with the handler, so nothing is delivered,
        // even after the looper idles later.
        evt.sendEvt(1, "unbound");
        handler.register(client, new BaseServer() {
            @Override
            public <T> void sync(int evtId, T value) {
                seen.add("server" + evtId + "=" + value);
            }
        });
        // sync calls the client and then the server at once, without the looper, so both entries
        // exist before any idle.
        evt.sync(4, "now");
        assertEquals(Arrays.asList("d4=now", "server4=now"), seen);

        evt.sendEvt(5, "late");
        // Unregistering before the looper runs drops the queued id 5 and clears the client's
        // event, so seen keeps only the two sync entries.
        handler.unRegister(client);
        idle(0);
        assertNull(client.getEvt());
        assertEquals(2, seen.size());
    }
}
