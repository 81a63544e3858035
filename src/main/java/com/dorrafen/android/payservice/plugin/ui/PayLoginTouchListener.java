/*
 * Touch listener for the forgotten-password text that dims it on press and restores it on release.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class PayLoginTouchListener implements View.OnTouchListener {
	final PayLoginActivity activity;
	PayLoginTouchListener(PayLoginActivity act) {
		activity = act;
	}
	// 忘记密码文字控件的点击触发事件
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Press sets alpha 55 and release restores 255 on the same grey, and release also calls
		// gotoForgetPassword; returning true consumes every event, so the view's click handling
		// never runs.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			activity.forgetPasswordText.setTextColor(Color.argb(
					55, 128, 128, 128));
			break;
		}
		case MotionEvent.ACTION_UP: {
			activity.forgetPasswordText.setTextColor(Color.argb(
					255, 128, 128, 128));
            activity.gotoForgetPassword();
			break;
		}
		}
		return true;
	}
}
