/*
 * Bound Android service that hands every binding client the same PayServiceImpl binder and keeps
 * the list of callbacks that clients register through it. broadcastLoading, called from pay, tells
 * each callback to launch the loading activity. onDestroy marks the application ready so that a
 * blocked pay call returns, then kills the callback list.
 */
package com.dorrafen.android.payservice.plugin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.dorrafen.android.payservice.plugin.aidl.PayServiceStub;
import com.dorrafen.android.payservice.plugin.aidl.RemoteServiceCallback;
import com.dorrafen.android.payservice.plugin.utility.PayState;
import com.dorrafen.android.payservice.plugin.utility.UiHelper;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

public class YijixPayService extends Service
{
	// 注册回调函数的列表
	RemoteCallbackList<RemoteServiceCallback> callbacks = new RemoteCallbackList<RemoteServiceCallback>();
	private final PayServiceStub binder = new PayServiceImpl(this);

	/**
	 * 广播正在加载信息
	 */
	final void broadcastLoading()
	{
		// Broadcast to the registered clients; a failing one is skipped.
		int pid = Binder.getCallingPid();
		// When reached from pay on a binder thread, pid is the calling client's pid.
		// beginBroadcast snapshots the registered callbacks and returns their count, and
		// finishBroadcast must follow before another broadcast can begin.
		final int N = callbacks.beginBroadcast();
		for (int i = 0; i < N; i++)
		{
			try
			{
				callbacks.getBroadcastItem(i).onLaunchActivity("com.dorrafen.android.payservice.plugin", "com.dorrafen.android.payservice.plugin.ui.LoadingActivity", pid);
			}
			catch (RemoteException e)
			{
				// The RemoteCallbackList will take care of removing
				// the dead object for us.
				Log.e("PayPluginTag", "", e);
			}
		}
		callbacks.finishBroadcast();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	@Override
	public void onCreate()
	{
		Log.v("PayPluginTag", "YijixPayService onCreate()  ");
		UiHelper.initApp();
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		Log.v("PayPluginTag", "YijixPayService onDestory()  ");
		((YijixPayerApplication) getApplication()).setReady(true);
		((YijixPayerApplication) getApplication()).getHandler().removeMessages(PayState.FINISH.ordinal());
		// kill unregisters all callbacks and refuses later registrations, so it belongs only at
		// destruction.
		callbacks.kill();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.v("PayPluginTag", "YijixPayService onStartCommand()  ");
		// After a kill, a restart is not guaranteed to call onStartCommand again.
		return START_STICKY_COMPATIBILITY;
	}
}
