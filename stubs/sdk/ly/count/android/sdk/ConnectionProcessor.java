// Stand-in for Countly's sender: posts each queued request body as JSON to the server, oldest first, and drops it once the server accepts it.
package ly.count.android.sdk;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class ConnectionProcessor implements Runnable {
    private final String serverURL_;
    private final CountlyStore store_;
    private final DeviceId deviceId_;
    private final SSLContext sslContext_;

    ConnectionProcessor(String serverURL, CountlyStore store, DeviceId deviceId, SSLContext sslContext) {
        serverURL_ = serverURL;
        store_ = store;
        deviceId_ = deviceId;
        sslContext_ = sslContext;
    }

    @Override
    public void run() {
        while (true) {
            String[] connections = store_.connections();
            if (connections.length == 0) {
                return;
            }
            String data = connections[0];
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(serverURL_).openConnection();
                if (sslContext_ != null && connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext_.getSocketFactory());
                }
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(data.getBytes("UTF-8"));
                out.close();
                int code = connection.getResponseCode();
                connection.getInputStream().close();
                if (code < 200 || code >= 300) {
                    return;
                }
                store_.removeConnection(data);
            } catch (Exception e) {
                return;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
