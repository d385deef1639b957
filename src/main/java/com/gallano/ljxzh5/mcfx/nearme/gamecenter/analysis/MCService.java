/*
 * Runs Analysis.uploadOldLogs in the background once Analysis.init starts this service: first
 * about 10 ms after a start command, then every hour until the service is destroyed.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.analysis;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils.Logger;

public class MCService extends Service {
	private int delay = 3600 * 1000; // 1 hour
	private Runnable uploadRunnable;
	private Handler handler;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Created in onCreate, which runs on the main thread, so each sweep runs on the main
		// looper.
		handler = new Handler();
		try {
			uploadRunnable = new Runnable() {
				@Override
				public void run() {
					Logger.d("Log MCService Runnable");
					Analysis.getInstance().uploadOldLogs();

					try {
						// Reposts itself, so sweeps repeat every delay. onDestroy removes the
						// posted one, which ends the chain.
						handler.postDelayed(this, delay);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			};
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The first sweep runs 10 ms after the start command instead of waiting a full hour.
		handler.postDelayed(uploadRunnable, 10);
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		// Cancels the pending sweep so that no more retries are scheduled.
		handler.removeCallbacks(uploadRunnable);
		handler = null;
		uploadRunnable = null;
		super.onDestroy();
	}

}
