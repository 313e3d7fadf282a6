/*
 * Runs the app's DZH socket service against StubServers and checks what the service posts on the
 * event bus as WsEvent objects. Events gathers those posts in one list guarded by the list's own
 * monitor. Its await blocks on that monitor until enough events arrive, and its replies decodes
 * the state-102 events into StkData filtered by Qid. The case subscribes, then asks for an unknown
 * code, then cancels and checks that the subscription falls silent.
 */
package com.cyvoza.strongstock.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.cyvoza.strongstock.net.bean.StkData;
import com.cyvoza.strongstock.net.socket.BusProvider;
import com.cyvoza.strongstock.net.socket.DzhClientService;
import com.cyvoza.strongstock.net.socket.WsEvent;
import com.cyvoza.strongstock.stub.StubServers;
import com.cyvoza.strongstock.utils.DzhConsts;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's DZH socket against the stand-in server, through DzhConsts and DzhClientService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServersTest {

    @Before
    public void startServers() {
        // The property is set before StubServers.start and cleared only after stop, so the servers
        // can see it for the whole case.
        System.setProperty("strongstock.push", "300");
        StubServers.start();
    }

    @After
    public void stopServers() {
        StubServers.stop();
        System.clearProperty("strongstock.push");
    }

    /** Collects what the socket service posts on the bus. */
    public static class Events {
        final List<WsEvent> list = new ArrayList<>();

        @Subscribe
        public void onEvent(WsEvent event) {
            // Adds the event under the list's monitor and wakes any thread waiting in await. The
            // waiter then rechecks as soon as an event lands, rather than after its 100 ms
            // timeout.
            synchronized (list) {
                list.add(event);
                list.notifyAll();
            }
        }

        /**
         * Decodes the data of every state-102 event with JsonBinder and keeps those whose Qid
         * equals qid, so qid must not be null. The list's monitor is reentrant, so await can call
         * this while it already holds the lock.
         */
        List<StkData> replies(String qid) {
            List<StkData> out = new ArrayList<>();
            synchronized (list) {
                for (WsEvent e : list) {
                    if (e.getState() == 102) {
                        StkData data = JsonBinder.fromJson(e.getData(), StkData.class);
                        if (qid.equals(data.Qid)) out.add(data);
                    }
                }
            }
            return out;
        }

        /**
         * Polls for up to 8000 ms. For state 101 it counts events of that state and ignores qid,
         * which the test passes as null. For any other state it counts replies(qid). wait(100)
         * releases the monitor so onEvent can add, and returns within 100 ms to recheck the clock.
         * Throws AssertionError once the deadline passes.
         */
        void await(int state, String qid, int count) throws InterruptedException {
            long end = System.currentTimeMillis() + 8000;
            synchronized (list) {
                while (System.currentTimeMillis() < end) {
                    int n = 0;
                    for (WsEvent e : list) if (e.getState() == state) n++;
                    if (state == 101 ? n >= count : replies(qid).size() >= count) return;
                    list.wait(100);
                }
            }
            throw new AssertionError("no WsEvent " + state + " for " + qid);
        }
    }

    @Test
    public void subscriptionArrivesAsWsEvent102UntilCancelled() throws Exception {
        Events events = new Events();
        BusProvider.Companion.getInstance().register(events);
        ServiceController<DzhClientService> service = Robolectric.buildService(DzhClientService.class).create();
        try {
            events.await(101, null, 1);
            DzhConsts.dzh_stkdata("SH600519", 0, 1, "BaseFragmentoptionalList");
            // Waiting for two replies with the same Qid shows that the subscription keeps pushing
            // rather than answering once.
            events.await(102, "BaseFragmentoptionalList", 2);
            StkData first = events.replies("BaseFragmentoptionalList").get(0);
            assertEquals(0, first.Err);
            StkData.Data.RepDataStkData row = first.getData().getRepDataStkData().get(0);
            assertEquals("SH600519", row.getObj());
            assertEquals("贵州茅台", row.getZhongWenJianCheng());
            // The price passes within a tolerance of 10, so anything from 1702.5 to 1722.5 is
            // accepted.
            assertEquals(1712.5f, row.getZuiXinJia(), 10f);

            DzhConsts.dzh_stkdata("XX000000", 0, 0, "unknown");
            events.await(102, "unknown", 1);
            assertNotEquals(0, events.replies("unknown").get(0).Err);

            // After the cancel, 500 ms lets replies already in flight arrive. The count must then
            // stay the same over the following 1200 ms.
            DzhConsts.dzh_cancel("BaseFragmentoptionalList");
            Thread.sleep(500);
            int count = events.replies("BaseFragmentoptionalList").size();
            Thread.sleep(1200);
            assertEquals(count, events.replies("BaseFragmentoptionalList").size());
        } finally {
            // Destroying the service and unregistering Events run even when an assertion fails, so
            // later tests do not receive these posts.
            service.destroy();
            BusProvider.Companion.getInstance().unregister(events);
        }
    }
}
