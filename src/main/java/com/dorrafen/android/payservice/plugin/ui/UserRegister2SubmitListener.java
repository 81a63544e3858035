/*
 * Submit listener for the second registration step that checks the verification code field before
 * moving on.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

import com.dorrafen.android.payservice.plugin.utility.UiHelper;

class UserRegister2SubmitListener implements View.OnClickListener {

    final UserRegister2Activity activity;
    UserRegister2SubmitListener(UserRegister2Activity act) {
        activity = act;
    }
    
    @Override
    public void onClick(View v) {
    	// An empty field only shows a warning toast; otherwise the trimmed code is stored in
    	// registerInfo and the activity moves to the third step directly.
    	if(activity.verifyCodeInput.length() == 0){
    		UiHelper.showToast("验证码为空",false);
    	}else{
    		activity.registerInfo.verifyCode = activity.verifyCodeInput.getText().toString().trim();
    		activity.goToRegister3();
    	}

    }
}
