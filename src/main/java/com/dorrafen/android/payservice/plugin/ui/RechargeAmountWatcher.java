/*
 * Limits the recharge amount field to two digits after the decimal point by trimming the text
 * after each change.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.text.Editable;
import android.text.TextWatcher;

class RechargeAmountWatcher implements TextWatcher {
	final RechargeActivity activity;
	RechargeAmountWatcher(RechargeActivity act) {
		activity = act;
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String temp = s.toString();
		int posDot = temp.indexOf(".");
		// No dot, or a dot at the very start, leaves the text unchanged.
		if (posDot <= 0)
			return;
		// Only the third digit after the dot is removed, and the deletion re-runs this watcher, so
		// a pasted 12.3456 loses one digit per pass until 12.34 remains.
		if (temp.length() - posDot - 1 > 2) {
			s.delete(posDot + 3, posDot + 4);
		}
	}
}
