/*
 * Dialog that lists the partners it is given in a RecyclerView, with a close button tinted in the
 * theme colour. The list is set through setPartners and saved into the instance state as a
 * Serializable. It is read back in onCreate when the system recreates the fragment, so a recreated
 * dialog shows the same list.
 */
package com.galdetia.doraemon.member.edit;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.PartnerAdapter;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.dialog.BaseDialogFragment;

import java.io.Serializable;
import java.util.List;

public class MemberPartnerFragment extends BaseDialogFragment {

    private PartnerAdapter partnerAdapter;
    private List<PartnerAdapter.Partner> partners;

    /**
     * Must be called before onCreateView, which hands this list straight to a new adapter. A later
     * call does not reach an adapter that is already built.
     */
    public void setPartners(List<PartnerAdapter.Partner> partners) {
        this.partners = partners;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog gets back the partners it was shown with.
        if (savedInstanceState != null) {
            partners = (List<PartnerAdapter.Partner>) savedInstanceState.getSerializable("partners");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast throws if the list given to setPartners is not Serializable.
        outState.putSerializable("partners", (Serializable) partners);
    }

    @Override
    public void onAttach(final Context context) {
        // Assumes the host is MainActivity. It rebinds the activity's no-network cancel button to
        // retryNetworkRequest, which replaces whatever listener was set there before.
        super.onAttach(context);
        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).retryNetworkRequest();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_member_partner, container, false);

        //X Button Click.
        ImageView cancelView = rootView.findViewById(R.id.img_cancel);
        // Color.parseColor throws on a theme colour string it cannot parse.
        ViewUtils.setTint(cancelView, Color.parseColor(AppConfig.themeColor));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button is the only way out, because touches outside the dialog do not
                // cancel it.
                dismiss();
            }
        });

        //Set Adapter
        partnerAdapter = new PartnerAdapter(partners);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_partner);
        // A null list from setPartners is passed to the adapter unchanged.
        recyclerView.setAdapter(partnerAdapter);

        return rootView;
    }

    @Override
    public boolean isTouchOutsideCancelable() {
        return false;
    }

    @Override
    public double getWidthRatio() {
        return 1.0;
    }

    @Override
    public double getHeightRatio() {
        return 1.0;
    }
}
