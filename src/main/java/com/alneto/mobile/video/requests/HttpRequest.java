/*
 * Sends a Parameter set as a URL-encoded form POST and returns the raw response body. Only String
 * values are sent. Any exception or a status other than 200 yields null, and the connection is
 * disconnected on every path.
 */
package com.alneto.mobile.video.requests;

import com.alneto.adf.log.Logger;
import com.android.thinkive.framework.compatible.Parameter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * 表单POST: 参数中的字符串值按UTF-8编码提交, 返回应答体; 失败或非200返回null.
 */
public class HttpRequest {
    /**
     * Ten seconds to connect and thirty to read, in milliseconds.
     */
    private static final int CONNECT_TIME_OUT = 10 * 1000;
    private static final int READ_TIME_OUT = 30 * 1000;

    public byte[] post(String url, Parameter param) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Iterator<String> keys = param.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = param.getObject(key);
                // Values that are not Strings, including null, fail instanceof and are left out of
                // the body.
                if (value instanceof String) {
                    // The ampersand goes before every written pair except the first, so skipped
                    // keys leave no stray separators.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // Keys and values are percent-encoded as UTF-8; for example, the value a b&c
                    // becomes a+b%26c.
                    body.append(URLEncoder.encode(key, "UTF-8")).append('=')
                            .append(URLEncoder.encode((String) value, "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIME_OUT);
            connection.setReadTimeout(READ_TIME_OUT);
            connection.setRequestMethod("POST");
            // getOutputStream refuses to open a request body unless output has been enabled.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, returns null without reading
            // the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int len; (len = in.read(buffer)) != -1; ) {
                result.write(buffer, 0, len);
            }
            in.close();
            return result.toByteArray();
        } catch (Exception e) {
            // Failures are logged with the URL and swallowed, so callers only ever see null.
            Logger.info(HttpRequest.class, "post " + url, e);
            return null;
        } finally {
            // Runs on every return, including the early null ones.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
