/*
 * Robolectric tests of the account page's pass-card and ticket histories. Each test launches
 * MainActivity through AppHarness and logs in, and most use MyAccountTest's schedule, book and
 * cancel helpers to write records on the server. A test then opens a history from the account
 * page, reads its row texts, taps a row by its text and checks the detail fragment that opens. One
 * test destroys the page before its requests are answered, and one checks that offline lists and
 * details equal the copies captured while online.
 */
package com.galdetia.doraemon;

import static com.galdetia.doraemon.AppHarness.fragment;
import static com.galdetia.doraemon.AppHarness.rowTexts;
import static com.galdetia.doraemon.AppHarness.tapText;
import static com.galdetia.doraemon.AppHarness.top;
import static com.galdetia.doraemon.MyAccountTest.book;
import static com.galdetia.doraemon.MyAccountTest.cancel;
import static com.galdetia.doraemon.MyAccountTest.offline;
import static com.galdetia.doraemon.MyAccountTest.schedule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.ticket.detail.PasscardDecreaseDetailFragment;
import com.galdetia.doraemon.ticket.detail.PasscardIncreaseDetailFragment;
import com.galdetia.doraemon.ticket.list.TicketRecordFragment;
import com.galdetia.doraemon.ticketrecord.DecreaseDetailFragment;
import com.galdetia.doraemon.ticketrecord.IncreaseDetailFragment;
import com.galdetia.doraemon.ui.myaccount.record.passcard.DecreaseRecordFragment;
import com.galdetia.doraemon.ui.myaccount.record.passcard.PasscardRecordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.List;

/**
 * The pass-card and ticket histories of the account page: a booking made and cancelled shows in
 * them, a row opens its detail, and offline they show what they last loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void passCardHistoryShowsABookingAndItsRefundWithTheirDetails() throws Exception {
        MainActivity main = AppHarness.launch();
        AppHarness.login(main);
        // Booking tomorrow's W1 class on card PC-1001 and then cancelling it leaves a -2 deduction
        // row and a +2 refund row, both dated today.
        LocalDate day = LocalDate.now().plusDays(1);
        cancel(book(schedule("W1", day), 1, "PC-1001"));
        // The first seven characters of an ISO date are year and month (yyyy-MM), which is the
        // month header format the list uses.
        String month = LocalDate.now().toString().substring(0, 7);

        main.findViewById(R.id.my_card_detail).performClick();
        // Each click is followed by settle() so the new fragment and its loaded rows exist before
        // they are read.
        AppHarness.settle();
        assertTrue(top(main) instanceof PasscardRecordFragment);
        // Newest month first; only the first row of a month carries its header.
        assertEquals(Arrays.asList(month, "Points card · Hatha Flow " + day + " 09:00 -2",
                "2025-02", "10-visit pass · Hatha Flow 2025-02-12 09:00 -1", "10-visit pass · Entry: Galdetia Yoga Central -1",
                "2025-01", "Points card · Workshop: arm balances -30"),
                rowTexts(fragment(main, DecreaseRecordFragment.class).getView().findViewById(R.id.passcard_decrease_list)));

        // tapText searches the top fragment's whole view, so it reaches the refund row even though
        // that row is outside the decrease list checked above.
        tapText(top(main).getView(), "Points card · Cancelled: Hatha Flow " + day + " +2");
        List<String> detail = AppHarness.texts(fragment(main, PasscardIncreaseDetailFragment.class).getView());
        // The actual texts are the failure message, so a failed check prints what the detail
        // showed.
        assertTrue(detail.toString(), detail.containsAll(Arrays.asList("Points card · " + LocalDate.now(),
                "Cancelled: Hatha Flow " + day, "+2")));
    }

    @Test
    public void ticketHistoryShowsABookingAndItsReturnWithTheirDetails() throws Exception {
        MainActivity main = AppHarness.launch();
        AppHarness.login(main);
        // nextOrSame(SATURDAY) applied to tomorrow gives the first Saturday at least one day
        // ahead. On a Friday that is tomorrow; on a Saturday it is a week later.
        LocalDate saturday = LocalDate.now().plusDays(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY));
        cancel(book(schedule("W4", saturday), 4, "TK-2001"));
        String title = "Beginner Foundations, spring term · ";

        main.findViewById(R.id.my_ticket_detail).performClick();
        AppHarness.settle();
        assertTrue(top(main) instanceof TicketRecordFragment);
        // The list view is kept so it can be tapped again after the first detail is dismissed.
        View records = top(main).getView();
        List<String> texts = AppHarness.texts(records);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(title + "Term purchase +8",
                title + "Cancelled: Beginner Foundations " + saturday + " +1",
                title + "Beginner Foundations " + saturday + " 10:30 -1")));

        tapText(records, title + "Beginner Foundations " + saturday + " 10:30 -1");
        List<String> detail = AppHarness.texts(fragment(main, DecreaseDetailFragment.class).getView());
        assertTrue(detail.toString(), detail.containsAll(Arrays.asList("Beginner Foundations, spring term · " + LocalDate.now(),
                "Beginner Foundations " + saturday + " 10:30", "-1")));
        // The first detail is dismissed and settled before the next tap, so the lookup below finds
        // the increase detail alone.
        fragment(main, DecreaseDetailFragment.class).dismiss();
        AppHarness.settle();
        tapText(records, title + "Term purchase +8");
        detail = AppHarness.texts(fragment(main, IncreaseDetailFragment.class).getView());
        assertTrue(detail.toString(), detail.containsAll(Arrays.asList("Term purchase", "2025-02-20 12:00", "+8")));
    }

    @Test
    public void leavingBeforeAHistoryHasLoadedLetsItsAnswerGo() throws Exception {
        AppHarness.login(AppHarness.launch());
        // Both history buttons are covered, each with its own new activity.
        for (int history : new int[]{R.id.my_card_detail, R.id.my_ticket_detail}) {
            MainActivity main = AppHarness.start(null);
            // The click and destroy() run inside beforeTheAnswers, so each page is torn down
            // before its requests are answered. The test has no assertion and fails only if
            // something throws.
            AppHarness.beforeTheAnswers(() -> {
                main.findViewById(history).performClick();
                AppHarness.destroy();
            });
        }
    }

    @Test
    public void offlineHistoriesAndTheirDetailsShowTheLastCopyLoaded() throws Exception {
        MainActivity main = AppHarness.launch();
        AppHarness.login(main);
        main.findViewById(R.id.my_card_detail).performClick();
        AppHarness.settle();
        // This is the pass-card list as loaded online; the offline check compares against it.
        List<String> cards = AppHarness.texts(top(main).getView());
        tapText(top(main).getView(), "10-visit pass · Entry: Galdetia Yoga Central -1");
        List<String> entry = AppHarness.texts(fragment(main, PasscardDecreaseDetailFragment.class).getView());
        assertTrue(entry.toString(), entry.containsAll(Arrays.asList("Entry: Galdetia Yoga Central", "-1", "1 person")));
        fragment(main, PasscardDecreaseDetailFragment.class).dismiss();
        // Leaving the history returns to the account page, where the ticket button can be clicked.
        main.onBackPressed();
        AppHarness.settle();
        main.findViewById(R.id.my_ticket_detail).performClick();
        AppHarness.settle();
        List<String> tickets = AppHarness.texts(top(main).getView());
        main.onBackPressed();
        AppHarness.settle();

        // These bookings change the server's records after the copies were taken. The offline
        // pages must still equal those copies, which shows they were not reloaded.
        book(schedule("W4", LocalDate.now().plusDays(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY))), 4, "TK-2001");
        book(schedule("W1", LocalDate.now().plusDays(1)), 1, "PC-1001");
        offline(main);
        main.findViewById(R.id.my_card_detail).performClick();
        AppHarness.settle();
        assertEquals(cards, AppHarness.texts(top(main).getView()));
        tapText(top(main).getView(), "10-visit pass · Entry: Galdetia Yoga Central -1");
        assertEquals(entry, AppHarness.texts(fragment(main, PasscardDecreaseDetailFragment.class).getView()));
        fragment(main, PasscardDecreaseDetailFragment.class).dismiss();
        main.onBackPressed();
        AppHarness.settle();
        main.findViewById(R.id.my_ticket_detail).performClick();
        AppHarness.settle();
        assertEquals(tickets, AppHarness.texts(top(main).getView()));
    }
}
