/*
 * Robolectric tests of the splash screen's update dialog, driven by StubServer's latest and
 * minimum app versions. Each launch goes through launcher(), which builds CheckStaffCode and
 * starts MainActivity with the intent it started. start() then waits for the answers.
 * assertStorePageAndEnd checks that an update choice opens the store page and ends the activity
 * before any tab is built. The second test destroys activities inside AppHarness.beforeTheAnswers,
 * so teardown happens while replies are still pending.
 */
package com.galdetia.doraemon;

import static com.galdetia.doraemon.AppHarness.dialogView;
import static com.galdetia.doraemon.AppHarness.tap;
import static com.galdetia.doraemon.AppHarness.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.stub.StubServer;
import com.galdetia.doraemon.ui.logo.LogoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The splash's version check against the stand-in's latest and lowest app versions. */
@RunWith(RobolectricTestRunner.class)
public class SplashUpdateTest {
    /**
     * The data string that both "Update now" and "Update" must open, compared in
     * assertStorePageAndEnd.
     */
    private static final String STORE_PAGE = "market://details?id=com.bookfast.fitness.theyogashala";

    @Test
    public void aNewerVersionAsksToUpdateForcedOnlyBelowTheLowest() throws Exception {
        StubServer server = AppHarness.server();
        // With minimum 2.0.0 the dialog must offer "Later"; once minimum equals latest it must
        // not.
        server.setAppVersion("2.11.0", "2.0.0");

        MainActivity later = start();
        List<String> offered = AppHarness.texts(dialogView());
        assertTrue(offered.containsAll(List.of("New version", "Later", "Update now")));
        // The splash fragment is still the root while the dialog shows, so the version check keeps
        // the app on the splash.
        assertTrue(later.getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof LogoFragment);
        tap(viewWithText(dialogView(), "Later"));
        // The main screen counts as reached once the back stack is empty and at least one tab
        // exists.
        AppHarness.settle(() -> later.getSupportFragmentManager().getBackStackEntryCount() == 0 && later.tabLayout.getTabCount() > 0);
        assertEquals(Color.parseColor("#2E7D6B"), later.getWindow().getStatusBarColor());
        // Choosing "Later" must still let the settings load, here the schedule display days.
        assertEquals("14", PrefsUtil.get(later, "appScheduleDisplayDays", "string"));

        // Each start() is a fresh launch, so the dialog appears again.
        MainActivity now = start();
        tap(viewWithText(dialogView(), "Update now"));
        assertStorePageAndEnd(now);

        server.setAppVersion("3.0.0", "3.0.0");
        MainActivity forced = start();
        List<String> forcedTexts = AppHarness.texts(dialogView());
        assertTrue(forcedTexts.contains("Update"));
        assertFalse(forcedTexts.contains("Later"));
        tap(viewWithText(dialogView(), "Update"));
        assertStorePageAndEnd(forced);
    }

    /** Leaving the splash before the version check or the settings have answered lets the answer go. */
    @Test
    public void leavingTheSplashBeforeItsAnswersLetsThemGo() throws Exception {
        AppHarness.server().setAppVersion("2.11.0", "2.0.0");
        // The test has no assertions; it passes only if no exception is thrown.
        AppHarness.beforeTheAnswers(() -> launcher().pause().stop().destroy());
        ActivityController<MainActivity> later = launcher();
        // The second launch settles first so the dialog exists before it is tapped.
        AppHarness.settle();
        AppHarness.beforeTheAnswers(() -> {
            tap(viewWithText(dialogView(), "Later"));
            later.pause().stop().destroy();
        });
    }

    /** Starts the launcher and its MainActivity on the stand-in's current data, as a device would. */
    private static MainActivity start() throws Exception {
        MainActivity main = launcher().get();
        AppHarness.settle();
        return main;
    }

    private static ActivityController<MainActivity> launcher() {
        // setup() runs create, start and resume, so CheckStaffCode has already started its next
        // activity.
        CheckStaffCode staff = Robolectric.buildActivity(CheckStaffCode.class).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(staff).getNextStartedActivity()).setup();
    }

    private static void assertStorePageAndEnd(MainActivity main) {
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());
        assertTrue(main.isFinishing());
        // No tabs shows that the main screen was never built after the update choice.
        assertEquals(0, main.tabLayout.getTabCount());
    }
}
