package com.galdetia.doraemon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.myaccount.MyAccountInfoFragment;
import com.galdetia.doraemon.ui.programdetail.passcard.PasscardDialogFragment;
import com.galdetia.doraemon.ui.programdetail.ticket.ProgramTermFragment;
import com.galdetia.doraemon.dialog2.WarnDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {
    static MainActivity start() throws Exception {
        try {
            return AppHarness.launch();
        } catch (AssertionError slowFirstStart) {
            return AppHarness.launch();
        }
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    static <T extends Fragment> T find(MainActivity main, Class<T> type) {
        return find(main.getSupportFragmentManager(), type);
    }

    /** Taps the view showing the text, or the nearest clickable parent of it. */
    static void tap(View root, String text) throws Exception {
        View view = withText(root, text);
        if (view == null) throw new AssertionError("no view shows " + text + " in " + AppHarness.texts(root));
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        AppHarness.settle();
    }

    static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void login(MainActivity main, String account) throws Exception {
        main.selectTab(MainActivity.MainTab.MY, false);
        AppHarness.settle();
        com.galdetia.doraemon.login.LoginDialogFragment dialog = (com.galdetia.doraemon.login.LoginDialogFragment) main.getSupportFragmentManager().findFragmentByTag("MainActivity");
        View view = dialog.getView();
        ((android.widget.EditText) view.findViewById(R.id.edittext_account)).setText(account);
        ((android.widget.EditText) view.findViewById(R.id.edittext_password)).setText(AppHarness.PASSWORD);
        view.findViewById(R.id.btn_start_use).performClick();
        AppHarness.settle(() -> com.galdetia.doraemon.calendar.PrefsUtil.get(main, "sessionId", "string") != null);
        AppHarness.settle();
    }

    @Test
    public void profile() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity main = start();
        login(main, "0933222111");
        main.findViewById(R.id.imgMyInfo).performClick();
        AppHarness.settle();
        Fragment p = main.getSupportFragmentManager().findFragmentById(R.id.main_root);
        View v = p.getView();
        System.out.println("PROFILE " + p + AppHarness.texts(v));
        ((android.widget.EditText) v.findViewById(R.id.editText_name)).setText("Cara Wu");
        v.findViewById(R.id.editText_sex).performClick();
        AppHarness.settle();
        android.app.AlertDialog sex = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("SEXDLG " + AppHarness.texts(sex.getWindow().getDecorView()));
        org.robolectric.Shadows.shadowOf(sex).clickOnItem(1);
        AppHarness.settle();
        v.findViewById(R.id.editText_birthday).performClick();
        AppHarness.settle();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        date.updateDate(1995, 5, 20);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle();
        ((android.widget.EditText) v.findViewById(R.id.editText_email)).setText("cara@example.com");
        v.findViewById(R.id.editText_city).performClick();
        AppHarness.settle();
        com.galdetia.doraemon.dialog.calendar.TextPickerFragment city = find(main, com.galdetia.doraemon.dialog.calendar.TextPickerFragment.class);
        ((android.widget.NumberPicker) city.getView().findViewById(R.id.item_picker)).setValue(3);
        city.getView().findViewById(R.id.picker_confirm).performClick();
        AppHarness.settle();
        ((android.widget.EditText) v.findViewById(R.id.editText_address)).setText("7F,1Lake");
        ((android.widget.EditText) v.findViewById(R.id.editText_contact_name)).setText("Dan");
        ((android.widget.EditText) v.findViewById(R.id.editText_contact_phone)).setText("0911222333");
        System.out.println("FILLED " + AppHarness.texts(v));
        v.findViewById(R.id.txt_member_save).performClick();
        AppHarness.settle();
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        WarnDialogFragment w = find(main, WarnDialogFragment.class);
        System.out.println("WARN " + (w == null ? null : AppHarness.texts(w.getView())));
        if (w != null) tap(w.getView(), main.getString(R.string.default_text_determine));
        System.out.println("AFTER " + main.getSupportFragmentManager().findFragmentById(R.id.main_root) + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.imgMyInfo).performClick();
        AppHarness.settle();
        p = main.getSupportFragmentManager().findFragmentById(R.id.main_root);
        System.out.println("RELOAD " + p + AppHarness.texts(p.getView()));
    }

    @Test
    public void seededSave() throws Exception {
        MainActivity main = start();
        AppHarness.login(main);
        main.findViewById(R.id.imgMyInfo).performClick();
        AppHarness.settle();
        Fragment p = main.getSupportFragmentManager().findFragmentById(R.id.main_root);
        View v = p.getView();
        ((android.widget.EditText) v.findViewById(R.id.editText_email)).setText("amy@example.org");
        v.findViewById(R.id.txt_member_save).performClick();
        AppHarness.settle();
        System.out.println("SEEDTOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + main.getSupportFragmentManager().findFragmentById(R.id.main_root) + AppHarness.texts(v));
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = start();
        AppHarness.login(main);
        MyAccountInfoFragment account = find(main, MyAccountInfoFragment.class);
        View av = account.getView();
        System.out.println("ACCOUNT " + AppHarness.texts(av));
        tap(av, "Points card");
        WarnDialogFragment warn = find(main, WarnDialogFragment.class);
        System.out.println("WARN " + AppHarness.texts(warn.getView()));
        tap(warn.getView(), "Show pass card");
        PasscardDialogFragment pd = find(main, PasscardDialogFragment.class);
        System.out.println("PASSCARD " + AppHarness.texts(pd.getView()));
        pd.dismiss();
        AppHarness.settle();
        tap(av, "Beginner Foundations, spring term");
        ProgramTermFragment pt = find(main, ProgramTermFragment.class);
        System.out.println("TICKET " + AppHarness.texts(pt.getView()));
        pt.dismiss();
        AppHarness.settle();
        tap(av, "Beginner Foundations, summer term");
        pt = find(main, ProgramTermFragment.class);
        System.out.println("TICKET2 " + AppHarness.texts(pt.getView()));
        pt.dismiss();
        AppHarness.settle();
        tap(av, "Voided tickets");
        System.out.println("VOIDED " + AppHarness.texts(main.getSupportFragmentManager().findFragmentById(R.id.main_root).getView()));
        main.onBackPressed();
        AppHarness.settle();
        main.findViewById(R.id.my_card_detail).performClick();
        AppHarness.settle();
        Fragment rec = main.getSupportFragmentManager().findFragmentById(R.id.main_root);
        System.out.println("PCREC " + rec + AppHarness.texts(rec.getView()));
        tap(rec.getView(), "Points card · Purchase +150");
        for (Fragment f : rec.getChildFragmentManager().getFragments()) for (Fragment g : f.getChildFragmentManager().getFragments()) System.out.println("PCDETAIL " + g + AppHarness.texts(g.getView()));
        main.onBackPressed();
        AppHarness.settle();
        main.onBackPressed();
        AppHarness.settle();
        main.findViewById(R.id.my_ticket_detail).performClick();
        AppHarness.settle();
        rec = main.getSupportFragmentManager().findFragmentById(R.id.main_root);
        System.out.println("TKREC " + rec + AppHarness.texts(rec.getView()));
        main.onBackPressed();
        AppHarness.settle();
        main.findViewById(R.id.imgMyInfo).performClick();
        AppHarness.settle();
        rec = main.getSupportFragmentManager().findFragmentById(R.id.main_root);
        System.out.println("PROFILE " + rec + AppHarness.texts(rec.getView()));
        main.showPasscardInfos();
        AppHarness.settle();
        rec = main.getSupportFragmentManager().findFragmentById(R.id.main_root);
        System.out.println("PASSLIST " + rec + AppHarness.texts(rec.getView()));
    }
}
