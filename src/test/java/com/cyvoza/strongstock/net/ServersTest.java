package com.cyvoza.strongstock.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvoza.strongstock.bean.Payload;
import com.cyvoza.strongstock.bean.PayloadError;
import com.cyvoza.strongstock.bean.UserInfo;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.KLine;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.KLineBean;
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

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's network code against the stand-in servers: Retrofit services built as net/Http.kt
 * builds them, and the DZH socket through DzhConsts and DzhClientService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServersTest {

    @Before
    public void startServers() {
        System.setProperty("strongstock.push", "300");
        StubServers.start();
    }

    @After
    public void stopServers() {
        StubServers.stop();
        System.clearProperty("strongstock.push");
    }

    private static <T> T service(String baseUrl, Class<T> type) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(new OkHttpClient())
                .build()
                .create(type);
    }

    @Test
    public void quotesAndKLineArriveInTheAppsBeans() {
        DzhHttpUtils dzh = service(Consts.INSTANCE.getDZH_HOST(), DzhHttpUtils.class);
        StkData data = dzh.stkdata("", "SH600000,SZ300750", "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ShiFouTingPai,ZhangDie")
                .toBlocking().first();
        assertEquals(0, data.Err);
        List<StkData.Data.RepDataStkData> rows = data.getData().getRepDataStkData();
        assertEquals(2, rows.size());
        StkData.Data.RepDataStkData spdb = rows.get(0);
        assertEquals("SH600000", spdb.getObj());
        assertEquals("浦发银行", spdb.getZhongWenJianCheng());
        float pre = spdb.getZuiXinJia() - spdb.getZhangDie();
        assertEquals(10.12f, pre, 0.011f);
        assertEquals(spdb.getZhangDie() / pre * 100, spdb.getZhangFu(), 0.02f);
        assertEquals("SZ300750", rows.get(1).getObj());

        KLineBean kLineBean = new KLineBean();
        kLineBean.parseKLine(dzh.getKlineData("", "SH600000", "1day", -30, 30, 0, 0).toBlocking().first().toString());
        KLine kLine = kLineBean.getKLine();
        assertEquals("SH600000", kLine.getObj());
        assertEquals(30, kLine.getData().size());
        KLine.KLineData today = kLine.getData().get(29);
        assertEquals(spdb.getZuiXinJia(), today.getShouPanJia(), 0.2f);
        assertTrue(today.getZuiGaoJia() >= today.getShouPanJia() && today.getZuiDiJia() <= today.getShouPanJia());
        assertEquals(pre, kLine.getData().get(28).getShouPanJia(), 0.011f);
    }

    /** Collects what the socket service posts on the bus. */
    public static class Events {
        final List<WsEvent> list = new ArrayList<>();

        @Subscribe
        public void onEvent(WsEvent event) {
            synchronized (list) {
                list.add(event);
                list.notifyAll();
            }
        }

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
            events.await(102, "BaseFragmentoptionalList", 2);
            StkData first = events.replies("BaseFragmentoptionalList").get(0);
            assertEquals(0, first.Err);
            StkData.Data.RepDataStkData row = first.getData().getRepDataStkData().get(0);
            assertEquals("SH600519", row.getObj());
            assertEquals("贵州茅台", row.getZhongWenJianCheng());
            assertEquals(1712.5f, row.getZuiXinJia(), 10f);

            DzhConsts.dzh_stkdata("XX000000", 0, 0, "unknown");
            events.await(102, "unknown", 1);
            assertNotEquals(0, events.replies("unknown").get(0).Err);

            DzhConsts.dzh_cancel("BaseFragmentoptionalList");
            Thread.sleep(500);
            int count = events.replies("BaseFragmentoptionalList").size();
            Thread.sleep(1200);
            assertEquals(count, events.replies("BaseFragmentoptionalList").size());
        } finally {
            service.destroy();
            BusProvider.Companion.getInstance().unregister(events);
        }
    }

    @Test
    public void signInRefusesAWrongSmsCodeAndUnknownUsersGetNotFound() throws Exception {
        HnHttpUtils hn = service(Consts.INSTANCE.getHN_RELEASE_HOST(), HnHttpUtils.class);
        String phone = "13800000002";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                "{\"userPhone\":\"" + phone + "\",\"plantForm\":\"android\",\"deviceId\":\"\"}");

        assertEquals(0, hn.getCode(phone, "1").execute().body().getCode());
        Payload<UserInfo> wrong = hn.checkCode(phone, "1", "0000").toBlocking().first();
        assertEquals(4, wrong.getCode());
        assertEquals("code.codeIncorrect", wrong.getMessage());
        assertNotEquals(0, hn.create("userPhone", body).toBlocking().first().getCode());

        assertEquals(0, hn.checkCode(phone, "1", "5678").toBlocking().first().getCode());
        Payload<UserInfo> signedIn = hn.create("userPhone", body).toBlocking().first();
        assertTrue(signedIn.isSuccess());
        assertEquals("u1002", signedIn.getPayload().getUserId());
        assertFalse(signedIn.getPayload().getTokenInfo().isEmpty());

        Payload<List<UserInfo>> nobody = hn.getUserInfoFromId("nobody").toBlocking().first();
        assertFalse(nobody.isOk());
        assertNull(nobody.getPayload());
        assertEquals(PayloadError.notFound, nobody.getError());
        assertNotNull(hn.getUserInfoFromId("u1002").toBlocking().first().getPayload());
    }
}
