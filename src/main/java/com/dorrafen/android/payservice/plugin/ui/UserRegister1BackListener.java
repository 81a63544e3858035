/*
 * Forwards any click to goBack on the UserRegister1Activity it was built with, and does not use
 * the view.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class UserRegister1BackListener implements View.OnClickListener {
    final UserRegister1Activity activity;
    UserRegister1BackListener(UserRegister1Activity act) {
        activity = act;
    }
    
    @Override
    public void onClick(View v) {
        activity.goBack();
    }
}
