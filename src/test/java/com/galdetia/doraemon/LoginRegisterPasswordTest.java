/*
 * Robolectric tests of the account flows: login and logout, registration, member verification,
 * forgotten-password reset and password change. Each test starts a fresh MainActivity through
 * launch(), which keeps the StubServer so the verification codes it issued can be read. Tests
 * drive real widgets through type and tap, where tap waits for the app to settle. Results are
 * checked through the sessionId and member_account prefs, visible texts, toasts, dialogs, selected
 * tabs and the current step page. The register, verify and forgot-password dialogs are
 * StepFragments whose phone, code and password pages are at indexes 0, 1 and 2. The helpers at the
 * end walk those pages in that order.
 */
package com.galdetia.doraemon;

import static com.galdetia.doraemon.AppHarness.dialogTexts;
import static com.galdetia.doraemon.AppHarness.fragment;
import static com.galdetia.doraemon.AppHarness.tapText;
import static com.galdetia.doraemon.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.course2.CourseAllFragment;
import com.galdetia.doraemon.course2.CourseAllFragment2;
import com.galdetia.doraemon.dialog.password.ChangePasswordDialog;
import com.galdetia.doraemon.dialog.password.ForgetPasswordDialog;
import com.galdetia.doraemon.dialog2.HintDialogFragment;
import com.galdetia.doraemon.dialog2.WarnDialogFragment;
import com.galdetia.doraemon.ui.gift.GiftBoxFragment;
import com.galdetia.doraemon.login.LoginDialogFragment;
import com.galdetia.doraemon.login.verify.VerifyMemberFragment;
import com.galdetia.doraemon.member.edit.EditMemberInfoFragment;
import com.galdetia.doraemon.myaccount.MyAccountInfoFragment;
import com.galdetia.doraemon.register.account.PasswordRegisterStepFragment;
import com.galdetia.doraemon.register.account.RegisterAccountDialogFragment;
import com.galdetia.doraemon.registration.step.PasswordStepFragment;
import com.galdetia.doraemon.registration.step.PhoneStepFragment;
import com.galdetia.doraemon.registration.step.VerifyStepFragment;
import com.galdetia.doraemon.stub.StubServer;
import com.galdetia.doraemon.ui.step.StepFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Logging in and out, registering, verifying a member, and the forgotten and changed
 * password, each driven from the app's start against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterPasswordTest {
    /**
     * The stub has no account for this phone, so registering with it goes ahead.
     */
    private static final String NEW_PHONE = "0955000111";
    /**
     * The stub knows this member but it has not been verified, so registration redirects it to
     * verification.
     */
    private static final String UNVERIFIED_MEMBER = "0987654321";

    /**
     * Set by launch(), which each test calls first. sendPhoneAndTypeCode and the code test read
     * lastCode from it, so those helpers cannot be static.
     */
    private StubServer server;

    private MainActivity launch() throws Exception {
        // server() puts the stand-in back to its data file, so it is kept here and not asked again.
        server = AppHarness.server();
        // start(null) gives an activity with no session.
        return AppHarness.start(null);
    }

    @Test
    public void loginFromTheGiftBoxRemembersThePasswordAndLogoutClearsTheSession() throws Exception {
        MainActivity main = launch();
        // Logged out, the gift box brings up the login dialog. After a successful login the gift
        // box itself is on main_root.
        tap(AppHarness.home(main).getView().findViewById(R.id.img_gift_box));
        LoginDialogFragment login = fragment(main, LoginDialogFragment.class);
        View form = login.getView();
        type(form, R.id.edittext_account, AppHarness.ACCOUNT);
        type(form, R.id.edittext_password, AppHarness.PASSWORD);
        // Ticking remember-password makes the login form after logout come back filled.
        tap(form.findViewById(R.id.chk_remember_pwd));
        tap(form.findViewById(R.id.btn_start_use));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof GiftBoxFragment);

        main.onBackPressed();
        main.selectTab(MainActivity.MainTab.MY, false);
        AppHarness.settle();
        View account = fragment(main, MyAccountInfoFragment.class).getView();
        assertTrue(AppHarness.texts(account).contains("Amy Lee"));

        // Confirming logout in the warning dialog clears the stored sessionId.
        tap(account.findViewById(R.id.imgLogOut));
        tapText(fragment(main, WarnDialogFragment.class).getView(), main.getString(R.string.default_text_determine));
        assertNull(PrefsUtil.get(main, "sessionId", "string"));
        // The MY tab asks for a login again, with the remembered account and password filled in.
        form = fragment(main, LoginDialogFragment.class).getView();
        assertEquals(AppHarness.ACCOUNT, text(form, R.id.edittext_account));
        assertEquals(AppHarness.PASSWORD, text(form, R.id.edittext_password));
        assertTrue(((CheckBox) form.findViewById(R.id.chk_remember_pwd)).isChecked());
        // Cancelling returns to INDEX. Both the currentTab field and the tab strip's selected
        // position are checked.
        tap(form.findViewById(R.id.img_cancel));
        assertEquals(MainActivity.MainTab.INDEX, main.currentTab);
        assertEquals(main.indexOfTab(MainActivity.MainTab.INDEX), main.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void theBookingButtonAsksForLoginAndCanBeUsedAfterIt() throws Exception {
        MainActivity main = launch();
        main.selectTab(MainActivity.MainTab.COURSE, false);
        AppHarness.settle();
        RecyclerView classes = null;
        // The day page with the user-visible hint is taken. If none matches, classes stays null
        // and the measure below throws NullPointerException.
        for (Fragment day : fragment(main, CourseAllFragment.class).getChildFragmentManager().getFragments()) {
            if (day instanceof CourseAllFragment2 && day.getUserVisibleHint()) {
                classes = day.getView().findViewById(R.id.course_all_data_list);
            }
        }
        // Laid out tall enough to show every class of the day; the last (Yin & Restore, daily at
        // 21:15) opens the class page, where the first (Hatha Flow) opens its web page.
        classes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        // An exact 1080 by 8000 size makes the RecyclerView lay out a child for every class. At
        // its default size getChildCount() could cover only some of them.
        classes.layout(0, 0, 1080, 8000);
        tap(classes.getChildAt(classes.getChildCount() - 1));
        Fragment course = main.getSupportFragmentManager().findFragmentById(R.id.main_root);
        View book = course.getView().findViewById(R.id.btn_booking);
        // Logged out, the booking button opens the login dialog instead of booking.
        tap(book);

        View form = fragment(main, LoginDialogFragment.class).getView();
        type(form, R.id.edittext_account, AppHarness.ACCOUNT);
        type(form, R.id.edittext_password, AppHarness.PASSWORD);
        tap(form.findViewById(R.id.btn_start_use));
        assertNotNull(PrefsUtil.get(main, "sessionId", "string"));
        // The same class-page instance is still on main_root, so the login did not replace it.
        assertTrue(course == main.getSupportFragmentManager().findFragmentById(R.id.main_root));
        assertTrue("the class page is reloaded and can be booked", book.isEnabled());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndCancelReturnsToThePreviousTab() throws Exception {
        MainActivity main = launch();
        main.selectTab(MainActivity.MainTab.COURSE, false);
        main.selectTab(MainActivity.MainTab.MY, false);
        AppHarness.settle();
        View form = fragment(main, LoginDialogFragment.class).getView();
        type(form, R.id.edittext_account, AppHarness.ACCOUNT);
        // A 7-character password keeps the button disabled; 8 characters enable it.
        type(form, R.id.edittext_password, "yoga123");
        assertFalse("a password under 8 characters cannot be sent", form.findViewById(R.id.btn_start_use).isEnabled());
        type(form, R.id.edittext_password, "yoga12345");
        // The password is long enough but wrong, so the server's error shows in a dialog and no
        // session is stored.
        tap(form.findViewById(R.id.btn_start_use));
        assertTrue(dialogTexts().contains("Wrong password"));
        assertNull(PrefsUtil.get(main, "sessionId", "string"));
        assertTrue("the form can be used again", form.findViewById(R.id.btn_start_use).isEnabled());

        // Cancel returns to COURSE, the tab selected before MY opened the login.
        tap(form.findViewById(R.id.img_cancel));
        assertEquals(MainActivity.MainTab.COURSE, main.currentTab);
        assertEquals(main.indexOfTab(MainActivity.MainTab.COURSE), main.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void registerLogsTheNewMemberInAndSavesTheProfile() throws Exception {
        MainActivity main = launch();
        RegisterAccountDialogFragment register = openRegister(openLogin(main));
        sendPhoneAndCode(register, NEW_PHONE);
        View form = page(register, PasswordRegisterStepFragment.class);
        // fillProfile fills every field and ticks the privacy box, so completing should log the
        // new member in.
        fillProfile(form, "newpass99");
        tap(form.findViewById(R.id.btn_step_complete));

        assertFalse(register.isAdded());
        assertNotNull(PrefsUtil.get(main, "sessionId", "string"));
        // The registered phone becomes the stored member account.
        assertEquals(NEW_PHONE, PrefsUtil.get(main, "member_account", "string"));
        // The profile saved after the login is what the account page and the profile page show.
        List<String> account = AppHarness.texts(fragment(main, MyAccountInfoFragment.class).getView());
        assertTrue(account.toString(), account.contains("CaraChen"));
        // A new member has no tickets, so the account page shows the no-data text.
        assertTrue(account.toString(), account.contains(main.getString(R.string.fragment_available_ticket_no_data)));
        tap(fragment(main, MyAccountInfoFragment.class).getView().findViewById(R.id.imgMyInfo));
        List<String> profile = AppHarness.texts(main.getSupportFragmentManager().findFragmentById(R.id.main_root).getView());
        assertTrue(profile.toString(), profile.containsAll(List.of(NEW_PHONE, "CaraChen", "1995-05-17", "cara@example.com", "0933444555")));
    }

    @Test
    public void leavingWhileTheRegistrationCodeIsCheckedLetsTheAnswerGo() throws Exception {
        MainActivity main = launch();
        RegisterAccountDialogFragment register = openRegister(openLogin(main));
        View code = sendPhoneAndTypeCode(register, NEW_PHONE);
        // The code is sent and the activity destroyed inside beforeTheAnswers, before the check is
        // answered. The test has no assertion and fails only if something throws.
        AppHarness.beforeTheAnswers(() -> {
            AppHarness.tap(code.findViewById(R.id.btn_step_next));
            AppHarness.destroy();
        });
    }

    @Test
    public void registerFormRefusesMissingAndMalformedFields() throws Exception {
        MainActivity main = launch();
        RegisterAccountDialogFragment register = openRegister(openLogin(main));
        sendPhoneAndCode(register, NEW_PHONE);
        View form = page(register, PasswordRegisterStepFragment.class);
        // Completion stays disabled until the privacy box is ticked.
        assertFalse("the privacy box is not ticked yet", form.findViewById(R.id.btn_step_complete).isEnabled());

        type(form, R.id.edittext_password, "newpass99");
        // Only the password and privacy box are set, so the empty name brings the toast and the
        // empty-field error text.
        tap(form.findViewById(R.id.chk_step_privacy));
        tap(form.findViewById(R.id.btn_step_complete));
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.message_input_error_empty), text(form, R.id.textView_name_error));

        // fillProfile with the 5-character password "short" brings the length toast, and the name
        // with a space shows the name error.
        fillProfile(form, "short");
        type(form, R.id.editText_name, "Cara Chen");
        tap(form.findViewById(R.id.btn_step_complete));
        assertEquals(main.getString(R.string.message_input_error_length), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.findViewById(R.id.textView_name_error).getVisibility());

        // The name is now valid, but the email has no @ and the contact phone is 5 digits. The
        // format toast appears, the name error hides and both field errors show.
        type(form, R.id.edittext_password, "newpass99");
        type(form, R.id.editText_name, "CaraChen");
        type(form, R.id.editText_email, "cara.example.com");
        type(form, R.id.editText_contact_phone, "12345");
        tap(form.findViewById(R.id.btn_step_complete));
        assertEquals(main.getString(R.string.message_input_error_format), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.findViewById(R.id.textView_name_error).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.textView_email_error).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.textView_contact_phone_error).getVisibility());
        // The form stays on the password page (index 2) and no session is stored.
        assertEquals(2, register.getCurrentPage());
        assertNull(PrefsUtil.get(main, "sessionId", "string"));
    }

    @Test
    public void phonesOfTheWrongKindAreSentBetweenRegisterAndVerify() throws Exception {
        MainActivity main = launch();
        LoginDialogFragment login = openLogin(main);
        RegisterAccountDialogFragment register = openRegister(login);
        View phone = page(register, PhoneStepFragment.class);
        // The server calls this phone an unverified member. The hint dialog in the login's child
        // manager offers verification, which closes register and opens VerifyMemberFragment.
        type(phone, R.id.editText_phone, UNVERIFIED_MEMBER);
        tap(phone.findViewById(R.id.btn_step_next));
        tapText(fragment(login.getChildFragmentManager(), HintDialogFragment.class).getView(), "Verify membership");
        assertFalse(register.isAdded());
        VerifyMemberFragment verify = fragment(login.getChildFragmentManager(), VerifyMemberFragment.class);

        phone = page(verify, PhoneStepFragment.class);
        // The reverse case: a phone with no account sent to verify is offered registration.
        type(phone, R.id.editText_phone, NEW_PHONE);
        tap(phone.findViewById(R.id.btn_step_next));
        tapText(fragment(login.getChildFragmentManager(), HintDialogFragment.class).getView(), "Register");
        assertFalse(verify.isAdded());
        // The same register instance is added again, back at the phone page.
        assertTrue(register.isAdded());
        assertEquals(0, register.getCurrentPage());
        // No code was issued to the new phone, so neither step sent one.
        assertNull(server.lastCode(NEW_PHONE));
    }

    @Test
    public void verifyMemberSetsThePasswordAndLogsIn() throws Exception {
        MainActivity main = launch();
        LoginDialogFragment login = openLogin(main);
        // The verify-member button opens VerifyMemberFragment in the login dialog's child manager.
        tap(login.getView().findViewById(R.id.btn_certification_member));
        VerifyMemberFragment verify = fragment(login.getChildFragmentManager(), VerifyMemberFragment.class);
        sendPhoneAndCode(verify, UNVERIFIED_MEMBER);
        // Setting the password ends verification, closes the login dialog and logs the member in.
        setPassword(verify, "brian2025");

        assertFalse(login.isAdded());
        assertEquals(UNVERIFIED_MEMBER, PrefsUtil.get(main, "member_account", "string"));
        assertTrue(AppHarness.texts(fragment(main, MyAccountInfoFragment.class).getView()).contains("Brian Wu"));
    }

    @Test
    public void forgotPasswordSetsANewOneAndTheOldOneFails() throws Exception {
        MainActivity main = launch();
        LoginDialogFragment login = openLogin(main);
        tap(login.getView().findViewById(R.id.txt_forgot_password));
        ForgetPasswordDialog forget = fragment(login.getChildFragmentManager(), ForgetPasswordDialog.class);
        // The reset runs on the harness account; afterwards the old harness password must fail.
        sendPhoneAndCode(forget, AppHarness.ACCOUNT);
        setPassword(forget, "fresh5678");
        assertFalse(forget.isAdded());

        View form = login.getView();
        type(form, R.id.edittext_account, AppHarness.ACCOUNT);
        type(form, R.id.edittext_password, AppHarness.PASSWORD);
        tap(form.findViewById(R.id.btn_start_use));
        assertTrue(dialogTexts().contains("Wrong password"));
        assertNull(PrefsUtil.get(main, "sessionId", "string"));
        type(form, R.id.edittext_password, "fresh5678");
        tap(form.findViewById(R.id.btn_start_use));
        assertNotNull(PrefsUtil.get(main, "sessionId", "string"));
        // A successful login closes the login dialog.
        assertFalse(login.isAdded());
    }

    @Test
    public void aWrongCodeIsRefusedAndAResentCodeIsTheOneThatCounts() throws Exception {
        MainActivity main = launch();
        LoginDialogFragment login = openLogin(main);
        tap(login.getView().findViewById(R.id.txt_forgot_password));
        ForgetPasswordDialog forget = fragment(login.getChildFragmentManager(), ForgetPasswordDialog.class);
        View phone = page(forget, PhoneStepFragment.class);
        // The next button is disabled while the phone is empty.
        assertFalse("an empty phone cannot be sent", phone.findViewById(R.id.btn_step_next).isEnabled());
        type(phone, R.id.editText_phone, AppHarness.ACCOUNT);
        tap(phone.findViewById(R.id.btn_step_next));
        String first = server.lastCode(AppHarness.ACCOUNT);

        View code = page(forget, VerifyStepFragment.class);
        // The typed code always differs from the first: 111111 if the first was 000000, otherwise
        // 000000.
        type(code, R.id.editText_verify, first.equals("000000") ? "111111" : "000000");
        tap(code.findViewById(R.id.btn_step_next));
        // A wrong code shows a hint and leaves the dialog on the code page (index 1).
        assertTrue(AppHarness.texts(fragment(login.getChildFragmentManager(), HintDialogFragment.class).getView()).contains("Wrong code"));
        assertEquals(1, forget.getCurrentPage());

        tap(code.findViewById(R.id.btn_step_resend));
        // Resend disables itself for its countdown right after use.
        assertFalse("the resend waits for its countdown", code.findViewById(R.id.btn_step_resend).isEnabled());
        String second = server.lastCode(AppHarness.ACCOUNT);
        type(code, R.id.editText_verify, first);
        // If the resend issued a new code, the old one must now be refused. If the same code came
        // back, that check is skipped.
        if (!first.equals(second)) {
            tap(code.findViewById(R.id.btn_step_next));
            assertEquals(1, forget.getCurrentPage());
        }
        // The latest code moves the dialog to the password page.
        type(code, R.id.editText_verify, second);
        tap(code.findViewById(R.id.btn_step_next));
        assertEquals(2, forget.getCurrentPage());
    }

    @Test
    public void changePasswordLogsOutAndTheNewPasswordLogsIn() throws Exception {
        MainActivity main = launch();
        ChangePasswordDialog change = openChangePassword(main);
        type(change.getView(), R.id.editText_old_password, AppHarness.PASSWORD);
        type(change.getView(), R.id.editText_new_password, "change999");
        tap(change.getView().findViewById(R.id.edit_passwd_save));

        // A saved change ends the session, empties main_root, selects MY and shows the login form.
        assertNull(PrefsUtil.get(main, "sessionId", "string"));
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.main_root));
        assertEquals(main.indexOfTab(MainActivity.MainTab.MY), main.tabLayout.getSelectedTabPosition());
        View form = fragment(main, LoginDialogFragment.class).getView();
        type(form, R.id.edittext_account, AppHarness.ACCOUNT);
        type(form, R.id.edittext_password, "change999");
        tap(form.findViewById(R.id.btn_start_use));
        assertTrue(AppHarness.texts(fragment(main, MyAccountInfoFragment.class).getView()).contains("Amy Lee"));
    }

    @Test
    public void aWrongCurrentPasswordIsRefusedAndKeepsTheSession() throws Exception {
        MainActivity main = launch();
        ChangePasswordDialog change = openChangePassword(main);
        View form = change.getView();
        type(form, R.id.editText_old_password, "wrongold1");
        // A 6-character new password keeps save disabled.
        type(form, R.id.editText_new_password, "change");
        assertFalse("a new password under 8 characters cannot be saved", form.findViewById(R.id.edit_passwd_save).isEnabled());
        type(form, R.id.editText_new_password, "change999");
        tap(form.findViewById(R.id.edit_passwd_save));

        // The server's message shows, the dialog stays open and the session is kept.
        assertTrue(dialogTexts().contains("The current password is not correct."));
        assertTrue(change.isAdded());
        assertNotNull(PrefsUtil.get(main, "sessionId", "string"));
    }

    // ---- helpers ----


    private static LoginDialogFragment openLogin(MainActivity main) throws Exception {
        // Selecting MY without a session brings up the login dialog.
        main.selectTab(MainActivity.MainTab.MY, false);
        AppHarness.settle();
        return fragment(main, LoginDialogFragment.class);
    }

    /** The login dialog's "create account" opens the registration steps. */
    private static RegisterAccountDialogFragment openRegister(LoginDialogFragment login) throws Exception {
        tap(login.getView().findViewById(R.id.btn_create_account));
        return fragment(login.getChildFragmentManager(), RegisterAccountDialogFragment.class);
    }

    private static ChangePasswordDialog openChangePassword(MainActivity main) throws Exception {
        // The change-password dialog needs a session: the test logs in, opens the profile page,
        // then the dialog in that page's child manager.
        AppHarness.login(main);
        tap(fragment(main, MyAccountInfoFragment.class).getView().findViewById(R.id.imgMyInfo));
        EditMemberInfoFragment profile = (EditMemberInfoFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_root);
        tap(profile.getView().findViewById(R.id.btn_change_password));
        return fragment(profile.getChildFragmentManager(), ChangePasswordDialog.class);
    }

    /** The phone page and the code page of a three-step dialog, with the code the stand-in texted. */
    private void sendPhoneAndCode(StepFragment step, String phoneNumber) throws Exception {
        // Sending the code must move the dialog to page 2, the password page.
        tap(sendPhoneAndTypeCode(step, phoneNumber).findViewById(R.id.btn_step_next));
        assertEquals(2, step.getCurrentPage());
    }

    /** The phone page sent, and the code the stand-in texted typed in; the code page, not yet sent. */
    private View sendPhoneAndTypeCode(StepFragment step, String phoneNumber) throws Exception {
        View phone = page(step, PhoneStepFragment.class);
        // The phone is sent, the dialog must be on page 1, and then the code the server last
        // issued for that phone is typed in.
        type(phone, R.id.editText_phone, phoneNumber);
        tap(phone.findViewById(R.id.btn_step_next));
        assertEquals(1, step.getCurrentPage());
        View code = page(step, VerifyStepFragment.class);
        type(code, R.id.editText_verify, server.lastCode(phoneNumber));
        return code;
    }

    private static void setPassword(StepFragment step, String password) throws Exception {
        View page = page(step, PasswordStepFragment.class);
        type(page, R.id.edittext_password, password);
        // Completion stays disabled after the password is typed until the privacy box is ticked.
        assertFalse(page.findViewById(R.id.btn_step_complete).isEnabled());
        tap(page.findViewById(R.id.chk_step_privacy));
        tap(page.findViewById(R.id.btn_step_complete));
    }

    /** Every field the stand-in's constraints show, filled in well; the birthday through its picker. */
    private static void fillProfile(View form, String password) throws Exception {
        type(form, R.id.edittext_password, password);
        type(form, R.id.editText_name, "CaraChen");
        tap(form.findViewById(R.id.rbtn_miss));
        // The birthday field opens a DatePickerDialog. The date is set and confirmed with the
        // positive button.
        tap(form.findViewById(R.id.editText_birthday));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so the month argument 4 is the fifth month.
        picker.updateDate(1995, 4, 17);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        type(form, R.id.editText_email, "cara@example.com");
        type(form, R.id.editText_address, "中山路7號");
        type(form, R.id.editText_contact_name, "DanChen");
        type(form, R.id.editText_contact_phone, "0933444555");
        // tap toggles the checkbox, so it is tapped only when unchecked; a form where it was
        // already ticked stays ticked.
        CheckBox privacy = form.findViewById(R.id.chk_step_privacy);
        if (!privacy.isChecked()) {
            tap(privacy);
        }
    }

    private static View page(StepFragment step, Class<? extends Fragment> type) {
        // The class must match exactly, so subclasses don't count. With no matching page attached,
        // this throws AssertionError.
        for (Fragment page : step.getChildFragmentManager().getFragments()) {
            if (page.getClass() == type) {
                return page.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    /**
     * setText replaces the field's text directly without key events, and the field's text watchers
     * still run.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** A finger tap, then the app settles. */
    private static void tap(View view) throws Exception {
        // The tap is followed by settle() so the dialogs, fragments and server answers it starts
        // are in place before the next step.
        AppHarness.tap(view);
        AppHarness.settle();
    }
}
