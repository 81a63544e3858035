/*
 * Three payment modes that the click listeners pass to selectPayMode.
 */
package com.dorrafen.android.payservice.plugin.ui;

public enum PayMode {
    PAYERBLANCE,
    PANYERFAST,
    PAYERNETBANK
}
