package com.dorrafen.android.payservice.plugin.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrafen.android.payservice.plugin.R;
import com.dorrafen.android.payservice.plugin.utility.PayApi;
import com.net.client.core.connection.api.BaseConnection;

import gateway.PayGateway;
import host.CallingApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs the plug-in as the calling app joins it, against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public abstract class FlowTest {
    protected final PayGateway gateway = new PayGateway();
    protected final CallingApp app = new CallingApp();

    static String order(String outTradeNo, String totalFee) {
        return "partner=\"2088001\"&seller=\"2088002\"&out_trade_no=\"" + outTradeNo
                + "\"&subject=\"Book\"&body=\"A book\"&total_fee=\"" + totalFee
                + "\"&notify_url=\"http://localhost/notify\"";
    }

    @Before
    public void startGateway() throws Exception {
        gateway.start();
    }

    @After
    public void stopAll() throws Exception {
        app.unbind();
        gateway.stop();
        // the next test's pay() reconnects once this link is seen closed
        BaseConnection link = (BaseConnection) PayApi.getClient();
        for (int i = 0; i < 100 && link.channel.isOpen(); i++) {
            Thread.sleep(20);
        }
    }

    /** Waits until the screen on top is of that type. */
    <T extends Activity> T await(Class<T> type) throws InterruptedException {
        assertTrue("no " + type.getSimpleName() + " in:\n" + app.describe(),
                app.runUntil(() -> type.isInstance(app.current()), 20000));
        return type.cast(app.current());
    }

    /** Lets replies arrive and the looper run for a while. */
    void settle() throws InterruptedException {
        app.runUntil(() -> false, 400);
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String dialogMessage() {
        return String.valueOf(org.robolectric.Shadows.shadowOf(dialog()).getMessage());
    }

    void press(int which) throws InterruptedException {
        dialog().getButton(which).performClick();
        settle();
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txtToast)).getText().toString();
    }

    /** Pays the order, confirms it and logs in (see login). */
    YijixPayerActivity cashier(String order, String name, String password) throws InterruptedException {
        app.pay(order);
        await(CheckOrderActivity.class).findViewById(R.id.button_order_ok).performClick();
        return login(name, password);
    }

    /** Logs in on the login screen with the captcha's code; waits until the cashier has its five replies. */
    YijixPayerActivity login(String name, String password) throws InterruptedException {
        PayLoginActivity page = await(PayLoginActivity.class);
        app.runUntil(() -> page.checkCodeUniqueId != null, 5000);
        page.accountEdit.setText(name);
        page.passwordEdit.setText(password);
        page.checkCodeEdit.setText(gateway.captchaCode(page.checkCodeUniqueId));
        page.findViewById(R.id.button_login_login).performClick();
        YijixPayerActivity cashier = await(YijixPayerActivity.class);
        assertTrue(app.runUntil(() -> cashier.isAccountLoaded && cashier.isCanSignBankListLoaded && cashier.isTradeCreated
                && cashier.isSignedBankListLoaded && cashier.isNetBankListLoaded, 10000));
        return cashier;
    }

    String awaitResult() throws InterruptedException {
        assertTrue("pay() did not return", app.runUntil(app::payReturned, 10000));
        return app.result();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks and lets replies arrive: the toast then shown, or null. */
    String toastAfter(View view) throws InterruptedException {
        ShadowToast.reset();
        view.performClick();
        settle();
        return toast();
    }

    void awaitToast(String text) throws InterruptedException {
        assertTrue("toast: " + toast(), app.runUntil(() -> text.equals(toast()), 10000));
    }

    /** Pays an order and confirms it: the login screen, its captcha fetched. */
    PayLoginActivity loginScreen() throws InterruptedException {
        app.pay(order("T3001", "0.01"));
        await(CheckOrderActivity.class).findViewById(R.id.button_order_ok).performClick();
        PayLoginActivity login = await(PayLoginActivity.class);
        assertTrue(app.runUntil(() -> login.checkCodeUniqueId != null, 10000));
        return login;
    }

    /** Logs the seeded payer in with that password. */
    void logIn(PayLoginActivity login, String password) {
        type(login, R.id.edittext_login_account, "13800138000");
        type(login, R.id.edittext_login_pwd, password);
        type(login, R.id.edittext_login_verifycode, gateway.captchaCode(login.checkCodeUniqueId));
        login.findViewById(R.id.button_login_login).performClick();
    }

    /** The cashier of the logged-in seeded payer, the account loaded. */
    YijixPayerActivity cashier() throws InterruptedException {
        return cashier(order("T3001", "0.01"), "13800138000", "login123");
    }
}
