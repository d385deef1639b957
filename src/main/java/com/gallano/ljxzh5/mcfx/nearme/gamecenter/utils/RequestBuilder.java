/*
 * Two addresses, read once when the class loads.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils;

/**
 * The servers' addresses. Each is a setting: the system properties log.url and game.url, else the log
 * server from stubs/ on this machine.
 */
public class RequestBuilder {

    /**
     * Not final, so a test can point it elsewhere; LocalServer sets it to its own port.
     */
    public static String logURL = System.getProperty("log.url", "http://127.0.0.1:8090/log");

    public static String gameURL = System.getProperty("game.url", "http://127.0.0.1:8090/game");

    public static String getLogURL() {
        return logURL;
    }

    public static String getGameURL() {
        return gameURL;
    }
}
