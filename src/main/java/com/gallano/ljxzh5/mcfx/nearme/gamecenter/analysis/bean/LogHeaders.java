/*
 * One field, sent under headers; the tests see log_client_loss in it.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.analysis.bean;

/**
 * The headers of a step log; log_type tells the server, and a stored copy's retry, which kind it is.
 */
public class LogHeaders {

    public String log_type;
}
