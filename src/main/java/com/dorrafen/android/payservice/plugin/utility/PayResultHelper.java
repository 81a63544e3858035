/*
 * Ends a payment screen by building a result string, storing it on the YijixPayerApplication,
 * posting a message with what set to PayState.FINISH.ordinal() to the application's handler, and
 * finishing the activity. The string is the base params plus &success="true" or "false", wrapped
 * by String.format, whose braces stay literal: base params a=1 give
 * resultStatus={200};result={a=1&success="true"}. Null base params become "null" through
 * String.valueOf. Failure and cancel both use status 300. The activity's application must be a
 * YijixPayerApplication, or the casts throw.
 */
package com.dorrafen.android.payservice.plugin.utility;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class PayResultHelper {

	public static void finishWithSuccess(Activity activity) {
		String baseParams = ((YijixPayerApplication) activity.getApplication())
				.getBaseParams();
		StringBuilder sb = new StringBuilder(String.valueOf(baseParams));

		sb.append("&");
		sb.append("success=\"true\"");
		String result = String.format("resultStatus={%d};result={%s}", 200,
				sb.toString());
		Handler handler = ((YijixPayerApplication) activity.getApplication())
				.getHandler();
		Message msg = new Message();
		msg.what = PayState.FINISH.ordinal();
		msg.obj = result;
		((YijixPayerApplication) activity.getApplication())
				.setResultData(result);
		handler.sendMessage(msg);
		activity.finish();
	}

	public static void finishWithFailure(Activity activity) {
		String baseParams = ((YijixPayerApplication) activity.getApplication())
				.getBaseParams();
		StringBuilder sb = new StringBuilder(String.valueOf(baseParams));

		sb.append("&");
		sb.append("success=\"false\"");
		String result = String.format("resultStatus={%d};result={%s}", 300,
				sb.toString());
		Handler handler = ((YijixPayerApplication) activity.getApplication())
				.getHandler();
		Message msg = new Message();
		msg.what = PayState.FINISH.ordinal();
		msg.obj = result;
		((YijixPayerApplication) activity.getApplication())
				.setResultData(result);
		handler.sendMessage(msg);
		activity.finish();

	}

	public static void finishWithCancel(Activity activity) {
		String baseParams = ((YijixPayerApplication) activity.getApplication())
				.getBaseParams();
		StringBuilder sb = new StringBuilder(String.valueOf(baseParams));

		sb.append("&");
		sb.append("success=\"false\"");
		String result = String.format("resultStatus={%d};result={%s}", 300,
				sb.toString());

		Handler handler = ((YijixPayerApplication) activity.getApplication())
				.getHandler();
		Message msg = new Message();
		msg.what = PayState.FINISH.ordinal();
		msg.obj = sb.toString();
		((YijixPayerApplication) activity.getApplication())
				.setResultData(result);
		handler.sendMessage(msg);
		activity.finish();

	}
}
