package com.dorrafen.android.payservice.plugin.utility;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyBlocker implements DialogInterface.OnKeyListener {
	// Consumes the Back, Home and Search keys while the dialog is shown.
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_SEARCH:

			return true;
		}
		return false;
	}
}
