/*
 * Serializes any object to JSON with fastjson's defaults, public fields becoming keys.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils;

import com.alibaba.fastjson.JSON;

public class JSONUtil {

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
