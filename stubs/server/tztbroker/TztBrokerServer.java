// Stand-in for the broker server behind the TZT protocol (the real one cannot be had); compiled with the tests.
package tztbroker;

import TztNetWork.HS2013;
import TztNetWork.Request;

import com.bairuitech.server.VideoAgent;
import com.meltevo.TestCerts;

import fi.iki.elonen.NanoHTTPD;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the broker server behind the TZT protocol (the real server and protocol can't be had). It listens on
 * the address of the system property tzt.broker (host:port, default 127.0.0.1:17710, the app's default too) and
 * speaks the TztNetWork stand-in's wire format: a POST of form-encoded named fields, the function number in
 * "action", answered with form-encoded named fields. It answers, from what it is sent:
 * 40901 a certificate for the PKCS#10 request in "p10", issued by CA_DN (a key made at start, as the test
 * certificates are) — grid holds "subject=DN" and the PEM certificate, cert_sn and cert_dn;
 * 43011 the video-witness queue: a customer (CardId) joins it and hears how many wait ahead (ErrorNo -100), the
 * room (homeid, videoIp/Port of the video server) once an agent took him, or -102 when already witnessed;
 * 40810 the customer's witness state (2 waiting or in video, 3 passed, 4 rejected, 5 broken, 6 cancelled) with the
 * reason and the agent's number, name and introduction; 43014 cancels waiting (by homeid or IphoneKey);
 * 40897 a self-recorded video (Base64 in ycdate), refused when empty;
 * any other function: the page's forwarded requests, whose fields are kept as the customer's record (by mobile
 * code) and answered with the whole record.
 * The witness agent: the delay of the setting video.agent.delay after a customer joins the queue, he takes the
 * first waiting customer into a room that he enters on the video server; once the customer is on camera and the delay
 * passed again, he gives his verdict (3 passed when the customer's record, by the MobileCode he queued with, holds a
 * photo; else 4 rejected, with the reason) and leaves the room.
 */
public class TztBrokerServer extends NanoHTTPD {
    public static final String CA_DN = "CN=Test CA, C=CN";

    private final KeyPair ca;
    private final String videoHost;
    private final int videoPort;
    private final LinkedList<String> queue = new LinkedList<String>();
    private final Map<String, Witness> witnesses = new HashMap<String, Witness>();
    private final Map<String, Map<String, String>> records = new HashMap<String, Map<String, String>>();
    private final Timer agentDesk = new Timer(true);
    private int nextRoom = 1001;
    private long nextSerial = 1;     // each certificate issued gets its own

    private static class Witness {
        int state = 0;
        String reason = "";
        String homeid;
        String iphoneKey = "";
        String mobile = "";
        String agentNo = "";
        String agentName = "";
        String agentIntro = "";
    }

    public TztBrokerServer() throws Exception {
        this(System.getProperty("tzt.broker", "127.0.0.1:17710"), "127.0.0.1", 8906);
    }

    public TztBrokerServer(String address, String videoHost, int videoPort) throws Exception {
        super(address.split(":")[0], Integer.parseInt(address.split(":")[1]));
        this.videoHost = videoHost;
        this.videoPort = videoPort;
        ca = TestCerts.rsaKeyPair();
    }

    /** The agent takes the first waiting customer into a room, which he enters on the video server. */
    private synchronized void takeNext() {
        final String card = queue.poll();
        if (card != null) {
            Witness w = witness(card);
            w.homeid = String.valueOf(nextRoom++);
            w.agentNo = "8001";
            w.agentName = "李明";
            w.agentIntro = "视频见证人员";
            try {
                new VideoAgent(videoHost, videoPort, "agent" + w.agentNo, Integer.parseInt(w.homeid), (agent, customer) -> verdict(card));
            } catch (IOException e) {
                System.out.println("the agent cannot enter room " + w.homeid + ": " + e);
            }
        }
    }

    /** The agent's verdict from the customer's record: 3 passed when it holds a photo, else 4 rejected; the room closes. */
    private synchronized void verdict(String card) {
        Witness w = witness(card);
        boolean photo = false;
        Map<String, String> record = records.get(w.mobile);
        if (record != null) {
            for (Map.Entry<String, String> e : record.entrySet()) {
                photo |= e.getKey().equalsIgnoreCase("photo") && !e.getValue().isEmpty();
            }
        }
        w.state = photo ? 3 : 4;
        w.reason = photo ? "" : "资料中缺少身份证照片，请上传后重新见证";
        w.homeid = null;
    }

    @Override
    public void stop() {
        agentDesk.cancel();
        super.stop();
    }

    @Override
    public Response serve(IHTTPSession session) {
        HS2013 req = new HS2013();
        HS2013 ans = new HS2013();
        try {
            session.parseBody(new HashMap<String, String>());
            for (Map.Entry<String, String> e : session.getParms().entrySet()) {
                req.SetString(e.getKey(), e.getValue());
            }
            answer(req.GetInt("action", 0), req, ans);
            return newFixedLengthResponse(Response.Status.OK, "application/x-www-form-urlencoded; charset=utf-8",
                    Request.encode(ans));
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    private synchronized void answer(int action, HS2013 req, HS2013 ans) throws Exception {
        switch (action) {
            case 40901:
                issue(req, ans);
                break;
            case 43011:
                join(req, ans);
                break;
            case 40810:
                status(req, ans);
                break;
            case 43014:
                cancel(req, ans);
                break;
            case 40897:
                upload(req, ans);
                break;
            default:
                keep(req, ans);
        }
    }

    private void issue(HS2013 req, HS2013 ans) throws Exception {
        String p10 = req.GetString("p10");
        PKCS10CertificationRequest csr = p10 == null || p10.isEmpty() ? null
                : new PKCS10CertificationRequest(Base64.decode(p10));
        if (csr == null || !csr.verify()) {
            ans.SetString("errorNo", "-1");
            ans.SetString("ErrorMessage", "证书请求无效");
            return;
        }
        String dn = csr.getCertificationRequestInfo().getSubject().toString();
        X509Certificate cert = TestCerts.issue(dn, csr.getPublicKey(), CA_DN, ca.getPrivate(), BigInteger.valueOf(nextSerial++));
        ans.SetString("errorNo", "0");
        ans.SetString("grid", "subject=" + dn + "\n-----BEGIN CERTIFICATE-----\n"
                + new String(Base64.encode(cert.getEncoded())) + "\n-----END CERTIFICATE-----\n");
        ans.SetString("cert_sn", cert.getSerialNumber().toString(16));
        ans.SetString("cert_dn", dn);
    }

    private void join(HS2013 req, HS2013 ans) {
        String card = req.GetString("CardId");
        Witness w = witness(card);
        w.iphoneKey = String.valueOf(req.GetString("iPhoneKey"));
        w.mobile = String.valueOf(req.GetString("MobileCode"));
        if (w.state == 3) {
            ans.SetString("ErrorNo", "-102");
            ans.SetString("ErrorMessage", "视频见证已通过");
        } else if (w.homeid != null) {
            ans.SetString("ErrorNo", "0");
            ans.SetString("ErrorMessage", "");
            ans.SetString("homeid", w.homeid);
            ans.SetString("videoIp", videoHost);
            ans.SetString("Port", String.valueOf(videoPort));
            ans.SetString("p2p", "0");
            ans.SetString("yys", String.valueOf(req.GetString("yys")));
        } else {
            if (!queue.contains(card)) {
                queue.add(card);
                agentDesk.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        takeNext();
                    }
                }, VideoAgent.delay());
            }
            w.state = 2;
            ans.SetString("ErrorNo", "-100");
            ans.SetString("ErrorMessage", "排队中");
            ans.SetString("iCount", String.valueOf(queue.indexOf(card)));
            ans.SetString("waitcount", String.valueOf(queue.size()));
        }
    }

    private void status(HS2013 req, HS2013 ans) {
        Witness w = witness(req.GetString("CardId"));
        ans.SetString("ErrorNo", "0");
        ans.SetString("state", String.valueOf(w.state));
        ans.SetString("reason", w.reason);
        ans.SetString("JZRNOINFO", w.agentNo);
        ans.SetString("OCCCERTNOINFO", w.agentName);
        ans.SetString("SHOWINFO", w.agentIntro);
    }

    private void cancel(HS2013 req, HS2013 ans) {
        for (Map.Entry<String, Witness> e : witnesses.entrySet()) {
            Witness w = e.getValue();
            if ((w.homeid != null && w.homeid.equals(req.GetString("homeid")))
                    || w.iphoneKey.equals(req.GetString("IphoneKey"))) {
                queue.remove(e.getKey());
                w.homeid = null;
                w.state = req.GetInt("state", 6);
            }
        }
        ans.SetString("ErrorNo", "0");
    }

    private void upload(HS2013 req, HS2013 ans) {
        String video = req.GetString("ycdate");
        byte[] data = video == null ? new byte[0] : Base64.decode(video);
        if (data.length == 0) {
            ans.SetString("errorNo", "-1");
            ans.SetString("ErrorMessage", "没有收到视频");
        } else {
            ans.SetString("errorNo", "0");
            ans.SetString("ErrorMessage", "");
        }
    }

    private void keep(HS2013 req, HS2013 ans) {
        String mobile = req.GetString("mobilecode");
        Map<String, String> record = records.get(mobile);
        if (record == null) {
            record = new LinkedHashMap<String, String>();
            records.put(mobile, record);
        }
        for (String key : req.mHS2013.keySet()) {
            if (!key.equals("action")) {
                record.put(req.mHS2013.get(key).Name, req.GetString(key));
            }
        }
        ans.SetString("ErrorNo", "0");
        for (Map.Entry<String, String> e : record.entrySet()) {
            ans.SetString(e.getKey(), e.getValue());
        }
    }

    private Witness witness(String card) {
        Witness w = witnesses.get(card);
        if (w == null) {
            w = new Witness();
            witnesses.put(card, w);
        }
        return w;
    }
}
