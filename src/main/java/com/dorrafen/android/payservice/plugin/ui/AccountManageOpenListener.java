/*
 * Click handler that opens the account management screen from the payer screen with the zoom-in
 * and zoom-out animations. It does not finish the payer screen, so that screen stays on the back
 * stack.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.content.Intent;
import android.view.View;

import com.dorrafen.android.payservice.plugin.R;

class AccountManageOpenListener implements View.OnClickListener {
    final YijixPayerActivity activity;

    AccountManageOpenListener(YijixPayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent it = new Intent(activity, AccountManageActivity.class);
        activity.startActivity(it);
        // This must follow startActivity, because it only applies to the transition that has just
        // been started.
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
}
