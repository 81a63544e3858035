/*
 * Application object holding the plugin's shared payment state: the payer session, account config,
 * base params, result data, the ready and processing flags, and a ResultHandler built with this
 * instance. onCreate fills session, config and the static app context, so before it runs
 * getAppContext returns null and reset throws. PayResultHelper reads the base params and handler
 * from here and writes result data back.
 */
package com.dorrafen.android.payservice.plugin.utility;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.dorrafen.android.payservice.plugin.bean.AccountInfo;
import com.dorrafen.android.payservice.plugin.bean.PayerInfo;

public class YijixPayerApplication extends Application {
	private static Context appContext;
	public PayerInfo session;
	public AccountInfo config;
	protected boolean ready;
	private String resultData;
	private String baseParams;
	private boolean processing = false;
	private Handler handler = new ResultHandler(this);

	public static Context getAppContext() {
		return appContext;
	}

	public void reset() {
		processing = false;
		// statusText is cleared to an empty string rather than null.
		session.statusText = "";
	}

	public void setConfig(AccountInfo parameter) {
		config = parameter;
	}

	public void setSession(PayerInfo param) {
		session = param;
	}

	public void setBaseParams(String baseparam) {
		baseParams = baseparam;
	}

	public void setReady(boolean parameter) {
		ready = parameter;
	}

	public String getBaseParams() {
		return baseParams;
	}

	public void setResultData(String data) {
		resultData = data;
	}

	public void setProcessing(boolean param) {
		processing = param;
	}

	public boolean isReady() {
		return ready;
	}

	public String getResultData() {
		return resultData;
	}

	public PayerInfo getSession() {
		return session;
	}

	public AccountInfo getConfig() {
		return config;
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		session = new PayerInfo();
		config = new AccountInfo();
		appContext = getApplicationContext();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
}
