package com.galdetia.doraemon;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.login.LoginDialogFragment;
import com.galdetia.doraemon.ui.logo.LogoFragment;

import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.stub.StubServer;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a device would, under Robolectric, against the stand-in server run in this
 * process: the launcher activity, then the MainActivity it starts, then the splash until the tabs
 * show.
 */
public final class AppHarness {
    private static StubServer server;

    private AppHarness() {
    }

    /** The stand-in server, started once on a free port and put back to its data file. */
    public static StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        server.reset();
        System.setProperty("api.baseUrl", server.baseUrl());
        return server;
    }

    /** Launches CheckStaffCode, hands its intent on to MainActivity as the system would, and waits until the splash is gone. */
    public static MainActivity launch() throws Exception {
        return launch(null);
    }

    public static MainActivity launch(Intent extras) throws Exception {
        server();
        return start(extras);
    }

    /** Launches the app again, as launch does, on the stand-in's current data (not put back). */
    public static MainActivity start(Intent extras) throws Exception {
        CheckStaffCode staff = Robolectric.buildActivity(CheckStaffCode.class).setup().get();
        Intent next = shadowOf(staff).getNextStartedActivity();
        if (extras != null) {
            next.putExtras(extras);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        settle(() -> main.tabLayout.getTabCount() > 0
                && !(main.getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof LogoFragment));
        settle();
        return main;
    }

    /** The seeded member of the stand-in's data file. */
    public static final String ACCOUNT = "0912345678";
    public static final String PASSWORD = "yoga1234";

    /** Logs the seeded member in as a user would: the MY tab opens the login dialog, which is filled in and sent. */
    public static void login(MainActivity main) throws Exception {
        login(main, ACCOUNT);
    }

    public static void login(MainActivity main, String account) throws Exception {
        main.selectTab(MainActivity.MainTab.MY, false);
        settle();
        LoginDialogFragment dialog = (LoginDialogFragment) main.getSupportFragmentManager().findFragmentByTag("MainActivity");
        View view = dialog.getView();
        ((EditText) view.findViewById(R.id.edittext_account)).setText(account);
        ((EditText) view.findViewById(R.id.edittext_password)).setText(PASSWORD);
        view.findViewById(R.id.btn_start_use).performClick();
        settle(() -> PrefsUtil.get(main, "sessionId", "string") != null);
        settle();
    }

    /** Runs the main looper, letting the stand-in's answers land, until the condition holds (at most 60 s). */
    public static void settle(BooleanSupplier until) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!until.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            step();
        }
    }

    /** Runs the main looper until no request is in flight and nothing is left to do for a while. */
    public static void settle() throws InterruptedException {
        int quiet = 0;
        while (quiet < 5) {
            boolean busy = ApiClient.retrofit != null
                    && ((OkHttpClient) ApiClient.retrofit.callFactory()).dispatcher().runningCallsCount() > 0;
            step();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(10);
    }

    /** The texts the view tree shows, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
