/*
 * Dialog click listener that does nothing when a button is pressed, though it keeps a reference to
 * the payer activity.
 */
package com.dorrafen.android.payservice.plugin.ui;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener{
    final YijixPayerActivity activity;

    EmptyDialogListener(YijixPayerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
