/*
 * The order of calls is fixed: isOrderValid is consulted only after parseOrderInfo returns, and
 * exactly one of queryOrder or showErrorDialog follows.
 */
package com.dorrafen.android.payservice.plugin.ui;

class LoadingTaskRunnable implements Runnable {
	final LoadingActivity activity;

	LoadingTaskRunnable(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 解析订单，有效则查询订单，无效则提示错误
		activity.parseOrderInfo();
		if (activity.isOrderValid()) {
			activity.queryOrder();
		} else {
			activity.showErrorDialog("订单信息无效，无法支付！");
		}
	}
}
