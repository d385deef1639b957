/*
 * ret is a plain int, so an answer without it reads as 0.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.bean;

/**
 * The common answer of a request: ret 0 is success.
 */
public class NormalResp {

    public int ret;

    public int getRet() {
        return ret;
    }
}
