/*
 * Records a player's progress through app launch, SDK init, login and server selection as numbered
 * step events, posts each one as JSON to the log URL, and keeps failed ones for later retry. Each
 * public step method leads into uploadGame, which wraps one body in a GameSdkStep and passes the
 * server's reply to onLogUploadReturnGame. A failed post is stored as JSON in the error store,
 * keyed by step name, with a failure count in a second store. uploadOldLogs, run by MCService,
 * posts those records again through uploadJsonStr until a success clears them or the count passes
 * 5. init must run first so the service starts and time_diff has its baseline.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.analysis;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.AppStaticData;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.analysis.bean.GameSdkStep;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.analysis.bean.GameSdkStepBodyBase;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.analysis.bean.LogSdkStep;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.analysis.bean.LogSdkStepBodyBase;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.DBUtil;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.JSONUtil;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.Logger;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.RequestBuilder;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.StringUtil;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.http.Callback;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.http.HttpTask;
import com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.http.response.LogResp;

import java.util.Map;

import org.json.JSONObject;

public class Analysis {
	private final String DB_ANALYSIS = "analysis_db";
	private final String DB_ERROR = "error_db";
	private final String DB_ERROR_COUNT = "error_count_db";
	private final String KEY_INSTALL = "logFirstInstall";
	/**
	 * Baseline for time_diff, set by init; each uploaded game step reports the milliseconds since
	 * then, cast to int.
	 */
	private long diff_time = 0;

	private Analysis() {
		// Stores the application context rather than the one AppStaticData holds; if none is set,
		// task stays null and every upload method returns at once.
		context = AppStaticData.getInstance().context;
		if (context != null) {
			context = context.getApplicationContext();
			task = new HttpTask<LogSdkStep>(context, false, false);
		}
	}

	private static Analysis ourInstance = null;

	/**
	 * Creates the single instance on first call and reads the context at that moment, so
	 * AppStaticData must already hold it.
	 */
	public static Analysis getInstance() {
		if (ourInstance == null) {
			ourInstance = new Analysis();
		}
		return ourInstance;
	}

	public void init() {
		if (context == null) {
			return;
		}
		// Starts the periodic retry sweep; diff_time is set after it, so every later step's
		// time_diff counts from here.
		context.startService(new Intent(context, MCService.class));
		diff_time = System.currentTimeMillis();
	}

	/**
	 * 应用启动
	 */
	public void setup() {
		uploadGame(LogConst.SETUP_STEP_NAME);
	}

	/**
	 * SDK初始化开始
	 */
	public void initSDK() {
		uploadGame(LogConst.INIT_STEP_NAME);
	}

	/**
	 * 点击SDK登录/注册
	 * 调用SDK登录
	 */
	public void startSDKLogin() {
        // Sends two events in this order: the login/register click (code 16800), then the SDK
        // login call (code 16109).
        uploadGame(LogConst.TOTAL_REQUEST_LOGIN_OR_REGISTER);
        uploadGame(LogConst.LOGIN_START_STEP_NAME);
	}

	/**
	 * Only account_name is filled here; uploadGame then sets step, step_name and time_diff on the
	 * same body.
	 */
	public void SDKLoginSucc(String account_name) {
		GameSdkStepBodyBase log = new GameSdkStepBodyBase();
		log.account_name = account_name;
        uploadGame(LogConst.LOGIN_SUCC_STEP_NAME, log);
	}

    public void SDKLoginFailure() {
        uploadGame(LogConst.TOTAL_REQUEST_LOGIN_OR_REGISTER_RETURN_ERR);
    }

    /**
     * 跳转到选服页
     */
    public void loadGameURL(String account_name) {
        GameSdkStepBodyBase log = new GameSdkStepBodyBase();
        log.account_name = account_name;
        uploadGame(LogConst.GAME_STEP_NAME, log);
    }

	private Context context = null;
	private HttpTask<LogSdkStep> task;

	public void uploadOldLogs() {
		if (context == null) {
			return;
		}
		// Each stored value is the JSON of one failed log, keyed by its step name, so the cast to
		// String below expects only strings in this store.
		Map<String, ?> logs = DBUtil.getExtras(context, DB_ERROR);
		if (logs != null && logs.size() > 0) {
			for (Map.Entry<String, ?> entry : logs.entrySet()) {
				String key = entry.getKey();
				String value = (String) entry.getValue();
				int count = DBUtil.getInteger(context, DB_ERROR_COUNT, key);
				// Counts start at 0 on the first failure and rise by one per failed retry, so if
				// every retry fails a record is posted again on six sweeps (counts 0 to 5) and
				// removed on the seventh.
				if (count > 5) {
					// 错误日志大于5的丢弃
					DBUtil.remove(context, DB_ERROR, key);
					DBUtil.remove(context, DB_ERROR_COUNT, key);
				} else {
					// Only posts; the stored count changes later, in the response callback.
					uploadJsonStr(value);
				}
			}
		} else {
			Logger.d("Log error size = 0");
		}
	}

	/**
	 * Routes a stored record by headers.log_type: log_sdk_login goes to LogSdkStep handling, the
	 * client-loss type from LogConst to GameSdkStep handling, and any other type is not posted. A
	 * record without headers makes optString run on null, and the catch swallows that exception.
	 */
	private synchronized void uploadJsonStr(String json) {
		try {
			JSONObject oldheader = (new JSONObject(json))
					.optJSONObject("headers");
			String type = oldheader.optString("log_type");
			if (type != null && type.equals("log_sdk_login")) {
				final LogSdkStep log = JSON.parseObject(json,
						LogSdkStep.class);
				// The stored JSON string is posted unchanged; the parsed object is kept only so
				// the callback can read its step name.
				task.postJson(RequestBuilder.getLogURL(), json, new Callback() {
					@Override
					public void callback(String returnStr) {
						onLogUploadReturn(log, returnStr);
					}
				});
			} else if (type != null && type.equals(LogConst.HEADER_LOG_TYPE_USER)) {
				final GameSdkStep log = JSON.parseObject(json,
						GameSdkStep.class);
				task.postJson(RequestBuilder.getLogURL(), json, new Callback() {
					@Override
					public void callback(String returnStr) {
						onLogUploadReturnGame(log, returnStr);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理上报返回值
	 */
	private void onLogUploadReturn(LogSdkStep sdkLog, String returnStr) {
		// The first body's step name is the store key, so there is at most one stored record per
		// step name.
		String errorName = sdkLog.logs[0].step_name;
		String errorContent = DBUtil.getString(context, DB_ERROR, errorName);
		LogResp resp = JSON.parseObject(returnStr, LogResp.class);
		if (resp.isSucc()) {
			Logger.e("日志上报成功, http status:" + resp.httpStatus + ", step_name:" + errorName);

			DBUtil.remove(context, DB_ERROR, errorName);
			DBUtil.remove(context, DB_ERROR_COUNT, errorName);
		} else {
			Logger.e("日志上报返回失败, http status:" + resp.httpStatus
					+ ", error:" + resp.headers.get("error"));
			// A first failure stores the whole log with count 0; if a record for this step name
			// already exists, only its count rises and the stored body is kept, even when sdkLog
			// is a newer event.
			if (StringUtil.isEmpty(errorContent)) {
				// 保存错误信息 及计数
				DBUtil.setString(context, DB_ERROR, errorName,
						JSONUtil.toJSONString(sdkLog));
				DBUtil.setInteger(context, DB_ERROR_COUNT, errorName, 0);
			} else {
				int count = DBUtil.getInteger(context, DB_ERROR_COUNT, errorName);
				count++;
				DBUtil.setInteger(context, DB_ERROR_COUNT, errorName, count);
			}
		}
	}

	/**
	 * 上报日志 超级重载
	 */
	private synchronized void upload(String step_name, LogSdkStepBodyBase logBody) {
		if (context == null) {
			return;
		}
		if (task == null) {
			return;
		}
		try {
			int step = LogConst.getStep(step_name);
			if (logBody == null) {
				logBody = new LogSdkStepBodyBase(step_name, step);
			}
			logBody.step = step;
			logBody.step_name = step_name;
			final LogSdkStep log = new LogSdkStep(new LogSdkStepBodyBase[]{logBody});
			log.headers.log_type = LogConst.getLogHeaderType();
			String logJsonStr = JSONUtil.toJSONString(log);

			Logger.e("上报日志");
			task.postJson(RequestBuilder.getLogURL(), logJsonStr, new Callback() {
				@Override
				public void callback(String returnStr) {
					onLogUploadReturn(log, returnStr);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上报日志
	 */
	private synchronized void upload(String stepName) {
		upload(stepName, null);
	}

	/**
	 * 处理上报返回值
	 */
	private void onLogUploadReturnGame(GameSdkStep sdkLog, String returnStr) {
		// Same store bookkeeping as onLogUploadReturn, applied to GameSdkStep logs.
		String errorName = sdkLog.logs[0].step_name;
		String errorContent = DBUtil.getString(context, DB_ERROR, errorName);
		LogResp resp = JSON.parseObject(returnStr, LogResp.class);
		if (resp.isSucc()) {
			Logger.e("日志上报成功, http status:" + resp.httpStatus + ", step_name:" + errorName);

			DBUtil.remove(context, DB_ERROR, errorName);
			DBUtil.remove(context, DB_ERROR_COUNT, errorName);
		} else {
			Logger.e("日志上报返回失败, http status:" + resp.httpStatus
					+ ", error:" + resp.headers.get("error"));
			if (StringUtil.isEmpty(errorContent)) {
				// 保存错误信息 及计数
				DBUtil.setString(context, DB_ERROR, errorName,
						JSONUtil.toJSONString(sdkLog));
				DBUtil.setInteger(context, DB_ERROR_COUNT, errorName, 0);
			} else {
				int count = DBUtil.getInteger(context, DB_ERROR_COUNT, errorName);
				count++;
				DBUtil.setInteger(context, DB_ERROR_COUNT, errorName, count);
			}
		}
	}

	/**
	 * Builds and posts one game step. The code comes from LogConst.getStep, so a name missing from
	 * its map is sent as -1. A body passed in by the caller keeps its other fields, but step,
	 * step_name and time_diff are overwritten.
	 */
	private synchronized void uploadGame(String step_name, GameSdkStepBodyBase logBody) {
		if (context == null) {
			return;
		}
		if (task == null) {
			return;
		}
		try {
			int step = LogConst.getStep(step_name);
			if (logBody == null) {
				logBody = new GameSdkStepBodyBase(step_name, step);
			}
			logBody.step = step;
			logBody.step_name = step_name;
			logBody.time_diff = (int)(System.currentTimeMillis() - diff_time);
			final GameSdkStep log = new GameSdkStep(new GameSdkStepBodyBase[]{logBody});
			// uploadJsonStr later reads this header type to route a stored copy back to
			// GameSdkStep parsing.
			log.headers.log_type = LogConst.getLogHeaderType();
			String logJsonStr = JSONUtil.toJSONString(log);

			Logger.e("上报日志");
			task.postJson(RequestBuilder.getLogURL(), logJsonStr, new Callback() {
				@Override
				public void callback(String returnStr) {
					onLogUploadReturnGame(log, returnStr);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private synchronized void uploadGame(String step_name) {
		uploadGame(step_name, null);
	}
}
