/*
 * A tapped push notification is replayed by starting MainActivity with an intent that carries a
 * RemoteMessage under the extra "MainActivity". Each key in that message leads to its own screen.
 * A scheduleId opens the class page directly. A ticketId or passcardId opens a login dialog first
 * while logged out, and the target appears as the fragment tagged "MainActivity". Once logged in,
 * later start() calls open their screens with no login. isWallet only switches tabs.
 */
package com.galdetia.doraemon;

import static com.galdetia.doraemon.AppHarness.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.course2.CourseCancelFragment;
import com.galdetia.doraemon.course2.CourseInfoFragment;
import com.galdetia.doraemon.data.request.ReservationRequest;
import com.galdetia.doraemon.myaccount.TicketInvalidFragment;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.ui.programdetail.passcard.PasscardDialogFragment;
import com.galdetia.doraemon.ui.programdetail.ticket.ProgramTermFragment;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** A tapped push message: MainActivity opens, after the splash, what the message's key names. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * The slot "W1-" followed by tomorrow's date as eight digits, yyyyMMdd.
     */
    private static final String TOMORROWS_HATHA = "W1-" + LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);

    @Test
    public void scheduleIdOpensTheReservationPage() throws Exception {
        AppHarness.server();
        MainActivity main = AppHarness.start(push("scheduleId", TOMORROWS_HATHA));
        // The cast fails unless the class page is on top. The page shows the date as yyyy-MM-dd,
        // unlike the compact form inside the id.
        CourseInfoFragment page = (CourseInfoFragment) top(main);
        assertTrue(AppHarness.texts(page.getView()).containsAll(List.of("Hatha Flow", "Galdetia Yoga Central",
                LocalDate.now().plusDays(1).toString())));
    }

    @Test
    public void ticketIdAndPasscardIdAskForLoginBeforeOpening() throws Exception {
        MainActivity main = AppHarness.launch(push("ticketId", "TK-2001"));
        // Logged out, the push opens a login dialog, which this call fills. The wait then holds
        // until the ticket fragment is attached, and the second settle lets its content load.
        AppHarness.loginThroughOpenDialog(main);
        AppHarness.settle(() -> main.getSupportFragmentManager().findFragmentByTag("MainActivity") instanceof ProgramTermFragment);
        AppHarness.settle();

        Fragment ticket = main.getSupportFragmentManager().findFragmentByTag("MainActivity");
        assertTrue(AppHarness.texts(ticket.getView()).containsAll(List.of(main.getString(R.string.fragment_program_ticket_title),
                "Beginner Foundations, spring term", "TK-2001")));

        // Navigation is reset before the second push starts a new activity. Its titles come from
        // the same resources, so main.getString still serves.
        main.resetNavigation();
        MainActivity next = AppHarness.start(push("passcardId", "PC-1001"));
        AppHarness.loginThroughOpenDialog(next);
        AppHarness.settle(() -> next.getSupportFragmentManager().findFragmentByTag("MainActivity") instanceof PasscardDialogFragment);
        AppHarness.settle();
        Fragment card = next.getSupportFragmentManager().findFragmentByTag("MainActivity");
        assertTrue(AppHarness.texts(card.getView()).containsAll(List.of(main.getString(R.string.fragment_program_passcard_title), "PC-1001")));
    }

    @Test
    public void loggedInPushesOpenTheirScreens() throws Exception {
        MainActivity main = AppHarness.launch();
        // This single login is kept for every start() below, so each push opens its screen without
        // asking.
        AppHarness.login(main);

        main = AppHarness.start(push("passcardId", "PC-1001"));
        Fragment card = main.getSupportFragmentManager().findFragmentByTag("MainActivity");
        assertTrue(card instanceof PasscardDialogFragment);
        assertTrue(AppHarness.texts(card.getView()).containsAll(List.of(main.getString(R.string.fragment_program_passcard_title),
                "Points card", "PC-1001")));

        main = AppHarness.start(push("isInvalidWallet", "true"));
        assertTrue(AppHarness.texts(((TicketInvalidFragment) top(main)).getView()).contains("Beginner Foundations, autumn term 2024"));

        // A booking for tomorrow's class is made directly through the Retrofit API to get a real
        // booking id. execute() runs the call synchronously.
        String bookingId = ApiClient.retrofit.create(API_command.class)
                .ReservationCourse(AppConfig.apiKey, TOMORROWS_HATHA, new ReservationRequest(1, "PC-1001", 1, null))
                .execute().body().getBookingId();
        main = AppHarness.start(push("bookingOrderId", bookingId));
        assertTrue(AppHarness.texts(((CourseCancelFragment) top(main)).getView()).contains("Hatha Flow"));

        main = AppHarness.start(push("isWallet", "false"));
        // A false isWallet leaves the first tab selected. A true one selects the MY tab without
        // adding a fragment tagged "MainActivity", and the session id stays stored.
        assertEquals(0, main.tabLayout.getSelectedTabPosition());
        main = AppHarness.start(push("isWallet", "true"));
        assertEquals(main.indexOfTab(MainActivity.MainTab.MY), main.tabLayout.getSelectedTabPosition());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("MainActivity"));
        assertTrue(PrefsUtil.get(main, "sessionId", "string") != null);
    }

    /** The launch intent's extras of a tapped push message, as the OS hands them over. */
    private static Intent push(String key, String value) {
        // Each call carries exactly one data pair. "to" is the destination that
        // RemoteMessage.Builder requires.
        return new Intent().putExtra("MainActivity", new RemoteMessage.Builder("to").addData(key, value).build());
    }
}
