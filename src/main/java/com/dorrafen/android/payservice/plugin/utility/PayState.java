/*
 * Payment progress states; ResultHandler compares message codes against their ordinal values.
 */
package com.dorrafen.android.payservice.plugin.utility;

public enum PayState {

	FINISH, DOING, STARTISSUE;

}
