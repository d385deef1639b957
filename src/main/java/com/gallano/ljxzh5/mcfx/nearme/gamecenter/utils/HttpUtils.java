/*
 * Every request blocks its calling thread and never throws: request opens the connection, writes a
 * body only when given one, then reads the answer stream even for error codes. The outcome is
 * folded into one JSON string, so callers tell a refused answer from no answer by httpStatus. get,
 * post and postJson differ only in method, content type and body.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking HTTP requests. Each answers the JSON that LogResp reads: httpStatus, result (the body) and
 * error; a request that gets no answer has httpStatus -1 and the error's text.
 */
public class HttpUtils {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    /**
     * Milliseconds, applied to connecting and to reading separately.
     */
    private static final int TIMEOUT = 15000;

    public static String get(String url) {
        return request(METHOD_GET, url, null, null);
    }

    public static String post(String url, HashMap<String, String> params) {
        StringBuilder form = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // URLEncoder turns spaces into '+', so role "a b" is sent as role=a+b.
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request(METHOD_POST, url, "application/x-www-form-urlencoded", form.toString());
    }

    public static String postJson(String url, String postBody) {
        return request(METHOD_POST, url, "application/json;charset=UTF-8", postBody);
    }

    private static String request(String method, String url, String contentType, String body) {
        JSONObject resp = new JSONObject();
        // Stays -1 when connecting or writing throws before a status comes back.
        resp.put("httpStatus", -1);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            resp.put("httpStatus", status);
            // A 500 answer thus carries error "Internal Server Error" besides its body.
            if (status != 200) {
                resp.put("error", conn.getResponseMessage());
            }
            // Codes from 400 on are read from the error stream, which may be null; then result is
            // left out.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buf.write(chunk, 0, n);
                }
                in.close();
                resp.put("result", buf.toString("UTF-8"));
            }
        } catch (Exception e) {
            // The exception text, e.g. java.net.ConnectException when nothing listens, with
            // httpStatus still -1.
            resp.put("error", e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return resp.toJSONString();
    }
}
