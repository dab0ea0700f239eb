/*
 * RecyclerView adapter that lists partner entries (name, sex, birthday) in EditText rows, and
 * hands the list to the base class's empty-state row when there are none. A null list is replaced
 * by an empty one so every override can safely call isEmpty. Each row hides its leading spacer
 * when it is the first row.
 */
package com.galdetia.doraemon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PartnerAdapter extends VerticalEmptyAdapter {

    /**
     * Never null after construction, because setPartners substitutes an empty list.
     */
    private List<Partner> partners;

    public PartnerAdapter(List<Partner> partners) {
        setPartners(partners);
    }

    @Override
    protected boolean hasDivider() {
        return false;
    }

    /**
     * The layout id is used as the view type, and onCreateViewHolder inflates it directly.
     */
    @Override
    public int getItemViewType(int position) {
        if (partners.isEmpty()) {
            return super.getItemViewType(position);
        }

        return R.layout.item_partner;
    }

    @Override
    public int getItemCount() {
        if (partners.isEmpty()) {
            return super.getItemCount();
        }

        return partners.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        if (partners.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new PartnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // In empty mode only the empty image is handed to the base class before it binds; no text
        // is set here.
        if (partners.isEmpty()) {
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            super.onBindViewHolder(holder, position);
        } else {
            getItemViewType(position);
            bindPartner(((PartnerViewHolder) holder), position);
        }
    }

    /**
     * Package-private. It stores the given reference and turns null into an empty list. It does
     * not notify the RecyclerView, so a caller changing the list after construction must refresh
     * the adapter.
     */
    void setPartners(List<Partner> partners) {
        this.partners = partners;
        if (this.partners == null) {
            this.partners = new ArrayList<>();
        }
    }

    private void bindPartner(PartnerViewHolder holder, int position) {
        Partner partner = partners.get(position);
        // The spacer is hidden on row 0 and shown on every later row. For example, three partners
        // get spacing above rows 1 and 2 only.
        holder.spaceView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.nameEdit.setText(partner.getName());
        holder.sexEdit.setText(partner.getSex());
        holder.birthdayEdit.setText(partner.getBirthday());
    }

    /**
     * Serializable value with private fields and only getters, so a partner cannot change after it
     * is constructed.
     */
    public static class Partner implements Serializable {
        private String name;
        private String sex;
        private String birthday;

        public Partner(String name, String sex, String birthday) {
            this.name = name;
            this.sex = sex;
            this.birthday = birthday;
        }

        public String getSex() {
            return sex;
        }

        public String getName() {
            return name;
        }

        public String getBirthday() {
            return birthday;
        }
    }

    /**
     * Inner holder that finds the spacer and the three edit fields once per inflated row.
     */
    public class PartnerViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout spaceView;
        private EditText nameEdit;
        private EditText sexEdit;
        private EditText birthdayEdit;

        public PartnerViewHolder(View itemView) {
            super(itemView);

            spaceView = ((RelativeLayout) itemView.findViewById(R.id.view_space));
            nameEdit = ((EditText) itemView.findViewById(R.id.editText_name));
            sexEdit = ((EditText) itemView.findViewById(R.id.editText_sex));
            birthdayEdit = ((EditText) itemView.findViewById(R.id.editText_birthday));
        }

    }

}
