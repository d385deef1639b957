/*
 * Wraps each request in an MCTask and attaches an optional loading dialog built from the caller's
 * context. post sends form parameters and decodes the reply in two layers. The first layer is the
 * HTTP status held in LogResp; the second is a ret code inside the JSON body. The outcome goes to
 * one of three MCCallback methods. postJson sends a raw body and passes the reply text to a plain
 * Callback unchanged. The dialog is created once per HttpTask and handed to every MCTask it
 * starts.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.http;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.bean.NormalResp;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.HttpUtils;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.LoadingBuilder;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.http.response.LogResp;

import java.util.HashMap;

public class HttpTask<T> {

    private Context context;

    private Dialog dialog;

    /**
     * Only the application context is kept, but the dialog is built from the context passed in.
     * With showLoading false the dialog stays null, and requests run with no dialog.
     */
    public HttpTask(Context context, boolean showLoading, boolean isCancelable) {
        this.context = context.getApplicationContext();
        if (showLoading && context != null) {
            dialog = LoadingBuilder.createDialog(context, "Loading...");
            dialog.setCancelable(isCancelable);
        }
    }

    public HttpTask(Context context, boolean showLoading) {
        // The second argument says whether the loading dialog shows; it cannot be cancelled.
        this(context, showLoading, false);
    }

    /**
     * Defaults to showing a loading dialog that cannot be cancelled.
     */
    public HttpTask(Context context) {
        this(context, true, false);
    }

    public void post(String url, HashMap<String, String> params, MCCallback callback) {
        request(HttpUtils.METHOD_POST, url, params, callback);
    }

    public void postJson(String url, String postBody, Callback callback) {
        requestJson(HttpUtils.METHOD_POST, url, postBody, callback);
    }

    private void requestJson(String method, String url, String postBody, Callback callback) {
        new MCTask(method, url, postBody, callback, dialog).asyncExecute();
    }

    private void request(String method, String url, HashMap<String, String> params, final MCCallback callback) {
        new MCTask(method, url, params, new Callback() {
            @Override
            public void callback(final String resp) {
                // Only status 200 counts as success; any other status reaches onNetError with the
                // status and error text joined.
                LogResp httpResp = JSON.parseObject(resp, LogResp.class);
                if (httpResp.isSucc()) {
                    try {
                        NormalResp response = JSON.parseObject(httpResp.result, NormalResp.class);
                        if (response.getRet() == 0) {
                            // The result is parsed a second time to pull out the data field as raw
                            // text, so nested JSON reaches onSuccess unparsed and msg is always
                            // empty.
                            String data = JSONObject.parseObject(httpResp.result).getString("data");
                            callback.onSuccess(data, "");
                        } else {
                            callback.onError(response.getRet(), "");
                        }
                    } catch (Exception e) {
                        // A body that fails to parse, or lacks the expected shape, goes to
                        // onNetError with only the LogResp error text.
                        e.printStackTrace();
                        callback.onNetError(httpResp.error);
                    }
                } else {
                    callback.onNetError("http status:" + httpResp.httpStatus + ", error:" + httpResp.error);
                }
            }
        }, dialog).asyncExecute();
    }

}
