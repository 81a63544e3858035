/*
 * Register button handler that puts up a progress indicator and then submits the registration. The
 * indicator has to be closed by whatever handles the reply.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

import com.dorrafen.android.payservice.plugin.utility.UiHelper;

class RegisterClickListener implements View.OnClickListener {
    final UserRegister3Activity activity;

    RegisterClickListener(UserRegister3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Progress is shown before the submit, so it is already up while the request runs.
        UiHelper.showProgress(this.activity, "注册中");
        // 发起注册
        activity.submitRegistration();
    }
}
