/*
 * Static UI helpers for alert dialogs, one shared progress dialog and custom toasts. initApp must
 * run before showToast, because showToast inflates its layout through the stored application
 * instance. The progress dialog lives in a static field: showProgress builds it once with a
 * BackKeyBlocker so Back, Home and Search do nothing, and shows it only when it is not already
 * showing. dismissProgress clears the field after dismissing, so the next showProgress builds a
 * fresh dialog for its own context.
 */
package com.dorrafen.android.payservice.plugin.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.android.payservice.plugin.R;

public class UiHelper {
	private static YijixPayerApplication appInstance;
	private static Dialog progressDialog = null;

	public static void initApp() {
		appInstance = (YijixPayerApplication) YijixPayerApplication
				.getAppContext();
	}

	public static void showConfirmDialog(Activity context, int titleId,
			String msg, OnClickListener positiveListener,
			OnClickListener neutralListener, int picResId, boolean iscancel) {
		Builder b = new AlertDialog.Builder(context);
		b.setTitle(titleId);
		b.setMessage(msg);
		b.setIcon(picResId);
		b.setPositiveButton(R.string.Ensure, positiveListener);

		// The neutral button serves as the cancel button and is added only when iscancel is true.
		if (iscancel) {
			b.setNeutralButton(R.string.Cancel, neutralListener);
		}
		b.show();
	}

	public static void showThreeButtonDialog(Activity context, int titleId,
			String msg, OnClickListener positiveListener,
			OnClickListener neutralListener, OnClickListener negativeListener,
			int picResId) {
		Builder b = new AlertDialog.Builder(context);
		b.setTitle(titleId);
		b.setMessage(msg);
		b.setIcon(picResId);
		b.setPositiveButton(R.string.Ensure, positiveListener);
		// The neutral label is a literal string rather than a resource, unlike the other two
		// buttons.
		b.setNeutralButton("重新登录", neutralListener);
		b.setNegativeButton(R.string.Cancel, negativeListener);
		b.show();
	}

	public static void showProgress(Context context, String msgStr) {
		if (progressDialog == null) {
			progressDialog = new AlertDialog.Builder(new ContextThemeWrapper(
					context, R.style.dialog_progress_bar)).create();
			progressDialog.setOnKeyListener(new BackKeyBlocker());
		}

		if (!progressDialog.isShowing()) {
			progressDialog.show();
			// The content view is set after show, and the text view is looked up only once that
			// layout is in place; findViewById before that would not find loading_textview.
			progressDialog.setContentView(R.layout.loading_process_dialog_anim);
			TextView tv = (TextView) progressDialog
					.findViewById(R.id.loading_textview);
			progressDialog.setCanceledOnTouchOutside(false);
			// context must be an Activity, or this cast throws ClassCastException.
			progressDialog.setOwnerActivity((Activity) context);
			tv.setText(msgStr);
		}
	}

	public static void showToast(String showMsg, boolean longtime) {
		LayoutInflater inflater = (LayoutInflater) appInstance
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View toastRoot = inflater.inflate(R.layout.commui_mytoast, null);
		((TextView) toastRoot.findViewById(R.id.txtToast)).setText(showMsg);
		Toast toast = new Toast(appInstance.getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(longtime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setView(toastRoot);
		toast.show();
	}

	public static void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
