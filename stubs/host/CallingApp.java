/*
 * A plain stand-in for the calling app that loads the plug-in, run under Robolectric (the host).
 * It binds YijixPayService, registers a callback whose onLaunchActivity starts the activity it
 * names, calls pay() with an order string off the main thread, runs the main looper and follows
 * the activities the flow starts and finishes as the system would, prints what the screen shows,
 * and prints the string pay() returns once the service is unbound.
 *
 *   mvn -q test -Dtest=CallingApp -Dsurefire.failIfNoSpecifiedTests=false -Dorder='partner="2088001"&...'
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrafen.android.payservice.plugin.aidl.PayServiceInterface;
import com.dorrafen.android.payservice.plugin.aidl.RemoteServiceCallbackStub;
import com.dorrafen.android.payservice.plugin.service.YijixPayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CallingApp {
    public static final String SAMPLE_ORDER = "partner=\"2088001\"&seller=\"2088002\"&out_trade_no=\"T1001\""
            + "&subject=\"Book\"&body=\"A book\"&total_fee=\"0.01\"&notify_url=\"http://localhost/notify\"";

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        final Intent intent;

        Screen(ActivityController<? extends Activity> controller, int requestCode, Intent intent) {
            this.controller = controller;
            this.requestCode = requestCode;
            this.intent = intent;
        }
    }

    private final ConcurrentLinkedQueue<Intent> launches = new ConcurrentLinkedQueue<Intent>();
    private final Deque<Screen> screens = new ArrayDeque<Screen>();
    private ServiceController<YijixPayService> service;
    private Thread payThread;
    private volatile String result;

    @Test
    public void run() throws Exception {
        String order = System.getProperty("order", SAMPLE_ORDER);
        pay(order);
        runUntil(() -> current() != null && !(current().getClass().getSimpleName().equals("LoadingActivity")
                && ShadowDialog.getLatestDialog() == null), 10000);
        runUntil(() -> false, 500);
        System.out.println(describe());
        System.out.println("pay() returned: " + unbind());
    }

    /** Binds the service, registers the launch callback and calls pay(order) on its own thread. */
    public void pay(final String order) {
        service = Robolectric.buildService(YijixPayService.class).create();
        final PayServiceInterface binder = (PayServiceInterface) service.get().onBind(new Intent());
        binder.register(new RemoteServiceCallbackStub() {
            public void onLaunchActivity(String pkgName, String clazz, int pid) {
                launches.add(new Intent().setClassName(pkgName, clazz).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            public IBinder asBinder() {
                return this;
            }
        });
        payThread = new Thread(() -> result = binder.pay(order), "pay");
        payThread.start();
    }

    /** The activity on top, or null. */
    public Activity current() {
        Screen top = screens.peek();
        return top == null ? null : top.controller.get();
    }

    /** Runs the main looper, its clock moving on, and follows the screens until done holds. */
    public boolean runUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Whether pay() has returned. */
    public boolean payReturned() {
        return payThread != null && !payThread.isAlive();
    }

    public String result() {
        return result;
    }

    /** Starts the activities asked for and closes the finished ones, handing results back. */
    private void follow() {
        Intent launch;
        while ((launch = launches.poll()) != null) {
            push(launch, -1);
        }
        boolean changed = true;
        while (changed) {
            changed = false;
            Activity top = current();
            IntentForResult next = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
                push(next.intent, next.requestCode);
                changed = true;
                continue;
            }
            for (Screen screen : screens.toArray(new Screen[0])) {
                if (screen.controller.get().isFinishing()) {
                    close(screen);
                    changed = true;
                }
            }
        }
    }

    private void push(Intent intent, int requestCode) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // an earlier instance and every screen above it close
            boolean clear = false;
            for (Screen screen : screens.toArray(new Screen[0])) {
                clear |= screen.controller.get().getClass().getName().equals(intent.getComponent().getClassName());
            }
            while (clear) {
                Activity top = screens.peek().controller.get();
                clear = !top.getClass().getName().equals(intent.getComponent().getClassName());
                top.finish();
                close(screens.peek());
            }
        }
        Activity below = current();
        if (below != null && !below.isFinishing()) {
            screens.peek().controller.pause().stop();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screens.push(new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode, intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void close(Screen screen) {
        boolean wasTop = screens.peek() == screen;
        Activity finished = screen.controller.get();
        screens.remove(screen);
        screen.controller.pause().stop().destroy();
        Activity top = current();
        if (wasTop && top != null) {
            if (screen.requestCode >= 0) {
                shadowOf(top).receiveResult(screen.intent, shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
            }
            screens.peek().controller.restart().resume();
        }
    }

    /** What the screen shows: the top activity's visible texts, and a dialog over it. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        Activity top = current();
        if (top != null) {
            out.append("[").append(top.getClass().getSimpleName()).append("]\n");
            texts(top.getWindow().getDecorView(), out);
        }
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            out.append("[dialog] ").append(shadowOf(dialog).getTitle()).append(": ")
                    .append(shadowOf(dialog).getMessage()).append("\n");
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append("\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Unbinds and destroys the service, which releases a waiting pay(); returns what pay() returned. */
    public String unbind() throws InterruptedException {
        if (service == null) {
            return result;
        }
        service.get().onUnbind(new Intent());
        service.destroy();
        payThread.join(5000);
        return result;
    }
}
