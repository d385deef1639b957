/*
 * Receives decoded results: data on success, a ret code on refusal, or network error text.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.http;

/**
 * @description 回调
 */
public interface MCCallback {

    void onSuccess(String data, String msg);

    void onError(int ret, String msg);

    void onNetError(String error);
}
