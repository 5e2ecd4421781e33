package com.garsatix.longmao;

import android.app.AlarmManager;
import android.content.Context;
import android.util.Log;

import com.garsatix.longmao.util.AppLog;

/**
 * Handles an exception that no code caught: logs it, has AppBase's restartIntent (when set) start
 * the app again a second later, and ends the process.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {

    final AppBase app;

    CrashHandler(AppBase application) {
        app = application;
    }

    public void uncaughtException(Thread thread, Throwable throwable) {
        AppLog.log("CrashHandler", Log.getStackTraceString(throwable));
        if (app.restartIntent != null) {
            AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000L, app.restartIntent);
        }
        System.exit(1);
    }
}
