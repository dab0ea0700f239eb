/*
 * Builds the rows of a store occupancy list for an EntryStoresFragment from seven parallel
 * CharSequence arrays, each holding one entry per store at the same index. getView parses the
 * current, total, warning and danger counts as integers and colours the current count by those
 * limits. When there is more than one store, getView also shows a flag icon whose image follows
 * the checked state; taps on the flag call the fragment's toggleFocus with the row position.
 */
package com.galdetia.doraemon.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.entry.EntryStoresFragment;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.ViewUtils;

import java.util.HashMap;

/**
 * Groups the views of one store row so that getView can fill them in and attach them to the row
 * with setTag.
 */
class StoreViewHolder {

    public TextView storeName;
    public TextView nowCount;
    public TextView totalCount;
    public LinearLayout flagLayout;
    public ImageView checkIcon;

    public StoreViewHolder(LinearLayout linearLayout, TextView textView, TextView textView1,
                           TextView textView2,LinearLayout flag,ImageView check)
    {
        storeName=textView;
        nowCount=textView1;
        totalCount=textView2;
        flagLayout = flag;
        checkIcon=  check;
    }
}

public class StorePopulationAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Parallel arrays indexed by list position. getCount takes its length from storeIds, so every
     * other array must be at least as long. The count, limit and checked arrays must hold decimal
     * integer text.
     */
    CharSequence[] storeIds = null;
    CharSequence[] storeNames = null;
    CharSequence[] countTotals = null;
    CharSequence[] countNow = null;
    CharSequence[] warningLimits = null;
    CharSequence[] dangerLimits = null;
    CharSequence[] checkedStates = null;

    private EntryStoresFragment host;

    /**
     * The theme colour is parsed once in the constructor and then reused as the flag tint on every
     * row.
     */
    final int flagColor;

    public StorePopulationAdapter(EntryStoresFragment contex,CharSequence[] ids,CharSequence[] names,
                                  CharSequence[] total,CharSequence[] now,CharSequence[] warning,
                                  CharSequence[] danger,CharSequence[] isChecked){
        new HashMap<>();

        inflater = inflater.from(contex.getContext());

        host = contex;

        //Store ids
        storeIds = ids;
        //Store names
        storeNames = names;
        //Store total people
        countTotals = total;
        //Store now people
        countNow = now;
        //Store warning people
        warningLimits = warning;
        //Store danger people
        dangerLimits = danger;
        //Store flag status
        checkedStates = isChecked;

        flagColor =  Color.parseColor(AppConfig.themeColor);
    }

    @Override
    public int getCount() {
        return storeIds.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the store name, not its ID; getItemId returns the position itself.
        return storeNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view =  inflater.inflate(R.layout.item_store_popoulation_with_flag, null);

        StoreViewHolder holder = new StoreViewHolder(
                (LinearLayout) view.findViewById(R.id.llPopulation),
                (TextView) view.findViewById(R.id.txtStoreName),
                (TextView) view.findViewById(R.id.txtCountNow),
                (TextView) view.findViewById(R.id.txtCountTotal),
                (LinearLayout)view.findViewById(R.id.llFlag),
                (ImageView)view.findViewById(R.id.chk));

        view.setTag(holder);

        //Get limit
        int countNowInt = Integer.valueOf(String.valueOf(countNow[position]));
        // Integer.valueOf throws NumberFormatException on any text that is not an integer,
        // including an empty entry.
        int countTotalInt = Integer.valueOf(String.valueOf(countTotals[position]));
        int warningLimitInt = Integer.valueOf(String.valueOf(warningLimits[position]));
        int dangerLimitInt = Integer.valueOf(String.valueOf(dangerLimits[position]));

        holder.storeName.setText(storeNames[position]);
        holder.nowCount.setText(countNow[position]);
        holder.totalCount.setText(countTotals[position]);

        //Set color of the current count by its limits
        if ((countNowInt >= dangerLimitInt) && (dangerLimitInt != -1)) {
            // Danger is tested before warning, and a limit of -1 turns that check off. For
            // example, now 30, warning 20 and danger -1 skips danger and takes the warning colour,
            // while now 10 takes the normal content colour.
            holder.nowCount.setTextColor(host.getResources().getColor(R.color.color_FFFF0000));

        } else if ((countNowInt >= warningLimitInt) && (warningLimitInt != -1)){
            holder.nowCount.setTextColor(host.getResources().getColor(R.color.color_FFFF9100));
        } else {
            holder.nowCount.setTextColor(host.getResources().getColor(R.color.color_textView_content));
        }

        // hide flag if only one store
        if (storeNames.length <= 1) {
            // With one store or none, the flag layout is hidden and no click listener is set on
            // it.
            holder.flagLayout.setVisibility(View.GONE);
        } else {
            // The flag is first reset to the unchecked image and tint, so a checked state other
            // than 0 or 1 still shows the unchecked flag.
            holder.checkIcon.setClickable(true);
            holder.checkIcon.setImageResource(R.drawable.ico_flag);
            ViewUtils.setTint(holder.checkIcon, flagColor);

            // A checked state of "0" keeps ico_flag and "1" switches to ico_flag2. Both branches
            // apply the tint again after changing the image.
            if (Integer.valueOf(checkedStates[position].toString()) == 0) {
                Logger.debug("ListAdapter_StorePopulation", "[ " + position +" ] uncheck");
                holder.checkIcon.setImageResource(R.drawable.ico_flag);
                ViewUtils.setTint(holder.checkIcon, flagColor);
            } else if (Integer.valueOf(checkedStates[position].toString()) == 1) {
                Logger.debug("ListAdapter_StorePopulation", "[ " + position +" ] check");
                holder.checkIcon.setImageResource(R.drawable.ico_flag2);
                ViewUtils.setTint(holder.checkIcon, flagColor);
            }

            //Setup on click listener
            holder.checkIcon.setOnClickListener(new StoreClickListener(host, position));
        }

        return view;
    }

    /**
     * Remembers the row position at bind time and forwards taps to the fragment's toggleFocus. The
     * adapter does not change checkedStates itself.
     */
    class StoreClickListener implements View.OnClickListener {

        private int position;
        private EntryStoresFragment host;

        StoreClickListener(EntryStoresFragment activity, int pos) {
            host = activity;
            position = pos;
        }

        @Override
        public void onClick(View v) {
           host.toggleFocus(position);
        }
    }

}
