// Stand-in for the TZT network library (not served by any registry): requests of named fields to the broker server over HTTP.
package TztNetWork;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the TZT network library: one request of named fields to the broker server. The wire format is
 * plain HTTP: a POST of the fields, with the function number as "action", form-encoded in UTF-8 to
 * http://host:port/; the answer is form-encoded named fields too. SendReq works on its own thread and hands the
 * answer, or the failure, to the callback there.
 */
public class Request {
    private final Link link;
    private final int funcNo;
    private final CallBackInterface callBack;
    private final HS2013 req = new HS2013();

    public Request(Link link, int funcNo, CallBackInterface callBack) {
        this.link = link;
        this.funcNo = funcNo;
        this.callBack = callBack;
        req.SetString("action", String.valueOf(funcNo));
    }

    public int getFuncNo() {
        return funcNo;
    }

    public HS2013 getReq() {
        return req;
    }

    public void SetString(String name, String value) {
        req.SetString(name, value);
    }

    public void SendReq() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HS2013 ans;
                try {
                    ans = exchange();
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.OnError(Request.this, req, String.valueOf(e.getMessage()));
                    }
                    return;
                }
                if (callBack != null) {
                    callBack.OnAns(Request.this, req, ans);
                }
            }
        }, "TztRequest-" + funcNo).start();
    }

    private HS2013 exchange() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + link.getHost() + ":" + link.getPort() + "/")
                .openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(encode(req).getBytes(StandardCharsets.UTF_8));
        }
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP " + conn.getResponseCode());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return decode(new String(body.toByteArray(), StandardCharsets.UTF_8));
    }

    /** Form-encodes every field of a record. */
    public static String encode(HS2013 record) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (NameValue nv : record.mHS2013.values()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(nv.Name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(new String(nv.Value, StandardCharsets.UTF_8), "UTF-8"));
        }
        return sb.toString();
    }

    /** Reads form-encoded fields into a record. */
    public static HS2013 decode(String text) throws Exception {
        HS2013 record = new HS2013();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                record.SetString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return record;
    }
}
