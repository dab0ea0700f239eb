/*
 * Drives the MY tab's account screens under Robolectric and checks the texts they show. The
 * account page is checked with its cards and tickets, and with the detail dialogs that open
 * through the warn dialog's options. Also checked are the voided-ticket list, the pass-card list
 * through the entry notice to the QR screen, and a card in a view type the app does not know. Two
 * more tests destroy the activity while answers are outstanding, and show the last loaded copy
 * offline. The static helpers switch the network with Robolectric's ConnectivityManager shadow and
 * book or cancel a seat straight through the app's Retrofit API, bypassing the screens.
 */
package com.galdetia.doraemon;

import static com.galdetia.doraemon.AppHarness.fragment;
import static com.galdetia.doraemon.AppHarness.rowTexts;
import static com.galdetia.doraemon.AppHarness.tapText;
import static com.galdetia.doraemon.AppHarness.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.request.CancelRequest;
import com.galdetia.doraemon.data.request.ReservationRequest;
import com.galdetia.doraemon.data.response.course.ReservationResponse;
import com.galdetia.doraemon.dialog2.WarnDialogFragment;
import com.galdetia.doraemon.entry.EntryNoticeFragment;
import com.galdetia.doraemon.myaccount.AppointmentRecordFragment;
import com.galdetia.doraemon.myaccount.MyAccountInfoFragment;
import com.galdetia.doraemon.myaccount.MyTabsFragment;
import com.galdetia.doraemon.myaccount.TicketInvalidFragment;
import com.galdetia.doraemon.qrscan.ui.QrControlFragment;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.ui.myaccount.record.passcard.PasscardRecordFragment;
import com.galdetia.doraemon.ui.passcard.PassCardFragment;
import com.galdetia.doraemon.ui.programdetail.passcard.PasscardDialogFragment;
import com.galdetia.doraemon.ui.programdetail.ticket.ProgramTermFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Response;

/**
 * The MY tab's account page: pass cards and tickets with their program details, the voided
 * tickets, the pass-card list, and the cached copies shown offline. The static helpers serve the
 * history tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    static void offline(MainActivity main) {
        // With no active network info the app takes itself to be offline.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void online(MainActivity main) {
        // A new connected Wi-Fi NetworkInfo is built here, so this works even after offline has
        // cleared the original one.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** The stand-in's schedule id of the weekly slot on the day so many days from today. */
    static String schedule(String slot, LocalDate day) {
        // BASIC_ISO_DATE formats the day as eight digits of year, month and day, so slot "W1"
        // gives "W1-" followed by those digits.
        return slot + "-" + day.format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** Books one seat as the logged-in member, as the app's booking screens send it; the booking id. */
    static String book(String scheduleId, int pointType, String cardId) throws Exception {
        // The call runs synchronously on the test thread with execute(), with the app's API key.
        // The request carries the point type, the card and the count 1 for one seat, plus an empty
        // list.
        Response<ReservationResponse> reply = ApiClient.retrofit.create(API_command.class).ReservationCourse(AppConfig.apiKey,
                scheduleId, new ReservationRequest(pointType, cardId, 1, new ArrayList<>())).execute();
        // When the booking fails, the server's error body, or an empty string, becomes the
        // assertion message.
        assertTrue(reply.errorBody() == null ? "" : reply.errorBody().string(), reply.isSuccessful());
        return reply.body().getBookingId();
    }

    static void cancel(String bookingId) throws Exception {
        // The request's arguments are 1 and null; the test only requires a successful reply.
        assertTrue(ApiClient.retrofit.create(API_command.class).CancelReservationCourse(AppConfig.apiKey, bookingId,
                new CancelRequest(1, null)).execute().isSuccessful());
    }

    @Test
    public void accountShowsPassCardsAndTicketsWithTheirProgramDetails() throws Exception {
        MainActivity main = AppHarness.launch();
        AppHarness.login(main);
        // Every title from the fragment_my_tabs string array must appear on the tab strip.
        assertTrue(AppHarness.texts(fragment(main, MyTabsFragment.class).getView()).containsAll(Arrays.asList(
                main.getResources().getStringArray(R.array.fragment_my_tabs))));
        View account = fragment(main, MyAccountInfoFragment.class).getView();
        List<String> texts = AppHarness.texts(account);
        // containsAll checks that each text appears but not their order, and the full text list is
        // the message on failure.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Hello, Amy Lee!", "120 points on your cards",
                "Points card", "Beginner Foundations, spring term", "6 of 8 sessions left",
                "Beginner Foundations, summer term", "Payment pending: NT$ 2800", "Voided tickets")));
        assertNoMask(account.findViewById(R.id.recycler_card_banner));

        // Tapping a card opens the warn dialog first. Its "check" option, taken from the
        // fragment_my_ticket_dialog_check string, opens the card's detail dialog.
        tapText(account, "Points card");
        tapText(fragment(main, WarnDialogFragment.class).getView(), main.getString(R.string.fragment_my_ticket_dialog_check));
        PasscardDialogFragment card = fragment(main, PasscardDialogFragment.class);
        List<String> detail = rowTexts(card.getView().findViewById(R.id.ticket_record_detail_data_list));
        assertTrue(detail.toString(), detail.containsAll(Arrays.asList("Points card", "PC-1001", "Until 2030-12-31",
                "Galdetia Yoga Central", "2025-01-02 10:00", "Counter", "NT$ 6,000")));
        // The dialog is dismissed and settled so the account page is on top again before the
        // ticket is tapped.
        card.dismiss();
        AppHarness.settle();

        // A ticket opens ProgramTermFragment directly, with no warn dialog in between.
        tapText(account, "Beginner Foundations, summer term");
        ProgramTermFragment ticket = fragment(main, ProgramTermFragment.class);
        detail = rowTexts(ticket.getView().findViewById(R.id.ticket_record_detail_data_list));
        assertTrue(detail.toString(), detail.containsAll(Arrays.asList("Beginner Foundations, summer term", "TK-2002",
                "2800", "Classes can be booked once the payment is settled.", "Term TK-2002 payment pending")));
    }

    @Test
    public void voidedTicketsAreListedUnderTheirDates() throws Exception {
        MainActivity main = AppHarness.launch();
        AppHarness.login(main);
        // Offline with nothing kept yet, the list opens empty.
        offline(main);
        tapText(fragment(main, MyAccountInfoFragment.class).getView(), "Voided tickets");
        // Even offline with nothing kept, the voided-ticket screen opens; back leaves it before
        // the list is loaded online.
        assertTrue(top(main) instanceof TicketInvalidFragment);
        main.onBackPressed();
        AppHarness.settle();
        online(main);
        tapText(fragment(main, MyAccountInfoFragment.class).getView(), "Voided tickets");
        assertTrue(top(main) instanceof TicketInvalidFragment);
        List<String> list = rowTexts(top(main).getView().findViewById(R.id.invalid_data_list));
        // The newest date heading comes first, at index 0.
        assertEquals(list.toString(), 0, list.indexOf("2024-08-31"));
        int second = list.indexOf("2024-05-31");
        // Rows before the second heading belong to the first date. The autumn ticket and its
        // refund reason must sit there, and the summer ticket and its reason must follow the
        // second heading.
        assertTrue(list.toString(), list.indexOf("Beginner Foundations, autumn term 2024") < second
                && list.indexOf("Reason: Refunded at the counter") < second);
        assertTrue(list.toString(), second < list.indexOf("Beginner Foundations, summer term 2024")
                && second < list.indexOf("Reason: Moved to the autumn term"));
    }

    @Test
    public void passCardListOpensDetailEntryNoticeAndQrCodes() throws Exception {
        MainActivity main = AppHarness.launch();
        AppHarness.login(main);
        main.showPasscardInfos();
        AppHarness.settle();
        View list = top(main).getView();
        assertTrue(top(main) instanceof PassCardFragment);
        assertTrue(rowTexts(list.findViewById(R.id.pass_card_list)).containsAll(Arrays.asList("Points card", "10-visit pass", "Monthly unlimited")));
        assertNoMask(list.findViewById(R.id.pass_card_list));
        AppHarness.assertTextsSized(list.findViewById(R.id.pass_card_list));

        tapText(list, "10-visit pass");
        tapText(fragment(main, WarnDialogFragment.class).getView(), main.getString(R.string.fragment_my_ticket_dialog_check));
        PasscardDialogFragment card = fragment(main, PasscardDialogFragment.class);
        List<String> detail = rowTexts(card.getView().findViewById(R.id.ticket_record_detail_data_list));
        // The 10-visit pass shows its own id, PC-1002, its sale channel and its price, rather than
        // those of the points card.
        assertTrue(detail.toString(), detail.containsAll(Arrays.asList("10-visit pass", "PC-1002", "Online shop", "NT$ 3,000")));
        card.dismiss();
        AppHarness.settle();

        // The studio asks for its entry notice to be read before the first QR code of the day.
        tapText(list, "10-visit pass");
        // The scanner option, taken from the fragment_my_ticket_dialog_scanner_qrcode string,
        // leads to the entry notice instead of the detail dialog.
        tapText(fragment(main, WarnDialogFragment.class).getView(), main.getString(R.string.fragment_my_ticket_dialog_scanner_qrcode));
        assertTrue(String.valueOf(top(main)), top(main) instanceof EntryNoticeFragment);
        // Once it is read, the QR codes of the cards show.
        top(main).getView().findViewById(R.id.txtConfirm).performClick();
        top(main).getView().findViewById(R.id.llnext).performClick();
        AppHarness.settle();
        assertTrue(String.valueOf(top(main)), top(main) instanceof QrControlFragment);
        assertTrue(AppHarness.texts(top(main).getView()).contains("10-visit pass"));
    }

    @Test
    public void leavingBeforeTheAccountTheBookingsOrThePassCardsHaveLoadedLetsTheAnswerGo() throws Exception {
        AppHarness.login(AppHarness.launch());
        // The account and the bookings reload on the message a login sends them.
        AppHarness.beforeTheAnswers(() -> {
            // The handlers are static fields, so the test can post to them directly; destroy then
            // removes the activity while both reloads are outstanding.
            MyAccountInfoFragment.handler.sendEmptyMessage(-1);
            AppointmentRecordFragment.handler.sendEmptyMessage(-1);
            AppHarness.destroy();
        });
        MainActivity main = AppHarness.start(null);
        AppHarness.beforeTheAnswers(() -> {
            // The pass-card list is started and the activity destroyed before its answer arrives.
            main.showPasscardInfos();
            AppHarness.destroy();
        });
    }

    @Test
    public void aPassCardDrawnInAViewTheAppDoesNotKnowShowsInTheFirstView() throws Exception {
        MainActivity main = AppHarness.launch();
        // The server draws PC-1002 in view type "D" before login, so the first account load
        // already carries it.
        AppHarness.server().setPassCardViewType("PC-1002", "D");
        AppHarness.login(main);
        View account = fragment(main, MyAccountInfoFragment.class).getView();
        assertTrue(rowTexts(account.findViewById(R.id.recycler_card_banner)).contains("10-visit pass"));
        main.showPasscardInfos();
        AppHarness.settle();
        assertTrue(rowTexts(top(main).getView().findViewById(R.id.pass_card_list)).contains("10-visit pass"));
        main.onBackPressed();
        main.selectTab(MainActivity.MainTab.INDEX, false);
        AppHarness.settle();
        // From the home tab, the member code goes through the same entry notice and confirm steps
        // to the QR screen, where the card must appear too.
        tapText(AppHarness.home(main).getView(), "Member code");
        top(main).getView().findViewById(R.id.txtConfirm).performClick();
        top(main).getView().findViewById(R.id.llnext).performClick();
        AppHarness.settle();
        assertTrue(AppHarness.texts(top(main).getView()).contains("10-visit pass"));
    }

    /** Each card of the list shows its balance: no mask covers it. */
    private static void assertNoMask(RecyclerView list) {
        for (View row : AppHarness.boundRows(list)) {
            // The mask must be GONE, not just INVISIBLE, on every bound row.
            assertEquals(View.GONE, row.findViewById(R.id.item_mask).getVisibility());
        }
    }

    @Test
    public void offlineTheAccountAndHistoryShowTheLastCopyLoaded() throws Exception {
        MainActivity main = AppHarness.launch();
        AppHarness.login(main);
        // This opens the card history, recorded as PasscardRecordFragment below, and its texts are
        // kept to compare with the offline copy.
        main.findViewById(R.id.my_card_detail).performClick();
        AppHarness.settle();
        List<String> history = AppHarness.texts(top(main).getView());
        main.onBackPressed();
        AppHarness.settle();

        // The card pays for a class meanwhile; offline, the screens still show what they loaded.
        book(schedule("W1", LocalDate.now().plusDays(1)), 1, "PC-1001");
        offline(main);
        // This button makes the screens reload. Offline they keep the cached 120 points; online
        // the same click brings the new figure.
        main.noNetworkCancelButton.performClick();
        AppHarness.settle();
        View account = fragment(main, MyAccountInfoFragment.class).getView();
        assertTrue(AppHarness.texts(account).contains("120 points on your cards"));
        main.findViewById(R.id.my_card_detail).performClick();
        AppHarness.settle();
        assertTrue(top(main) instanceof PasscardRecordFragment);
        // The history offline must match, text for text and in order, what it showed before the
        // booking.
        assertEquals(history, AppHarness.texts(top(main).getView()));
        main.onBackPressed();
        AppHarness.settle();

        online(main);
        main.noNetworkCancelButton.performClick();
        AppHarness.settle();
        assertTrue(AppHarness.texts(account).contains("118 points on your cards"));
        // The old figure is replaced rather than shown next to the new one.
        assertFalse(AppHarness.texts(account).contains("120 points on your cards"));
    }
}
