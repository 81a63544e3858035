package com.dorrafen.android.payservice.plugin.ui;

/**
 * One tick a second on the fetch button; at 0 the button is enabled again and the count starts
 * over at 60.
 */
class CountdownRunnable implements Runnable {
	final ForgetPasswordActivity activity;

	CountdownRunnable(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.countdownSeconds--;
		if (activity.countdownSeconds > 0) {
			activity.fetchCodeButton.setText(activity.countdownSeconds + "秒后重新获取");
			activity.countdownHandler.postDelayed(this, 1000);
		} else {
			activity.countdownSeconds = 60;
			activity.fetchCodeButton.setText("获取验证码");
			activity.fetchCodeButton.setEnabled(true);
		}
	}
}
