/*
 * Click handler on the account management screen that starts the login password change flow
 * through startModifyLoginPassword.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class ModifyLoginPasswordOpenListener implements View.OnClickListener {
    final AccountManageActivity activity;

    ModifyLoginPasswordOpenListener(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startModifyLoginPassword();
    }
}
