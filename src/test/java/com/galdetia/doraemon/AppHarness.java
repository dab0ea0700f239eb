package com.galdetia.doraemon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.course2.CourseHomeFragment;
import com.galdetia.doraemon.login.LoginDialogFragment;
import com.galdetia.doraemon.ui.logo.LogoFragment;

import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.stub.StubServer;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a device would, under Robolectric, against the stand-in server run in this
 * process: the launcher activity, then the MainActivity it starts, then the splash until the tabs
 * show. Also the helpers the tests share to find what the app shows and to use it as a finger would.
 */
public final class AppHarness {
    private static StubServer server;
    private static ActivityController<MainActivity> controller;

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
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        settle(() -> main.tabLayout.getTabCount() > 0 && !(top(main) instanceof LogoFragment));
        settle();
        return main;
    }

    /** The main activity's controller, through which a test moves it as the system would. */
    public static ActivityController<MainActivity> controller() {
        return controller;
    }

    /** A step of a test, which may throw as the tests do. */
    public interface Step {
        void run() throws Exception;
    }

    /** Holds the stand-in's answers back while the step runs, as a slow network would, then lets them land. */
    public static void beforeTheAnswers(Step step) throws Exception {
        server.holdAnswers(true);
        try {
            step.run();
        } finally {
            server.holdAnswers(false);
        }
        settle();
    }

    /** Lets the app do what is due now, then the system destroys the main activity, as when it reclaims it. */
    public static void destroy() {
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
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
        sendLogin(main, account);
        settle(() -> PrefsUtil.get(main, "sessionId", "string") != null);
        settle();
    }

    /** Logs the seeded member in through the login dialog a gated screen has opened, and lets the answers land. */
    public static void loginThroughOpenDialog(MainActivity main) throws Exception {
        sendLogin(main, ACCOUNT);
        settle();
    }

    private static void sendLogin(MainActivity main, String account) {
        LoginDialogFragment dialog = (LoginDialogFragment) main.getSupportFragmentManager().findFragmentByTag("MainActivity");
        View view = dialog.getView();
        ((EditText) view.findViewById(R.id.edittext_account)).setText(account);
        ((EditText) view.findViewById(R.id.edittext_password)).setText(PASSWORD);
        view.findViewById(R.id.btn_start_use).performClick();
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
            step();
            // Checked after the step: a request it started, or an answer posted meanwhile, keeps it going.
            boolean busy = ApiClient.retrofit != null
                    && ((OkHttpClient) ApiClient.retrofit.callFactory()).dispatcher().runningCallsCount() > 0
                    || !shadowOf(Looper.getMainLooper()).isIdle();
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

    /** Fails when a text under the root is sized 0 by a span, which would leave it unseen. */
    public static void assertTextsSized(View root) {
        if (root instanceof TextView && ((TextView) root).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) root).getText();
            for (AbsoluteSizeSpan span : text.getSpans(0, text.length(), AbsoluteSizeSpan.class)) {
                assertTrue("\"" + text + "\" is sized 0", span.getSize() > 0);
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                assertTextsSized(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    /** The text of the TextView with the id under the root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown view whose text is exactly the one given; fails, naming the texts shown, when there is none. */
    public static View viewWithText(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not shown in " + texts(root));
        }
        return view;
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A finger tap: the view, or the nearest view around it that takes clicks, gets it, unless that view is
     * disabled or the loading overlay has made the window untouchable. The app is not let settle.
     */
    public static void tap(View view) {
        ViewGroup.LayoutParams window = view.getRootView().getLayoutParams();
        if (window instanceof WindowManager.LayoutParams
                && (((WindowManager.LayoutParams) window).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
            return;
        }
        while (!view.isClickable() && !view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view.isEnabled()) {
            view.performClick();
        }
    }

    /** Taps the shown text under the root, as tap does, then lets the app settle. */
    public static void tapText(View root, String text) throws InterruptedException {
        tap(viewWithText(root, text));
        settle();
    }

    /** A slow finger drag by dx, dy that stops before it lifts, so a list settles where it was let go. */
    public static void drag(View view, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - dx * i / 10f, y - dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x - dx, y - dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x - dx, y - dy, 0));
    }

    /**
     * Pulls the SwipeRefreshLayout to refresh. Robolectric does not run the spinner's end-of-animation callback
     * through which it reports a finished pull, so its refresh listener is called as that callback would.
     */
    public static void pullToRefresh(View refreshLayout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
    }

    /** The view of every row of the list, each bound anew as the list binds a row scrolled to, shown or not. */
    @SuppressWarnings("unchecked")
    public static List<View> boundRows(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** The texts of every row of the list, in order, each row bound as boundRows binds it. */
    public static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (View row : boundRows(list)) {
            texts.addAll(texts(row));
        }
        return texts;
    }

    /** The fragment the main activity's root container shows: the screen on top of the tabs, or null. */
    public static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_root);
    }

    /** The home tab's fragment. */
    public static CourseHomeFragment home(MainActivity main) {
        return fragment(main, CourseHomeFragment.class);
    }

    /** The added fragment of the type anywhere in the main activity's fragments, as fragment(manager, type) finds it. */
    public static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        return fragment(main.getSupportFragmentManager(), type);
    }

    /** The added fragment of the type in the manager or, depth first, its fragments' child managers; fails when there is none. */
    public static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        T found = fragmentOrNull(manager, type);
        if (found == null) {
            throw new AssertionError(type.getSimpleName() + " is not shown");
        }
        return found;
    }

    private static <T extends Fragment> T fragmentOrNull(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (!fragment.isAdded()) {
                continue;
            }
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T inner = fragmentOrNull(fragment.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The page fragment the host's pager (R.id.layout_pager) holds at the position. */
    public static Fragment pagerPage(Fragment host, int position) {
        return host.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.layout_pager + ":" + position);
    }

    /** The window view of the latest dialog, which must be showing. */
    public static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** The texts of the latest dialog, which must be showing. */
    public static List<String> dialogTexts() {
        return texts(dialogView());
    }
}
