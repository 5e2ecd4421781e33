/*
 * Application subclass that holds process-wide shared state: user session, settings, room state, a
 * new-message flag and hot keywords. Other code reaches it through a static instance, which is set
 * in onCreate and cleared in onTerminate. Before onCreate runs, getInstance returns null.
 */
package com.garsatix.longmao;

import android.app.Application;
import android.app.PendingIntent;
import android.content.res.Resources;

import com.garsatix.longmao.model.AppSettings;
import com.garsatix.longmao.model.RoomState;
import com.garsatix.longmao.model.UserInfo;

import java.util.List;

public class AppBase extends Application{
	
	private static AppBase instance;
	
	public UserInfo userSession;
	public AppSettings appSettings;
	public RoomState roomState;
	public boolean hasNewMessages;
	public List hotKeywords;
	public Thread.UncaughtExceptionHandler uncaughtHandler;
	PendingIntent restartIntent;
	
	public AppBase() {
		// The CrashHandler is built here and kept in the public uncaughtHandler field.
		uncaughtHandler = new CrashHandler(this);
	}
	
	public static AppBase getInstance() { 
		return instance; 
	}
	
	/**
	 * Dereferences instance, so calling it before onCreate or after onTerminate throws a
	 * NullPointerException.
	 */
	public static Resources getAppResources() {
		return instance.getResources();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}


	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		
		instance = null;
	}

}
