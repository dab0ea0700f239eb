/*
 * Asks the user how to sign in to a booked course and reports the answer to a SignResultListener.
 * The caller sets signInfo (and optionally a listener) and then shows this fragment. onViewCreated
 * either answers at once or opens one of two child pickers: a member list in list mode, or a
 * number picker otherwise. Each path ends by calling the listener and then dismissing this
 * fragment, so the fragment lasts only as long as one choice.
 */
package com.galdetia.doraemon.booking.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter2.SelectableListAdapter;
import com.galdetia.doraemon.data.response.course.CourseMember;
import com.galdetia.doraemon.ui.dialog.loading.LoadingDialogFragment;
import com.galdetia.doraemon.dialog.calendar.DigitalRangePickerDialog;
import com.galdetia.doraemon.dialog.calendar.TextListPickerDialog;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;

import java.util.ArrayList;

public class CourseSignFragment extends LoadingDialogFragment {

    /**
     * Both pickers are built in the constructor, but onViewCreated shows at most one of them,
     * chosen by signInfo.isListMode().
     */
    private DigitalRangePickerDialog countDialog;
    private TextListPickerDialog<SelectableListAdapter.ListItem> listDialog;
    private SignInfo signInfo;
    private SignResultListener listener;
    /**
     * These hold the result passed to the listener; a cancel resets them to 0 and null.
     */
    private int selectedCount;
    private ArrayList<String> selectedIds;

    public CourseSignFragment() {
        super();
        countDialog = new DigitalRangePickerDialog();
        listDialog = new TextListPickerDialog<>();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // signInfo must be set first; show refuses to show without it.
        if (signInfo.isListMode()) {
            // With a count of exactly one, the first member is confirmed without showing a picker,
            // so getMembers() must hold at least one entry here.
            if (signInfo.getCount() == 1) {
                selectedCount = 1;
                selectedIds = new ArrayList<>();
                selectedIds.add(signInfo.getMembers().get(0).getId());

                if (null != listener) {
                    listener.onSignConfirmed(selectedCount, selectedIds);
                }

                dismiss();

                return;
            }

            ArrayList<SelectableListAdapter.ListItem> items = new ArrayList<>();

            for (CourseMember p : signInfo.getMembers()) {
                // A non-empty remark is shown in place of the member's name, while the member id
                // stays the item key.
                String name = TextUtils.isEmpty(p.getRemark()) ? p.getName() : p.getRemark();
                items.add(new SelectableListAdapter.ListItem(p.getId(), name));
            }

            listDialog.setTitleText(getString(R.string.fragment_courseinfo_appointment_sign_dialog_title));
            listDialog.setContentText(getString(R.string.fragment_cancel_sign_dialog_partner_title));
            listDialog.setItems(items);
            listDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_SignBtnY);

                    // The count is the size of the list that getSelectedNames returns, and that
                    // same list is passed on as the ids.
                    selectedCount = listDialog.getSelectedNames().size();
                    selectedIds = listDialog.getSelectedNames();

                    // Both buttons close the picker first, then tell the listener, then dismiss
                    // this fragment.
                    listDialog.dismiss();

                    if (null != listener) {
                        listener.onSignConfirmed(selectedCount, selectedIds);
                    }

                    dismiss();
                }
            });
            listDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_SignBtnN);

                    // A cancel reports neither a count nor ids.
                    selectedCount = 0;
                    selectedIds = null;

                    listDialog.dismiss();

                    if (null != listener) {
                        listener.onSignCancelled();
                    }

                    dismiss();
                }
            });

            listDialog.show(getChildFragmentManager(), "QRDialogFragment");
        } else {
            // A count of 0 or 1 confirms one sign-in straight away with an empty id list.
            // Confirming through the number picker below passes null ids instead.
            if (signInfo.getCount() <= 1) {
                selectedCount = 1;
                selectedIds = new ArrayList<>();

                if (null != listener) {
                    listener.onSignConfirmed(selectedCount, selectedIds);
                }

                dismiss();

                return;
            }

            countDialog.setTitleText(getString(R.string.fragment_courseinfo_appointment_sign_dialog_title));
            countDialog.setContentText(getString(R.string.fragment_courseinfo_appointment_sign_dialog_context_hint));
            // The picker's upper bound is the booked count, so with a count of 3 the user can
            // choose from up to 3.
            countDialog.setMaxCount(signInfo.getCount());
            countDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_SignBtnY);

                    selectedCount = countDialog.getCount();
                    selectedIds = null;

                    countDialog.dismiss();

                    if (null != listener) {
                        listener.onSignConfirmed(selectedCount, selectedIds);
                    }

                    dismiss();
                }
            });
            countDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_SignBtnN);

                    selectedCount = 0;
                    selectedIds = null;

                    countDialog.dismiss();

                    if (null != listener) {
                        listener.onSignCancelled();
                    }

                    dismiss();
                }
            });

            countDialog.show(getChildFragmentManager(), "QRDialogFragment");
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // With a null signInfo this call does nothing: no dialog appears and no listener callback
        // is made.
        if (null != signInfo) {
            super.show(manager, tag);
        }
    }

    public void setListener(SignResultListener listener) {
        this.listener = listener;
    }

    public void setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
    }

}
