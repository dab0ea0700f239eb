/*
 * These tests drive the account profile form through its views and check what the server keeps by
 * reopening the form. openProfile taps the account page's image and returns the edit form's view.
 * save resets the toast record, taps Save and returns the toast that save produced. Each test
 * launches the app, logs in and opens the form. It edits fields, saves through the warning or
 * error paths, then calls openProfile again, because a save or a confirmed cancel closes the form.
 * The list of values read back follows the order in which the fields were filled.
 */
package com.galdetia.doraemon;

import static com.galdetia.doraemon.AppHarness.fragment;
import static com.galdetia.doraemon.AppHarness.rowTexts;
import static com.galdetia.doraemon.AppHarness.tapText;
import static com.galdetia.doraemon.AppHarness.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.dialog.calendar.TextPickerFragment;
import com.galdetia.doraemon.dialog.password.ChangePasswordDialog;
import com.galdetia.doraemon.dialog2.WarnDialogFragment;
import com.galdetia.doraemon.member.edit.EditMemberInfoFragment;
import com.galdetia.doraemon.member.edit.MemberPartnerFragment;
import com.galdetia.doraemon.myaccount.MyAccountInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/**
 * The profile page of the account: the form filled from the server, edits checked and saved,
 * read back after a reload; partners and the change-password dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /** A member of the stand-in with an app account and no profile details yet. */
    private static final String NEW_MEMBER = "0933222111";

    /**
     * Settling lets the fragment transaction run before top(main) is checked. The assert message
     * prints whatever fragment is on top, so a wrong screen shows in the failure. The returned
     * view belongs to this form only: once the form closes, callers must open it again rather than
     * reuse the old view.
     */
    private static View openProfile(MainActivity main) throws Exception {
        fragment(main, MyAccountInfoFragment.class).getView().findViewById(R.id.imgMyInfo).performClick();
        AppHarness.settle();
        assertTrue(String.valueOf(top(main)), top(main) instanceof EditMemberInfoFragment);
        return top(main).getView();
    }

    /**
     * The cast to EditText happens on return, so an id of another view type fails here with a
     * ClassCastException.
     */
    private static EditText field(View form, int id) {
        return form.findViewById(id);
    }

    /**
     * Month is 1-based here but 0-based in DatePickerDialog.updateDate. For example, (1995, 6, 20)
     * sets month 5, which the form shows back as "1995-06-20". The cast assumes the tap on the
     * birthday field opened a DatePickerDialog as the latest dialog.
     */
    private static void pickBirthday(View form, int year, int month, int day) throws Exception {
        form.findViewById(R.id.editText_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle();
    }

    /** Taps Save; the toast it shows, or null. */
    private static String save(View form) throws Exception {
        // Without this reset, a toast from an earlier step would be returned. After the reset, a
        // save that shows no toast yields null.
        ShadowToast.reset();
        form.findViewById(R.id.txt_member_save).performClick();
        AppHarness.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void profileEditsAreSavedAndReadBackAfterAReload() throws Exception {
        MainActivity main = AppHarness.launch();
        AppHarness.login(main, NEW_MEMBER);
        View form = openProfile(main);
        field(form, R.id.editText_name).setText("王小明");
        form.findViewById(R.id.editText_sex).performClick();
        // Item 1 of the sex list is the second entry, which the form shows back as "Mr".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickBirthday(form, 1995, 6, 20);
        field(form, R.id.editText_email).setText("ming@example.com");
        form.findViewById(R.id.editText_city).performClick();
        AppHarness.settle();
        // The city picker is a fragment, so it is looked up only after settling. Value 3 is the
        // picker's fourth entry, the city asserted after the reload.
        TextPickerFragment cities = fragment(main, TextPickerFragment.class);
        ((NumberPicker) cities.getView().findViewById(R.id.item_picker)).setValue(3);
        cities.getView().findViewById(R.id.picker_confirm).performClick();
        field(form, R.id.editText_address).setText("中山路7號");
        field(form, R.id.editText_contact_name).setText("王大明");
        field(form, R.id.editText_contact_phone).setText("0911222333");

        // The first save warns that name and birthday are then fixed.
        save(form);
        // Confirming the warning sends the save. The form then closes, which the next line checks.
        tapText(fragment(main, WarnDialogFragment.class).getView(), main.getString(R.string.default_text_determine));
        assertFalse(top(main) instanceof EditMemberInfoFragment);

        // Reopening loads the profile again from the server, so the values below are the ones that
        // were stored, not the ones left in the old views.
        form = openProfile(main);
        assertEquals(Arrays.asList("王小明", "Mr", "1995-06-20", "ming@example.com", "新北市", "中山路7號", "王大明", "0911222333"),
                Arrays.asList(field(form, R.id.editText_name).getText().toString(), field(form, R.id.editText_sex).getText().toString(),
                        field(form, R.id.editText_birthday).getText().toString(), field(form, R.id.editText_email).getText().toString(),
                        field(form, R.id.editText_city).getText().toString(), field(form, R.id.editText_address).getText().toString(),
                        field(form, R.id.editText_contact_name).getText().toString(),
                        field(form, R.id.editText_contact_phone).getText().toString()));
        // After the first save, name and birthday are locked, while email stays editable.
        assertFalse(field(form, R.id.editText_name).isEnabled());
        assertFalse(field(form, R.id.editText_birthday).isEnabled());
        assertTrue(field(form, R.id.editText_email).isEnabled());
    }

    @Test
    public void profileRefusesEmptyRequiredFieldsAndBadInput() throws Exception {
        MainActivity main = AppHarness.launch();
        AppHarness.login(main, NEW_MEMBER);
        View form = openProfile(main);
        TextView nameError = form.findViewById(R.id.textView_name_error);

        // An empty form gives the 16-words toast, and the name error shows the empty-input
        // message.
        assertEquals(main.getString(R.string.fragment_my_edit_please_key_in_16words), save(form));
        assertEquals(main.getString(R.string.message_input_error_empty), nameError.getText().toString());

        // Sixteen Chinese characters fill the name's 32 bytes; one more is too long.
        field(form, R.id.editText_name).setText("一二三四五六七八九十一二三四五六七");
        // Birthday and email are valid, so the name length is the only thing refused.
        pickBirthday(form, 1995, 6, 20);
        field(form, R.id.editText_email).setText("ming@example.com");
        assertEquals(main.getString(R.string.message_input_error_format), save(form));
        assertEquals(main.getString(R.string.message_input_error_input), nameError.getText().toString());
        field(form, R.id.editText_name).setText("一二三四五六七八九十一二三四五六");
        // A valid first save shows no toast, only the warning, so save returns null. The name
        // error is hidden again.
        assertNull(save(form));
        assertEquals(View.GONE, nameError.getVisibility());
        // Dismissing the warning instead of confirming it sends nothing and keeps the form open
        // for the checks below.
        fragment(main, WarnDialogFragment.class).dismiss();
        AppHarness.settle();

        // An address with no dot after the domain is refused as a format error.
        field(form, R.id.editText_email).setText("ming@example");
        assertEquals(main.getString(R.string.message_input_error_format), save(form));
        field(form, R.id.editText_email).setText("ming@example.com");
        // A birthday after today is refused with the birthday message. The next pick restores a
        // valid date so the later checks test only the phone.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        pickBirthday(form, tomorrow.getYear(), tomorrow.getMonthValue(), tomorrow.getDayOfMonth());
        assertEquals(main.getString(R.string.message_input_error_birthday), save(form));
        pickBirthday(form, 1995, 6, 20);
        // A hyphen gives the format error, and spaces give their own message, so each rule is
        // checked on its own.
        field(form, R.id.editText_contact_phone).setText("0911-222");
        assertEquals(main.getString(R.string.message_input_error_format), save(form));
        field(form, R.id.editText_contact_phone).setText("0911 222 333");
        assertEquals(main.getString(R.string.message_input_error_space), save(form));

        // Nothing refused reached the server.
        form.findViewById(R.id.img_cancel).performClick();
        // Cancel asks first, and confirming leaves without saving.
        AppHarness.settle();
        tapText(fragment(main, WarnDialogFragment.class).getView(), main.getString(R.string.default_text_determine));
        // An empty, still-enabled name shows the profile was never confirmed on the server.
        form = openProfile(main);
        assertEquals("", field(form, R.id.editText_name).getText().toString());
        assertTrue(field(form, R.id.editText_name).isEnabled());
    }

    @Test
    public void confirmedFieldsStayFixedAndPartnersAndPasswordOpen() throws Exception {
        MainActivity main = AppHarness.launch();
        // Login without an account logs in the seeded member, whose profile is already confirmed,
        // so name, sex and contact name come locked.
        AppHarness.login(main);
        View form = openProfile(main);
        assertEquals("Amy Lee", field(form, R.id.editText_name).getText().toString());
        assertFalse(field(form, R.id.editText_name).isEnabled());
        assertFalse(field(form, R.id.editText_sex).isEnabled());
        assertFalse(field(form, R.id.editText_contact_name).isEnabled());

        form.findViewById(R.id.txt_member_partner).performClick();
        AppHarness.settle();
        // Each partner row gives its name, title and birthday, in that order.
        List<String> partners = rowTexts(fragment(main, MemberPartnerFragment.class).getView().findViewById(R.id.recycler_partner));
        assertEquals(List.of("Cathy Lee", "Ms", "1992-08-01"), partners);
        fragment(main, MemberPartnerFragment.class).dismiss();
        // The change-password dialog only has to open; it is dismissed again before the form is
        // used.
        form.findViewById(R.id.btn_change_password).performClick();
        AppHarness.settle();
        assertNotNull(fragment(main, ChangePasswordDialog.class));
        fragment(main, ChangePasswordDialog.class).dismiss();
        AppHarness.settle();

        // Leaving with a change asks first; saving keeps it.
        field(form, R.id.editText_email).setText("amy@example.org");
        form.findViewById(R.id.img_cancel).performClick();
        AppHarness.settle();
        List<String> warning = AppHarness.texts(fragment(main, WarnDialogFragment.class).getView());
        // Leaving with an unsaved change brings up the warning with the unsaved-change text.
        // Dismissing it keeps the form and the typed email.
        assertTrue(warning.toString(), warning.contains(main.getString(R.string.fragment_my_dialog_context_04)));
        fragment(main, WarnDialogFragment.class).dismiss();
        AppHarness.settle();
        // A confirmed profile saves without the first-save warning: the success toast shows and
        // the form closes at once.
        assertEquals(main.getString(R.string.fragment_my_edit_save_success), save(form));
        assertFalse(top(main) instanceof EditMemberInfoFragment);
        assertEquals("amy@example.org", field(openProfile(main), R.id.editText_email).getText().toString());
    }
}
