/*
 * Runs one HTTP request off the main thread through MCAsyncTask and hands the response string to a
 * Callback. The method string and the constructor used decide the call. GET ignores both body and
 * parameters; otherwise a non-null JSON body wins over form parameters. A shared loading dialog is
 * shown before the request and dismissed when it finishes or is cancelled.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.http;

import android.app.Dialog;

import com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.HttpUtils;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.Logger;

import java.util.HashMap;

/**
 * @description 异步任务
 */
public class MCTask extends MCAsyncTask {

    private String url;

    private HashMap<String, String> params;

    private Dialog dialog;

    private Callback callback;

    private String postBody;

    private String method;

    public MCTask(String method, String url, String postBody, Callback callback, Dialog dialog) {
        this.url = url;
        this.postBody = postBody;
        this.dialog = dialog;
        this.callback = callback;
        this.method = method;
    }

    public MCTask(String method, String url, HashMap<String, String> params, Callback callback, Dialog dialog) {
        this.url = url;
        this.params = params;
        this.dialog = dialog;
        this.callback = callback;
        this.method = method;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (dialog != null) {
                // Dismissing first lets show run again on a dialog that is already on screen, for
                // example one shared with another task from the same HttpTask.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Clearing the field stops this task from touching the dialog again after it has been
            // dismissed.
            dialog = null;
        }
        Logger.d("post方式请求，resp ---> " + response);
        // The response goes to the callback whatever its content; the callback must not be null.
        callback.callback(response);
    }

    @Override
    protected String doInBackground(String... strings) {
        if (HttpUtils.METHOD_GET.equals(method)) {
            return HttpUtils.get(url);
        } else if (postBody != null) {
            return HttpUtils.postJson(url, postBody);
        } else {
            return HttpUtils.post(url, params);
        }
    }

}
