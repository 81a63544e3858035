/*
 * Reacts to connectivity-change broadcasts by asking the shared PayApi client to connect again
 * once an active network is available. Other actions are ignored. A NetworkException from connect
 * is printed and otherwise swallowed, so the receiver does not fail on it.
 */
package com.dorrafen.android.payservice.plugin.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.net.client.core.connection.exception.NetworkException;
import com.dorrafen.android.payservice.plugin.utility.PayApi;

/**
 * on network changed
 */
public class NetworkReceiver extends BroadcastReceiver
{

	protected Context context;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		this.context = context;
		String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))// 判断网络状态是否已经改变
		{
			Log.d("mark", "网络状态已经改变");
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conMan.getActiveNetworkInfo();
			// If there is no active network, or the active one is not available, the connection is
			// left alone.
			if (netInfo != null && netInfo.isAvailable())
			{
				try
				{
					PayApi.getClient().connect();
				}
				catch (NetworkException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
