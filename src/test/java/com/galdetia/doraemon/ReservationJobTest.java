package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.achpayment.AchPayInfoDialogFragment;
import com.galdetia.doraemon.achpayment.AchPayWebDialogFragment;
import com.galdetia.doraemon.calendar.CalendarAdapter;
import com.galdetia.doraemon.course2.CourseCancelFragment;
import com.galdetia.doraemon.course2.CourseInfoFragment;
import com.galdetia.doraemon.course2.CoursePayFragment;
import com.galdetia.doraemon.qrscan.ui.QrControlFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Reserving a class, checking out, paying online, and the booking records with their
 * cancel and check-in, from the app's start against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationJobTest {

    @Test
    public void reserveAClassAndCheckOutWithPoints() throws Exception {
        MainActivity main = openClass(schedule("W1", 1));
        List<String> page = AppHarness.texts(AppHarness.top(main).getView());
        assertTrue(page.toString(), page.containsAll(List.of("Hatha Flow", "Mia Chen", "Galdetia Yoga Central", "Room A", "8 of 12 seats free")));

        // Logged out, Book asks for the login first; once in, the page reloads and Book goes on.
        logInAtTheButton(main);
        View pay = checkout(main);
        assertTrue(AppHarness.texts(pay).containsAll(List.of("Points card", "10-visit pass", "Monthly unlimited", "Online payment")));

        tap(pay.findViewById(R.id.imageview_plus));
        tap("First visit");
        // Offline, Pay reports the error and can be tapped again once the connection is back.
        MyAccountTest.offline(main);
        tap(pay.findViewById(R.id.btn_pay));
        tap(main.getString(R.string.default_text_confirm));
        MyAccountTest.online(main);
        tap(pay.findViewById(R.id.btn_pay));
        assertTrue(screen().contains("Places: 2\nAttendees: Amy Lee、First visit\nPayment: Points card"));
        tap("OK");
        assertTrue(record(main).containsAll(List.of("Hatha Flow", "Points card", "Room A")));

        // Back on the reservation page the seats are taken and the booking is listed.
        main.onBackPressed();
        AppHarness.settle();
        page = AppHarness.texts(AppHarness.top(main).getView());
        assertTrue(page.toString(), page.containsAll(List.of("6 of 12 seats free", "2 seats", "Points card")));
    }

    @Test
    public void payOnlineThenThePayPageOpensTheBookingRecord() throws Exception {
        MainActivity main = openClassLoggedIn(schedule("W1", 1));
        AchPayInfoDialogFragment info = payOnline(main);
        View form = info.getView();
        assertTrue(AppHarness.texts(form).containsAll(List.of("Class: Hatha Flow", "Places: 1", "Amount: 300", "Member e-invoice")));
        fillContact(form);
        tap(form.findViewById(R.id.btn_pay_confirm));
        tap(main.getString(R.string.fragment_creditpayinfo_confirm_dialog_confirm));

        AchPayWebDialogFragment web = (AchPayWebDialogFragment) info.getChildFragmentManager().findFragmentByTag("ACHPayInfoDialogFragment");
        WebView page = web.getView().findViewById(R.id.web);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Transfer NT$ 300"));
        // The pay page tells the app it is paid through its "device" interface.
        ((AchPayWebDialogFragment) shadowOf(page).getJavascriptInterface("device")).isSuccess();
        assertTrue(record(main).containsAll(List.of("Hatha Flow", "Online payment")));
    }

    @Test
    public void closingThePayFormOrLeavingACancelBeforeItsAnswerLetsTheAnswerGo() throws Exception {
        MainActivity main = openClassLoggedIn(schedule("W1", 1));
        AchPayInfoDialogFragment info = payOnline(main);
        fillContact(info.getView());
        tap(info.getView().findViewById(R.id.btn_pay_confirm));
        AppHarness.beforeTheAnswers(() -> {
            AppHarness.tap(onScreen(main.getString(R.string.fragment_creditpayinfo_confirm_dialog_confirm)));
            AppHarness.tap(info.getView().findViewById(R.id.img_cancel));
        });
        assertFalse(info.isAdded());

        reopen(main, schedule("W1", 2));
        bookSeats(main, 1, "Points card");
        tap("Cancel booking");
        AppHarness.beforeTheAnswers(() -> {
            AppHarness.tap(onScreen(main.getString(R.string.default_text_confirm)));
            AppHarness.destroy();
        });
    }

    @Test
    public void bookingRecordsAddToCalendarCheckInAndCancel() throws Exception {
        CalendarProvider calendar = Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        MainActivity main = openClassLoggedIn(schedule("W1", 1));
        bookSeats(main, 1, "Points card");
        back(main);

        View records = openRecords(main);
        LocalDate day = LocalDate.now().plusDays(1);
        assertFalse(pickDay(records, LocalDate.now()));
        assertTrue(pickDay(records, day));
        assertTrue(AppHarness.texts(records).containsAll(List.of("Hatha Flow", "09:00", "Booked", "Points card")));

        // The calendar icon adds the class once the calendar permission is granted, and only once.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        tap(records.findViewById(R.id.item_calendar_image));
        tap(main.getString(R.string.default_text_determine));
        assertEquals(main.getString(R.string.fragment_cancel_add_google_calendar_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, calendar.events.size());
        assertEquals("Hatha Flow", calendar.events.get(0).getAsString(CalendarContract.Events.TITLE));
        assertEquals(day.atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                (long) calendar.events.get(0).getAsLong(CalendarContract.Events.DTSTART));
        tap(records.findViewById(R.id.item_calendar_image));
        assertTrue(screen().contains(main.getString(R.string.fragment_cancel_add_google_calendar_exist_context)));
        tap(main.getString(R.string.default_text_confirm));

        // The tapped booking opens its record; check-in opens the class's QR scanner.
        tap(find(records, "Hatha Flow"));
        assertTrue(record(main).contains("Hatha Flow"));
        tap("Check in");
        AppHarness.settle(() -> AppHarness.top(main) instanceof QrControlFragment);
        assertEquals(schedule("W1", 1), AppHarness.top(main).getArguments().getString("DATA_ID"));
        main.onBackPressed();
        AppHarness.settle();

        // Cancelling gives the seat back: the record closes and the day has no booking left.
        tap("Cancel booking");
        tap(main.getString(R.string.default_text_confirm));
        AppHarness.settle(() -> !(AppHarness.top(main) instanceof CourseCancelFragment));
        AppHarness.settle();
        assertFalse(AppHarness.texts(records).contains("Hatha Flow"));
        assertTrue(AppHarness.texts(records).contains(main.getString(R.string.no_available_appointment)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stepperStaysWithinOneAndTheMaximumAndTagsFollowTheSeats() throws Exception {
        MainActivity main = openClassLoggedIn(schedule("W1", 1));
        View pay = checkout(main);
        View minus = pay.findViewById(R.id.imageview_minus);
        View plus = pay.findViewById(R.id.imageview_plus);
        TextView count = pay.findViewById(R.id.textview_pay_now);
        assertFalse(minus.isEnabled());
        // The member's passes first, then the other ways to pay.
        List<String> points = AppHarness.texts(pay.findViewById(R.id.pay_type_list));
        assertEquals(List.of("Points card", "2 points", "Balance 120 points", "10-visit pass", "1 visit", "Balance 8 visits",
                "Monthly unlimited", "Included", "Valid until 2030-01-31", "Other ways to pay", "Online payment", "NT$ 300",
                "Bank transfer (ACH)"), points);

        // One seat takes one tag; a second tag is refused.
        tap("First visit");
        tap("Needs a mat");
        assertEquals(List.of(true, false), checked(pay, "First visit", "Needs a mat"));

        tap(plus);
        // Tinted alike, minus still draws a bar and plus a cross: only the cross reaches above the middle.
        assertFalse(drawsAt(minus, 0.5f, 0.35f));
        assertTrue(drawsAt(plus, 0.5f, 0.35f));
        tap(plus);
        assertEquals("3", count.getText().toString());
        assertFalse(plus.isEnabled());
        assertTrue(minus.isEnabled());
        assertTrue(AppHarness.texts(pay).containsAll(List.of("6 points", "3 visits", "NT$ 900")));
        tap("Needs a mat");
        assertEquals(List.of(true, true), checked(pay, "First visit", "Needs a mat"));

        // Back to one seat: two tags no longer fit, so both are dropped.
        tap(minus);
        tap(minus);
        assertEquals("1", count.getText().toString());
        assertFalse(minus.isEnabled());
        assertEquals(List.of(false, false), checked(pay, "First visit", "Needs a mat"));

        // The point picked is the one paid with.
        pick(pay, "10-visit pass");
        tap(pay.findViewById(R.id.btn_pay));
        assertTrue(screen().contains("Places: 1\nAttendees: Amy Lee\nPayment: 10-visit pass"));
        tap("OK");
        assertTrue(record(main).contains("10-visit pass"));
    }

    @Test
    public void theBookingButtonSetsAndCancelsAFreeSeatNoticeOrCallsTheStore() throws Exception {
        // W3 is full: the button asks for a free-seat notice, then offers to cancel it.
        MainActivity main = openClassLoggedIn(schedule("W3", nextDay(2, 4)));
        View button = await(main, "Notify me of a free seat");
        tap(button);
        tap(main.getString(R.string.courseInfo_freeSeat_notification_ok));
        await(main, "Cancel free-seat notice");
        tap(button);
        await(main, "Notify me of a free seat");

        // W5 is a private class: booked by calling the store.
        reopen(main, schedule("W5", nextDay(3, 6)));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(await(main, "Call to book"));
        assertTrue(screen().contains("0287654321"));
        tap(main.getString(R.string.call_store_confirm));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0287654321", call.getDataString());
    }

    @Test
    public void cancellingFromTheReservationPageGivesBackTheSeatsPicked() throws Exception {
        MainActivity main = openClassLoggedIn(schedule("W1", 1));
        bookSeats(main, 2, "Points card");
        main.onBackPressed();
        AppHarness.settle();
        View page = AppHarness.top(main).getView();
        assertTrue(AppHarness.texts(page).containsAll(List.of("2 seats", "6 of 12 seats free")));

        // Both seats are offered; the partner's is cancelled and its points come back.
        tap(find(page, "Cancel"));
        assertTrue(screen().containsAll(List.of("Amy Lee", "Cathy Lee")));
        tap("Cathy Lee");
        tap("OK");
        AppHarness.settle(() -> AppHarness.texts(page).contains("1 seat"));
        assertTrue(AppHarness.texts(page).contains("7 of 12 seats free"));
        assertTrue(AppHarness.texts(checkout(main)).contains("Balance 118 points"));
    }

    @Test
    public void aPassThatCannotCoverTheSeatsGetsTheDeductFailNotice() throws Exception {
        MainActivity main = openClassLoggedIn(schedule("W1", 1));
        bookSeats(main, 3, "10-visit pass");
        reopen(main, schedule("W1", 2));
        bookSeats(main, 3, "10-visit pass");

        // Two visits are left on the pass, three are needed.
        reopen(main, schedule("W1", 3));
        View pay = checkout(main);
        tap(pay.findViewById(R.id.imageview_plus));
        tap(pay.findViewById(R.id.imageview_plus));
        pick(pay, "10-visit pass");
        tap(pay.findViewById(R.id.btn_pay));
        assertTrue(screen().contains(main.getString(R.string.dialog_selected_deduct_fail_notice_title)));
        tap("Cancel");
        assertTrue(pay.findViewById(R.id.btn_pay).isEnabled());

        // Paying anyway goes on to the summary, and the stand-in refuses the booking.
        tap(pay.findViewById(R.id.btn_pay));
        tap(main.getString(R.string.btn_pay_anyway));
        tap("OK");
        assertTrue(screen().contains("Cannot pay"));
        assertTrue(AppHarness.top(main) instanceof CoursePayFragment);
    }

    @Test
    public void aSecondBookingOfTheSameClassIsForcedOnlyWhenAsked() throws Exception {
        MainActivity main = openClassLoggedIn(schedule("W1", 1));
        bookSeats(main, 1, "Points card");
        main.onBackPressed();
        AppHarness.settle();

        // The clash is refused with the offer to book anyway.
        View pay = checkout(main);
        tap(pay.findViewById(R.id.btn_pay));
        tap("OK");
        assertTrue(screen().contains("Booking at the same time"));
        tap("Book anyway");
        assertTrue(record(main).contains("Hatha Flow"));
        main.onBackPressed();
        AppHarness.settle();
        assertEquals(2, Collections.frequency(AppHarness.texts(AppHarness.top(main).getView()), "1 seat"));

        // Online, the clash is refused in the payment form, which offers the forced online booking.
        AchPayInfoDialogFragment info = payOnline(main);
        fillContact(info.getView());
        tap(info.getView().findViewById(R.id.btn_pay_confirm));
        tap(main.getString(R.string.fragment_creditpayinfo_confirm_dialog_confirm));
        assertTrue(screen().contains("Booking at the same time"));
        tap("Book anyway");
        assertTrue(info.getChildFragmentManager().findFragmentByTag("ACHPayInfoDialogFragment") instanceof AchPayWebDialogFragment);
    }

    @Test
    public void thePaymentFormRefusesEmptyAndBadFields() throws Exception {
        // Riverside (S2) gives paper invoices: the evening class there is paid online.
        MainActivity main = openClassLoggedIn(schedule("W7", 1));
        AchPayInfoDialogFragment info = payOnline(main);
        View form = info.getView();
        assertTrue(AppHarness.texts(form).contains(main.getString(R.string.invoice_select_paper)));

        tap(form.findViewById(R.id.btn_pay_confirm));
        assertEquals(main.getString(R.string.fragment_creditpayinfo_please_key_in_name), error(form, R.id.layout_edit_name));
        assertEquals(main.getString(R.string.fragment_creditpayinfo_please_key_in_phone), error(form, R.id.layout_edit_phone));
        assertEquals(main.getString(R.string.fragment_creditpayinfo_please_key_in_email), error(form, R.id.layout_edit_email));

        String format = main.getString(R.string.message_input_error_format);
        fill(form, R.id.edit_name, "Amy Lee");
        fill(form, R.id.edit_phone, "0212345678");
        fill(form, R.id.edit_email, "amy.lee@example");
        fill(form, R.id.edit_invoice_code_uniform, "1234");
        tap(form.findViewById(R.id.btn_pay_confirm));
        assertEquals(format, error(form, R.id.layout_edit_name));
        assertEquals(format, error(form, R.id.layout_edit_phone));
        assertEquals(format, error(form, R.id.layout_edit_email));
        assertEquals(format, error(form, R.id.layout_edit_invoice_code_uniform));

        // Each invoice type of a paper-invoice store asks for its own code.
        fillContact(form);
        fill(form, R.id.edit_invoice_code_uniform, "");
        int[][] codes = {
                {R.id.layout_edit_invoice_code_vehicle, R.string.fragment_creditpayinfo_please_key_in_vehicle},
                {R.id.layout_edit_invoice_code_certificate, R.string.message_input_error_format},
                {R.id.layout_edit_invoice_code_donate, R.string.fragment_creditpayinfo_please_key_in_donate}};
        String[] types = main.getResources().getStringArray(R.array.fragment_creditpayinfo_invoice_fires_items);
        for (int i = 1; i < types.length; i++) {
            tap(form.findViewById(R.id.layout_invoice_type));
            Fragment picker = info.getChildFragmentManager().findFragmentByTag("ACHPayInfoDialogFragment");
            ((NumberPicker) picker.getView().findViewById(R.id.item_picker)).setValue(i);
            tap(picker.getView().findViewById(R.id.picker_confirm));
            assertTrue(AppHarness.texts(form).contains(types[i]));
            tap(form.findViewById(R.id.btn_pay_confirm));
            assertEquals(types[i], main.getString(codes[i - 1][1]), error(form, codes[i - 1][0]));
        }
        fill(form, R.id.edit_invoice_code_donate, "168");
        tap(form.findViewById(R.id.btn_pay_confirm));
        assertTrue(String.join("\n", screen()).contains("Name: Amy\nPhone: 0912345678\nEmail: amy.lee@example.com"));
        tap(main.getString(R.string.fragment_creditpayinfo_confirm_dialog_confirm));
        AchPayWebDialogFragment web = (AchPayWebDialogFragment) info.getChildFragmentManager().findFragmentByTag("ACHPayInfoDialogFragment");
        assertTrue(shadowOf((WebView) web.getView().findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains("Yin & Restore"));
    }

    /** The schedule id of the stand-in's weekly slot on the day so many days from today. */
    private static String schedule(String slot, int days) {
        return slot + "-" + LocalDate.now().plusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** Days from today to the next of the weekdays (1 Monday to 7 Sunday), tomorrow at the earliest. */
    private static int nextDay(int... weekdays) {
        for (int days = 1; ; days++) {
            for (int weekday : weekdays) {
                if (LocalDate.now().plusDays(days).getDayOfWeek().getValue() == weekday) {
                    return days;
                }
            }
        }
    }

    /** Waits for the reservation page's button to show the title, enabled. */
    private static View await(MainActivity main, String title) throws Exception {
        AppHarness.settle(() -> {
            View button = AppHarness.top(main) instanceof CourseInfoFragment ? AppHarness.top(main).getView().findViewById(R.id.btn_booking) : null;
            return button != null && button.isEnabled() && title.contentEquals(((TextView) button).getText());
        });
        return AppHarness.top(main).getView().findViewById(R.id.btn_booking);
    }

    /** Starts the app from a tapped push message that names the class, as the OS hands it over. */
    private static MainActivity openClass(String scheduleId) throws Exception {
        Intent extras = new Intent();
        extras.putExtra("MainActivity", new RemoteMessage.Builder("to").addData("scheduleId", scheduleId).build());
        stale.clear();
        stale.addAll(windows());
        AppHarness.server();
        MainActivity main = AppHarness.start(extras);
        AppHarness.settle(() -> AppHarness.top(main) instanceof CourseInfoFragment && AppHarness.top(main).getView() != null);
        AppHarness.settle();
        return main;
    }

    /** The class's reservation page, with the seeded member logged in through its Book button. */
    private static MainActivity openClassLoggedIn(String scheduleId) throws Exception {
        MainActivity main = openClass(scheduleId);
        logInAtTheButton(main);
        return main;
    }

    /** Taps the reservation page's button, logged out, and logs the seeded member in at the login it asks for. */
    private static void logInAtTheButton(MainActivity main) throws Exception {
        tap(AppHarness.top(main).getView().findViewById(R.id.btn_booking));
        View login = main.getSupportFragmentManager().findFragmentByTag("CourseInfoFragment").getView();
        ((EditText) login.findViewById(R.id.edittext_account)).setText(AppHarness.ACCOUNT);
        ((EditText) login.findViewById(R.id.edittext_password)).setText(AppHarness.PASSWORD);
        tap(login.findViewById(R.id.btn_start_use));
    }

    /** Taps Book on the reservation page shown and waits for the checkout. */
    private static View checkout(MainActivity main) throws Exception {
        AppHarness.settle(() -> AppHarness.top(main) instanceof CourseInfoFragment && AppHarness.top(main).getView().findViewById(R.id.btn_booking).isEnabled());
        tap(AppHarness.top(main).getView().findViewById(R.id.btn_booking));
        AppHarness.settle(() -> AppHarness.top(main) instanceof CoursePayFragment && AppHarness.top(main).getView() != null);
        AppHarness.settle();
        return AppHarness.top(main).getView();
    }

    /** Books the seats of the class shown with the point named, through the checkout. */
    private static void bookSeats(MainActivity main, int seats, String point) throws Exception {
        View pay = checkout(main);
        for (int i = 1; i < seats; i++) {
            tap(pay.findViewById(R.id.imageview_plus));
        }
        pick(pay, point);
        tap(pay.findViewById(R.id.btn_pay));
        tap("OK");
        record(main);
    }

    /** The texts of the booking record, once it shows. */
    private static List<String> record(MainActivity main) throws Exception {
        AppHarness.settle(() -> AppHarness.top(main) instanceof CourseCancelFragment && AppHarness.top(main).getView() != null);
        AppHarness.settle();
        return AppHarness.texts(AppHarness.top(main).getView());
    }

    /** From the checkout of the class shown, online payment up to the payment form. */
    private static AchPayInfoDialogFragment payOnline(MainActivity main) throws Exception {
        View pay = checkout(main);
        pick(pay, "Online payment");
        tap(pay.findViewById(R.id.btn_pay));
        tap("OK");
        assertTrue(screen().contains("Pay online"));
        tap("Continue");
        return (AchPayInfoDialogFragment) AppHarness.top(main).getChildFragmentManager().findFragmentByTag("CoursePayFragment");
    }

    private static void fillContact(View form) {
        fill(form, R.id.edit_name, "Amy");
        fill(form, R.id.edit_phone, AppHarness.ACCOUNT);
        fill(form, R.id.edit_email, "amy.lee@example.com");
    }

    /** From a booking record back to the tabs, then to another class's page, as a search result opens it. */
    private static void reopen(MainActivity main, String scheduleId) throws Exception {
        back(main);
        main.showCourseReserve(scheduleId);
        AppHarness.settle();
    }

    /** Back to the tabs. */
    private static void back(MainActivity main) throws Exception {
        while (main.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            main.onBackPressed();
            AppHarness.settle();
        }
    }

    /** The MY tab's appointment records. */
    private static View openRecords(MainActivity main) throws Exception {
        main.selectTab(MainActivity.MainTab.MY, false);
        AppHarness.settle();
        for (View window : windows()) {
            View grid = window.findViewById(R.id.appointment_record_calendar_gridview);
            if (grid != null && grid.isShown()) {
                return (View) grid.getParent().getParent();
            }
        }
        throw new AssertionError("no appointment records on screen");
    }

    /** Taps the day's cell in the records' month grid; answers whether the cell is marked as booked. */
    private static boolean pickDay(View records, LocalDate day) throws Exception {
        GridView grid = records.findViewById(R.id.appointment_record_calendar_gridview);
        CalendarAdapter month = (CalendarAdapter) grid.getAdapter();
        YearMonth shown;
        while (!(shown = YearMonth.of(Integer.parseInt(month.getYear()), Integer.parseInt(month.getMonth()))).equals(YearMonth.from(day))) {
            tap(records.findViewById(shown.isBefore(YearMonth.from(day)) ? R.id.next_month : R.id.pre_month));
        }
        // Cells of the month run from the first "1" to the last day; the days around belong to other months.
        int first = -1;
        for (int i = 0; i < grid.getCount(); i++) {
            String text = month.getCell(i).split("\\.")[0];
            if (first < 0 && text.equals("1")) {
                first = i;
            }
        }
        int position = first + day.getDayOfMonth() - 1;
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        AppHarness.settle();
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_calendar_booking).getVisibility() == View.VISIBLE;
    }

    /** Picks the row of the point-type list, unless it is the one already selected. */
    private static void pick(View pay, String point) throws Exception {
        View row = find(pay, point);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        if (!row.isSelected()) {
            tap(row);
        }
    }

    /** Whether the view draws at the point given as fractions of its width and height. */
    private static boolean drawsAt(View view, float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return Color.alpha(bitmap.getPixel((int) (x * view.getWidth()), (int) (y * view.getHeight()))) > 0;
    }

    private static void fill(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static String error(View form, int id) {
        CharSequence error = ((TextInputLayout) form.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static List<Boolean> checked(View root, String... texts) {
        List<Boolean> list = new ArrayList<>();
        for (String text : texts) {
            list.add(((android.widget.CompoundButton) find(root, text)).isChecked());
        }
        return list;
    }


    /** Windows left by the activities of earlier tests. */
    private static final List<View> stale = new ArrayList<>();

    /** The root views of every window shown, the topmost first. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> list = new ArrayList<>((List<View>) views.get(instance));
        Collections.reverse(list);
        list.removeIf(view -> !view.isShown() || stale.contains(view));
        return list;
    }

    /** All the texts the windows show, the topmost window first. */
    private static List<String> screen() throws Exception {
        List<String> texts = new ArrayList<>();
        for (View window : windows()) {
            texts.addAll(AppHarness.texts(window));
        }
        return texts;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text in the topmost window that shows it, as a finger would, then lets the app settle. */
    private static void tap(String text) throws Exception {
        tap(onScreen(text));
    }

    /** The shown view with the text, in the topmost window that has one. */
    private static View onScreen(String text) throws Exception {
        for (View window : windows()) {
            // The screen in front covers the tab pages behind it.
            View front = window.findViewById(R.id.main_root);
            View view = front != null ? find(front, text) : null;
            view = view != null ? view : find(window, text);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no \"" + text + "\" on screen: " + screen());
    }

    /** A touch lands on the innermost clickable view under the finger. */
    private static void tap(View view) throws Exception {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view + " is enabled", view.isEnabled());
        view.performClick();
        AppHarness.settle();
    }

    /** The device calendar: one calendar the member can write to, and the events put into it. */
    public static class CalendarProvider extends ContentProvider {
        final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            if (uri.getPath().startsWith("/calendars")) {
                cursor.addRow(new Object[]{1L});
                return cursor;
            }
            // The app asks by title, start and end.
            for (int i = 0; i < events.size(); i++) {
                ContentValues event = events.get(i);
                if (event.getAsString(CalendarContract.Events.TITLE).equals(args[0])
                        && event.getAsString(CalendarContract.Events.DTSTART).equals(args[1])
                        && event.getAsString(CalendarContract.Events.DTEND).equals(args[2])) {
                    cursor.addRow(new Object[]{i + 1L});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            events.add(values);
            return ContentUris.withAppendedId(uri, events.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
