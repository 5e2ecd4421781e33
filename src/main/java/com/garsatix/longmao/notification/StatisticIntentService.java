package com.garsatix.longmao.notification;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import com.garsatix.longmao.net.HttpRequestTask;
import com.garsatix.longmao.util.AppConfig;

/**
 * Posts one statistic to the server: extra statistic_code 1 goes to playStatistic, 2 to
 * messageStatistic, with the form fields of the extras keys and values.
 */
public class StatisticIntentService extends IntentService {

	public StatisticIntentService() {
		super("StatisticIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		int code = intent.getIntExtra("statistic_code", 0);
		String endpoint = code == 1 ? "playStatistic" : "messageStatistic";
		HttpRequestTask req = new HttpRequestTask(this, new Handler(), false);
		req.setUrl(AppConfig.serverUrl + endpoint);
		req.setKeys(intent.getStringArrayExtra("keys"));
		req.setValues(intent.getStringArrayExtra("values"));
		req.start();
		try {
			req.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
