/*
 * Builds a two-button hint dialog that asks the user to confirm calling a store and, on confirm,
 * dials the number with a direct call intent. The number must be given through setPhoneNumber
 * before the fragment attaches, because onAttach copies it into the dialog content at that point.
 * The attaching context is kept so the click listener can start the call activity.
 */
package com.galdetia.doraemon.dialog.buttons.call;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.dialog2.DialogButton;
import com.galdetia.doraemon.dialog2.HintDialogFragment;

public class CallStoreDialogFragment extends HintDialogFragment {
    private String phoneNumber;
    private Context context;

    /**
     * Dismisses first, then starts ACTION_CALL with a tel: URI built from the phoneNumber field as
     * it is at click time, using the context saved in onAttach.
     */
    private View.OnClickListener callClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(intent);
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        setTitle(getContext().getResources().getString(R.string.call_store));
        // The text is taken once here, so a later setPhoneNumber call changes the number dialled
        // but not the number shown.
        setContent(phoneNumber);
        setOrientation(LinearLayout.HORIZONTAL);
        DialogButton cancelBtn = new DialogButton(getContext().getString(R.string.call_store_cancel));
        cancelBtn.setTextColor(Color.parseColor(AppConfig.themeColor));
        setButton("CANCEL", cancelBtn);
        DialogButton confirmBtn = new DialogButton(getContext().getString(R.string.call_store_confirm),0, callClickListener);
        confirmBtn.setTextColor(Color.parseColor(AppConfig.themeColor));
        setButton("CONFIRM", confirmBtn);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
