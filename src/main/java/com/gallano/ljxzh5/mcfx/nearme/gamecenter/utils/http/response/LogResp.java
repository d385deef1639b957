/*
 * Holds one HTTP call's body, error text, status and headers; only status 200 counts as success.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.http.response;

import java.util.HashMap;
import java.util.Map;

public class LogResp {

    public String result;
    public String error;
    public int httpStatus;
    public Map<String, String> headers = new HashMap<String, String>();

    public Boolean isSucc() {
        return httpStatus == 200;
    }

}
