/*
 * Dialog button handler that resets the application-level state, goes back to the pay login screen
 * and finishes the current payer screen. The reset runs before the new screen starts, so login
 * begins from a cleared application.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

class LoginRedirectDialogListener implements DialogInterface.OnClickListener {
    final YijixPayerActivity activity;

    LoginRedirectDialogListener(YijixPayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((YijixPayerApplication) activity.getApplication()).reset();
        Intent it = new Intent(activity, PayLoginActivity.class);
        // With CLEAR_TOP, if PayLoginActivity is already in the task, the activities above it are
        // finished rather than a new copy being stacked on top.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(it);
        // This has to come after startActivity for the zoom animation to apply to this switch.
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        activity.finish();
    }
}
