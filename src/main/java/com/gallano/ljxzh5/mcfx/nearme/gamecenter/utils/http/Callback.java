/*
 * Single-method listener that receives the raw response text of a request.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.http;

public interface Callback {

    void callback(String response);

}
