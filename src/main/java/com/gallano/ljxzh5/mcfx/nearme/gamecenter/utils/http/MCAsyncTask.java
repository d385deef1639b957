/*
 * Subclasses define the request; asyncExecute runs it.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.http;

import android.os.AsyncTask;

/**
 * @description 异步任务基类: the request runs in the background, its answer comes back on the UI thread
 */
public abstract class MCAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Plain execute runs tasks one after another; the shared pool lets several requests run at
     * once.
     */
    public void asyncExecute() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
