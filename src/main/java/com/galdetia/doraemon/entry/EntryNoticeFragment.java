/*
 * Shows the store notice from preferences with an agreement checkbox and a next bar, all tinted in
 * the theme color. Pressing next records the notice date key only when the box is checked. It then
 * broadcasts ACTION_PASS_CARD_INFOS and leaves, whether the box is checked or not. The checkbox is
 * cleared on each open, so agreement must be given again on every visit.
 */
package com.galdetia.doraemon.entry;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.course2.CourseHomeFragment;

public class EntryNoticeFragment extends BaseFragment {
    private View rootView;
    private Context context;
    private CheckBox privacyCheckBox;
    /**
     * Shared by the cancel icon, the next bar and the confirm text, and dispatched on the clicked
     * view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_cancel:
                    getActivity().onBackPressed();
                    break;
                case R.id.llnext:
                    // The date key comes from CourseHomeFragment.buildNoticeDateKey and is saved
                    // under EntryNoticeConfirmDate, while the broadcast and back press below run
                    // either way.
                    if (privacyCheckBox.isChecked()) {
                        // store the notice confirm date in prefs
                        String noticeNextDate = CourseHomeFragment.buildNoticeDateKey();
                        PrefsUtil.putValue(context, "EntryNoticeConfirmDate", noticeNextDate, "string");

                    }
                    // broadcast and close fragment
                    Intent intent = new Intent(CourseHomeFragment.ACTION_PASS_CARD_INFOS);
                    getActivity().sendBroadcast(intent);
                    getActivity().onBackPressed();
                    break;
                case R.id.txtConfirm:
                    // Tapping the label text toggles the box just as tapping the box itself would.
                    if (privacyCheckBox.isChecked()) {
                        privacyCheckBox.setChecked(false);
                    } else {
                        privacyCheckBox.setChecked(true);
                    }
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_entry_notice, container, false);

        ImageView cancelButton = (ImageView) v.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(onClickListener);
        ViewUtils.setTint(cancelButton, Color.parseColor(AppConfig.themeColor));

        privacyCheckBox = (CheckBox) v.findViewById(R.id.chk_step_privacy);

        // The empty state set matches any state, so checked and unchecked both use the theme
        // color. The checked entry must come first to be matched at all.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked,},
                new int[]{},
        };

        int[] colors = new int[]{
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
        };

        androidx.core.widget.CompoundButtonCompat.setButtonTintList(privacyCheckBox, new ColorStateList(states, colors));

        // uncheck the box on the next message loop
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted rather than run now so it also overrides a checked state the framework
                // restores after onCreateView.
                privacyCheckBox.setChecked(false);
            }
        }, 0);

        TextView txtConfirm = v.findViewById(R.id.txtConfirm);
        txtConfirm.setOnClickListener(onClickListener);

        // rootView holds the next bar, not the fragment's root layout.
        rootView = (LinearLayout) v.findViewById(R.id.llnext);
        rootView.setOnClickListener(onClickListener);
        rootView.setBackgroundColor(Color.parseColor(AppConfig.themeColor));


        String noticeTitle = PrefsUtil.getValue(getContext(), "storeNotice_Title", "string");
        String noticeContent = PrefsUtil.getValue(getContext(), "storeNotice_Content", "string");

        //Add Title
        TextView txtTitle = (TextView) v.findViewById(R.id.txtNoticeTitle);
        // A missing title keeps the layout's own text, and missing content leaves the content view
        // as inflated.
        if (noticeTitle != null) {
            txtTitle.setText(noticeTitle);
        }
        //Add Content
        TextView txtContent = (TextView) v.findViewById(R.id.txtNoticeContent);
        if (noticeContent != null) {
            // The content is HTML, parsed in compact mode from Android N on and with the
            // one-argument form before it.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtContent.setText(Html.fromHtml(noticeContent, Html.FROM_HTML_MODE_COMPACT));
            } else {
                txtContent.setText(Html.fromHtml(noticeContent));
            }
        }


        return v;
    }


}
