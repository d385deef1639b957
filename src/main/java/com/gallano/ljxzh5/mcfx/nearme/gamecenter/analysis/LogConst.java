/*
 * Defines the step names that Analysis reports and maps each one to its numeric step code. The
 * names are both the labels sent to the server and the keys of the error stores.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.analysis;

import java.util.HashMap;
import java.util.Map;

class LogConst {
	public static final String HEADER_LOG_TYPE_USER = "log_client_loss";

    public static final String SETUP_STEP_NAME = "应用启动";
    public static final String INIT_STEP_NAME = "SDK初始化开始";
    public static final String LOGIN_START_STEP_NAME = "调用SDK登录";
    public static final String TOTAL_REQUEST_LOGIN_OR_REGISTER = "点击SDK登录/注册";
    public static final String TOTAL_REQUEST_LOGIN_OR_REGISTER_NET_ERR = "SDK登录/注册请求网络失败";
    public static final String TOTAL_REQUEST_LOGIN_OR_REGISTER_RETURN_ERR = "SDK登录/注册请求返回值错误";
    public static final String LOGIN_SUCC_STEP_NAME = "SDK登录成功";
    public static final String GAME_STEP_NAME = "跳转到选服页";

	/**
	 * Double-brace initialisation fills an anonymous HashMap subclass once, when the class loads;
	 * each name has its own code, from 16000 to 16802.
	 */
	public static final Map<String, Integer> step_map = new HashMap<String, Integer>() {

		{
            put(SETUP_STEP_NAME, 16000);
            put(INIT_STEP_NAME, 16009);
			put(TOTAL_REQUEST_LOGIN_OR_REGISTER, 16800);
			put(LOGIN_START_STEP_NAME, 16109);
            put(LOGIN_SUCC_STEP_NAME, 16110);
			put(TOTAL_REQUEST_LOGIN_OR_REGISTER_RETURN_ERR, 16801);
			put(TOTAL_REQUEST_LOGIN_OR_REGISTER_NET_ERR, 16802);
            put(GAME_STEP_NAME, 16130);
		}
	};

	/**
	 * Returns -1 for any name not in the map, for example a null or misspelled step name.
	 */
	public static int getStep(String step_name) {

		return (step_map == null || !step_map.containsKey(step_name)) ? -1 : step_map
				.get(step_name);
	}

	public static String getLogHeaderType() {
		return HEADER_LOG_TYPE_USER;
	}

}
