/*
 * Tests the pay call's path from app.pay(order) through LoadingActivity and CheckOrderActivity to
 * the login screen, and every way of leaving it early. Any cancel or refusal hands back
 * resultStatus={300}, with the order echoed and success="false", through awaitResult().
 * orderRules() checks parsing directly: it creates a LoadingActivity without starting the flow,
 * stores a raw order string in the application, calls parseOrderInfo() and reads the PayerInfo
 * from the session. isOrderValid() then judges that same parsed state. Every parse reuses one
 * activity and overwrites the session, so each validity check refers to the parse just before it.
 */
package com.dorrafen.android.payservice.plugin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.bean.PayerInfo;
import com.dorrafen.android.payservice.plugin.utility.YijixPayerApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The pay call, order loading and order confirmation. */
public class OrderLoadingTest extends FlowTest {

    private static String text(CheckOrderActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void goodOrderReachesConfirmationAndLogin() throws Exception {
        app.pay(order("T1001", "0.01"));
        CheckOrderActivity check = await(CheckOrderActivity.class);
        // The customer name shown is the partner id, matching customerName == partnerId in
        // orderRules.
        assertEquals("2088001", text(check, R.id.TextView_order_cus_name));
        assertEquals("T1001", text(check, R.id.TextView_order_number));
        assertEquals("0.01 元", text(check, R.id.TextView_order_money));
        assertEquals("Book", text(check, R.id.TextView_oder_content));
        assertEquals("人民币", text(check, R.id.TextView_money_type));
        // Only the "20" prefix of the order time is checked, since the exact time is not fixed.
        assertTrue(text(check, R.id.TextView_order_time).startsWith("20"));
        check.findViewById(R.id.button_order_ok).performClick();
        await(PayLoginActivity.class);
    }

    @Test
    public void invalidOrderShowsErrorAndReturnsFailure() throws Exception {
        // "T" plus 32 digits is 33 characters, one over the out_trade_no limit of 32 checked in
        // orderRules.
        String order = order("T12345678901234567890123456789012", "9.99");
        app.pay(order);
        assertTrue(app.runUntil(() -> dialog() != null, 10000));
        assertEquals("订单信息无效，无法支付！", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // The refusal echoes the order unchanged with success="false" appended.
        assertEquals("resultStatus={300};result={" + order + "&success=\"false\"}", awaitResult());
    }

    @Test
    public void backOnLoadingThenGoingOnReachesConfirmationWhoseCancelCancels() throws Exception {
        String order = order("T1002", "1.00");
        app.pay(order);
        await(LoadingActivity.class).onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // On the loading screen's Back dialog, neutral continues loading and positive, in the next
        // test, leaves.
        press(DialogInterface.BUTTON_NEUTRAL);
        CheckOrderActivity check = await(CheckOrderActivity.class);
        check.findViewById(R.id.button_order_cancel).performClick();
        assertEquals("resultStatus={300};result={" + order + "&success=\"false\"}", awaitResult());
    }

    @Test
    public void backOnLoadingThenLeavingCancels() throws Exception {
        app.pay(order("T1003", "2.00"));
        await(LoadingActivity.class).onKeyDown(KeyEvent.KEYCODE_BACK, null);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(awaitResult().startsWith("resultStatus={300};result={" + order("T1003", "2.00")));
    }

    @Test
    public void backOnConfirmationThenOkCancels() throws Exception {
        app.pay(order("T1004", "3.00"));
        await(CheckOrderActivity.class).onKeyDown(KeyEvent.KEYCODE_BACK, null);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(awaitResult().startsWith("resultStatus={300}"));
    }

    @Test
    public void destroyingTheServiceReleasesAWaitingPay() throws Exception {
        app.pay(order("T1005", "0.50"));
        await(CheckOrderActivity.class);
        // The pay call is still waiting while the confirmation screen is up; unbinding the service
        // releases it.
        assertFalse(app.payReturned());
        assertNull(app.unbind());
        assertTrue(app.payReturned());
    }

    private static PayerInfo parse(LoadingActivity loading, String order) {
        ((YijixPayerApplication) loading.getApplication()).setBaseParams(order);
        loading.parseOrderInfo();
        return ((YijixPayerApplication) loading.getApplication()).getSession();
    }

    private static String repeat(int n) {
        // A fresh char array holds n '\0' characters; replacing them gives n 'x' characters, e.g.
        // 3 gives "xxx".
        return new String(new char[n]).replace('\0', 'x');
    }

    @Test
    public void orderRules() {
        // The activity is only created, not resumed, so loading does not run on its own and
        // parsing is driven directly.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).create().get();
        // values sit between the first and last quote; unknown keys are passed over; a repeated key keeps its last value
        PayerInfo info = parse(loading, "foo=\"bar\"&partner=\"p1\"&partner=\"2088001\"&seller=\"s\"&out_trade_no=\"T9\""
                + "&subject=\"say \"hi\"\"&body=\"b\"&total_fee=\"5\"&notify_url=\"u\"");
        // partner appears twice, with "p1" first, and the later "2088001" wins.
        assertEquals("2088001", info.partnerId);
        assertEquals("2088001", info.customerName);
        // The value runs from the first quote to the last, so inner quotes survive: "say \"hi\"".
        assertEquals("say \"hi\"", info.subject);
        assertEquals("5", info.tradeAmount);
        assertTrue(loading.isOrderValid());
        // each limit: at the limit passes, one over fails
        String[][] limits = {{"out_trade_no", "32"}, {"subject", "128"}, {"body", "512"}, {"notify_url", "128"}};
        for (String[] limit : limits) {
            int max = Integer.parseInt(limit[1]);
            // The regex replaces the first key="..." with max 'x' characters, e.g. subject gets
            // 128; the next parse uses max + 1 and must fail.
            parse(loading, order("T1", "1").replaceFirst(limit[0] + "=\"[^\"]*\"", limit[0] + "=\"" + repeat(max) + "\""));
            assertTrue(limit[0], loading.isOrderValid());
            parse(loading, order("T1", "1").replaceFirst(limit[0] + "=\"[^\"]*\"", limit[0] + "=\"" + repeat(max + 1) + "\""));
            assertFalse(limit[0], loading.isOrderValid());
        }
        // each key is required
        for (String key : new String[] {"partner", "seller", "out_trade_no", "subject", "body", "total_fee", "notify_url"}) {
            // Renaming the key to x removes it while keeping the string well formed, so each
            // required key is checked alone.
            parse(loading, order("T1", "1").replaceFirst(key + "=\"[^\"]*\"", "x=\"y\""));
            assertFalse(key, loading.isOrderValid());
        }
    }
}
