/*
 * Android Handler base for network replies: handleMessage passes any message whose obj is a
 * ConnectionRequest to onResult, ignores all other messages, and prints rather than rethrows
 * anything onResult throws.
 */
package com.dorrafen.android.payservice.plugin.utility;

import android.os.Handler;
import android.os.Message;

import com.net.client.core.connection.request.ConnectionRequest;

public abstract class CallbackHandler extends Handler {

	protected abstract void onResult(ConnectionRequest result);

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof ConnectionRequest) {
			try {
				onResult((ConnectionRequest) msg.obj);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
