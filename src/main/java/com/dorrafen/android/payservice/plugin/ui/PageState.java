/*
 * Three display states that PayLoginResponseHandler passes to the login activity's showState.
 */
package com.dorrafen.android.payservice.plugin.ui;

enum PageState {
	INITIAL , LOADING , FINISH
}
