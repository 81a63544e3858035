/*
 * Handles messages by comparing each message's what code with PayState ordinals; the FINISH
 * ordinal, 0, sets the shared application's ready flag.
 */
package com.dorrafen.android.payservice.plugin.utility;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {

	/**
	 * The application whose ready flag this handler sets; it is supplied at construction.
	 */
	final YijixPayerApplication application;

	ResultHandler(YijixPayerApplication application) {
		this.application = application;
	}

	@Override
	public void handleMessage(Message message) {
		// FINISH sets application.ready.
		if (message.what == PayState.FINISH.ordinal()) {
			application.ready = true;
		} else {
			switch (message.what) {
			case 0:
			default:
				PayState.STARTISSUE.ordinal();
				break;
			}
		}
		super.handleMessage(message);
	}

}
