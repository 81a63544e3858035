/*
 * Reads currentPayMethod at click time, not when the listener is built, so a method chosen later
 * is the one paid with.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.view.View;

class PayOkClickListener implements View.OnClickListener {
    final YijixPayerActivity activity;

    PayOkClickListener(YijixPayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Pays with the method currently held in currentPayMethod.
        activity.pay(activity.currentPayMethod);
    }
}
