/*
 * Switches both password fields of ModifyLoginPasswordActivity between shown and masked as the
 * checkbox changes.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class ModifyLoginCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ModifyLoginPasswordActivity activity;

	ModifyLoginCheckListener(ModifyLoginPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 勾选时显示密码，否则隐藏
		if (isChecked) {
			// Both fields always get the same method, so they are shown or masked together.
			// HideReturnsTransformationMethod leaves the typed characters visible.
			activity.oldPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			activity.newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			// PasswordTransformationMethod masks each character.
			activity.oldPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			activity.newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
}
