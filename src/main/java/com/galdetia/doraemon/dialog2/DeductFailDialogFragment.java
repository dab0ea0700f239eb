/*
 * Shows a centred popup explaining why a deduction failed, with the message chosen by the reason
 * code in a CoverRemindResponse, and offers one follow-up action. The confirm button either
 * switches MainActivity to its MY tab or opens a pass-card or term/ticket dialog for the
 * response's program, and then closes this popup. The data arrives only through the constructor,
 * so an instance built with the no-arg constructor, as the framework does when restoring
 * fragments, has no data and closes itself as soon as its view is created.
 */
package com.galdetia.doraemon.dialog2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.cover.CoverRemindResponse;
import com.galdetia.doraemon.dialog.BaseDialogFragment;
import com.galdetia.doraemon.ui.programdetail.passcard.PasscardDialogFragment;
import com.galdetia.doraemon.ui.programdetail.ticket.ProgramTermFragment;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;

public class DeductFailDialogFragment extends BaseDialogFragment {
    public static final String TAG = DeductFailDialogFragment.class.getSimpleName();

    /**
     * Null when the no-arg constructor was used; onViewCreated dismisses in that case before any
     * field is read.
     */
    private final CoverRemindResponse deductInfo;

    public DeductFailDialogFragment(CoverRemindResponse deductInfo) {
        this.deductInfo = deductInfo;
    }

    public DeductFailDialogFragment() {
        this.deductInfo = null;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public double getWidthRatio() {
        return 0.7;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog window already exists here, so its background is made transparent to let the
        // layout's own shape show, and it is sized to wrap the content.
        Window window = getDialog().getWindow();
        View contentView = inflater.inflate(R.layout.dialog_fragment_deduct_fail, (ViewGroup) window.findViewById(android.R.id.content), false);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        return contentView;
    }

    @Override
    public void onViewCreated(View inflate, Bundle savedInstanceState) {
        super.onViewCreated(inflate, savedInstanceState);
        if (deductInfo == null) {
            dismiss();
            return;
        }

        ImageView closeView = (ImageView) inflate.findViewById(R.id.img_deduct_fail_close);
        closeView.setOnClickListener(this::dismissDialog);

        TextView contentView = (TextView) inflate.findViewById(R.id.tv_deduct_fail_content);
        String title = "", subtitle = "";
        // Any reason other than the three codes below leaves both title and subtitle blank in the
        // formatted message.
        switch (deductInfo.getReason()) {
            case "COURSE_AND_PLAN":
                title = getString(R.string.dialog_deduct_content_courseandpasscard);
                subtitle = getString(R.string.dialog_deduct_content_courseandpasscard_detail);
                break;

            case "PLAN":
                title = getString(R.string.dialog_deduct_content_passcard);
                subtitle = getString(R.string.dialog_deduct_content_passcard_detail);
                break;

            case "COURSE":
                title = getString(R.string.dialog_deduct_content_course);
                subtitle = getString(R.string.dialog_deduct_content_course_detail);
                break;
        }

        // The resource is formatted with the title first and the subtitle second.
        contentView.setText(getString(R.string.dialog_deduct_fail_content, title, subtitle));

        TextView buttonView = (TextView) inflate.findViewById(R.id.tv_deduct_fail_button);
        // The same theme colour is used for both states, so the button looks the same whether
        // enabled or not.
        ViewUtils.setBackground(buttonView, DrawableUtils.createEnabledSelector(50, Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));
        buttonView.setOnClickListener(this::onConfirmClick);
    }

    private void dismissDialog(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {

        // The checks run in order, so going to the MY page takes precedence over the pass-card
        // case, and anything else opens the term or ticket dialog; the cast requires the host
        // activity to be MainActivity.
        if (deductInfo.shouldGoToMyPage()) {
            ((MainActivity) getActivity()).selectTabAndScroll(MainActivity.MainTab.MY, 0);
        } else if (deductInfo.isPassCard()) {
            PasscardDialogFragment passcardDialog = new PasscardDialogFragment();
            passcardDialog.setTitle(getString(R.string.fragment_program_passcard_title));
            passcardDialog.setProgram(deductInfo.getProgram());
            // Both follow-up dialogs are shown under this class's TAG.
            passcardDialog.show(getFragmentManager(), TAG);
        } else {
            ProgramTermFragment term = new ProgramTermFragment();
            if (deductInfo.isTerm()) {
                term.setTitle(getString(R.string.fragment_program_term_title));
            } else {
                term.setTitle(getString(R.string.fragment_program_ticket_title));
            }
            term.setProgram(deductInfo.getProgram());
            term.show(getFragmentManager(), TAG);
        }
        // Dismisses after starting the follow-up dialog or tab switch.
        dismiss();
    }
}
