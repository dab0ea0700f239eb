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
