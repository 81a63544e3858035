/*
 * Implements the pay service calls on top of YijixPayService. pay stores the raw request in the
 * application object, starts a network connection, asks registered clients to launch the loading
 * screen, then blocks the calling Binder thread until the application is marked ready, and returns
 * its result data. register and unregister pass non-null callbacks to the service's shared
 * callback list, which broadcastLoading later walks.
 */
package com.dorrafen.android.payservice.plugin.service;

import android.util.Log;

import com.net.client.core.support.manager.ConnectionManager;
import com.net.client.core.connection.exception.NetworkException;
import com.net.client.core.connection.api.Connection;
import com.net.client.core.connection.api.ConnectionObserver;
import com.dorrafen.android.payservice.plugin.aidl.PayServiceStub;
import com.dorrafen.android.payservice.plugin.aidl.RemoteServiceCallback;
import com.dorrafen.android.payservice.plugin.utility.PayApi;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

public class PayServiceImpl extends PayServiceStub implements ConnectionObserver
{
	final YijixPayService service;

	public PayServiceImpl(YijixPayService service)
	{
		super();
		this.service = service;
	}

	/**
	 * 支付
	 */
	@Override
	public String pay(String rawString)
	{
		Log.v("PayPluginTag", "YijixPayService: Pay start");
		((YijixPayerApplication) service.getApplication()).setBaseParams(rawString);
		// A connect failure is logged but does not end the call, and pay still waits for the ready
		// flag.
		try
		{
			Connection connection = PayApi.getClient();
			PayApi.getClient().addObserver(this);
			ConnectionManager.getInstance().init(service.getApplicationContext());
			connection.connect();
		}
		catch (NetworkException e)
		{
			Log.v("PayPluginTag", e.toString());
			e.printStackTrace();
		}
		((YijixPayerApplication) service.getApplication()).setReady(false);
		// Clients are asked to show the loading screen only after the ready flag has been cleared,
		// so a ready state left from an earlier run cannot end the wait at once.
		service.broadcastLoading();
		try
		{
			// Block until the pay flow reports it is finished
			while (!((YijixPayerApplication) service.getApplication()).isReady())
			{
				// Polls once a second. YijixPayService.onDestroy also sets ready, which releases a
				// waiting call. An interrupt ends the wait too, and pay then returns whatever
				// result data is present, possibly null.
				Thread.sleep(1000);
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		String retStr = ((YijixPayerApplication) service.getApplication()).getResultData();
		Log.v("PayPluginTag", "retStr received: " + (retStr != null));
		Log.v("PayPluginTag", "Pay end: " + Thread.currentThread().getName());
		return retStr;
	}

	@Override
	public void onConnectionOpened(Connection connection)
	{

	}

	@Override
	public void onConnectionChanged(Connection connection, boolean newConnection)
	{

	}

	@Override
	public void register(RemoteServiceCallback cb)
	{
		Log.v("PayPluginTag", "registerCallback " + Thread.currentThread().getName());
		if (cb != null)
		{
			service.callbacks.register(cb);
		}
	}

	@Override
	public void unregister(RemoteServiceCallback cb)
	{
		Log.v("PayPluginTag", "unregisterCallback " + Thread.currentThread().getName());
		if (cb != null)
		{
			service.callbacks.unregister(cb);
		}
	}
}
