/*
 * Lists stores with their population figures, read from parallel preference lists, and lets the
 * user mark one store as focused. Data flows from prefs through loadStoreData into the
 * CharSequence arrays. A new StorePopulationAdapter is built from those arrays on create, on each
 * REFRESH_ACTION broadcast and after each focus toggle. The receiver is registered in onStart and
 * unregistered in onPause. The static visible flag and static adapter are shared across instances.
 */
package com.galdetia.doraemon.entry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.StorePopulationAdapter;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.course2.CourseHomeFragment;

import java.util.ArrayList;

public class EntryStoresFragment extends BaseFragment {
    /**
     * Broadcast action that reloads the lists and the update time while the receiver is
     * registered.
     */
    public static String REFRESH_ACTION = "newpos.starwars.actRefreshPopulationData";

    /**
     * Set true in onCreateView and false in onPause, and read through isFragmentVisible.
     */
    private static boolean visible = false;
    private Context context;
    private EntryStoresFragment fragment;
    private TextView updateTimeText;
    private ListView storeList;
    private BroadcastReceiver refreshReceiver;
    /**
     * Parallel lists in which index i of each describes the same store. toggleFocus reads
     * storeNames and storeIds at the same index as focusFlags.
     */
    private ArrayList<String> storeIds, storeNames, capacityLimits, totals, orangeThresholds, redThresholds, focusFlags;
    private CharSequence[] storeIdArray = null;
    private CharSequence[] storeNameArray = null;
    private CharSequence[] capacityLimitArray = null;
    private CharSequence[] totalArray = null;
    private CharSequence[] orangeArray = null;
    private CharSequence[] redArray = null;
    private CharSequence[] focusArray = null;
    //Adapter
    private static StorePopulationAdapter storeAdapter;


    public static boolean isFragmentVisible() {
        return visible;
    }

    private void registerRefreshReceiver() {

        refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                String logText = "[Receive MSG] : " + action;

                // Order matters here: loadStoreData must replace the arrays before the new adapter
                // is built from them.
                if (intent.getAction().equals(REFRESH_ACTION)) {
                    loadStoreData();
                    showLatestUpdateTime();

                    //Call Adapter
                    storeAdapter = new StorePopulationAdapter(fragment, storeIdArray, storeNameArray, capacityLimitArray, totalArray, orangeArray, redArray, focusArray);
                    storeList.setAdapter(storeAdapter);
                    storeAdapter.notifyDataSetChanged();

                }
            }

        };

        // Registered on the stored context, which onAttach and onCreateView both set before
        // onStart runs.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(REFRESH_ACTION);

        context.registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Resets every array to the emptyarray resource, then rebuilds each array from its preference
     * list. The list fields are replaced with the lists PrefsUtil returns, and toggleFocus later
     * edits those lists in place.
     */
    private void loadStoreData() {
        //Clear Data
        storeIdArray = getResources().getStringArray(R.array.emptyarray);
        storeNameArray = getResources().getStringArray(R.array.emptyarray);
        capacityLimitArray = getResources().getStringArray(R.array.emptyarray);
        totalArray = getResources().getStringArray(R.array.emptyarray);
        orangeArray = getResources().getStringArray(R.array.emptyarray);
        redArray = getResources().getStringArray(R.array.emptyarray);
        focusArray = getResources().getStringArray(R.array.emptyarray);

        storeIds = PrefsUtil.getList(getContext(), "listStoreId");
        storeNames = PrefsUtil.getList(getContext(), "listStoreName");

        PrefsUtil.getList(getContext(), "listCapacityLimitEnabled");
        capacityLimits = PrefsUtil.getList(getContext(), "listCapacityLimit");

        totals = PrefsUtil.getList(getContext(), "listTotal");
        orangeThresholds = PrefsUtil.getList(getContext(), "listOrangeThreshold");
        redThresholds = PrefsUtil.getList(getContext(), "listRedThreshold");
        focusFlags = PrefsUtil.getList(getContext(), "listFocus");

        //Convert data to charSequence

        storeIdArray = storeIds.toArray(new CharSequence[storeIds.size()]);
        storeNameArray = storeNames.toArray(new CharSequence[storeNames.size()]);
        capacityLimitArray = capacityLimits.toArray(new CharSequence[capacityLimits.size()]);
        totalArray = totals.toArray(new CharSequence[totals.size()]);
        orangeArray = orangeThresholds.toArray(new CharSequence[orangeThresholds.size()]);
        redArray = redThresholds.toArray(new CharSequence[redThresholds.size()]);
        focusArray = focusFlags.toArray(new CharSequence[focusFlags.size()]);


    }

    private void unregisterRefreshReceiver() {
        // Nothing to unregister before the first registration.
        if (refreshReceiver == null) {
            return;
        }

        // unregisterReceiver throws if the receiver is not currently registered, for example on a
        // second onPause, and that error is only logged.
        try {
            context.unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            Logger.log("FragmentPopulation_Stores", "[EXCEPTION] e : " + e.getMessage());
        }
    }

    private void showLatestUpdateTime() {
        String updateTime = PrefsUtil.getValue(getContext(), "latestUpdateTime", "string");
        // Label string, then a space, then the stored time.
        String outText = context.getResources().getString(R.string.fragment_entry_info_latest_updatetime) + " " + updateTime;
        updateTimeText.setText(outText);
    }

    @Override
    public void onPause() {
        super.onPause();

        unregisterRefreshReceiver();
        visible = false;
    }


    @Override
    public void onStart() {
        super.onStart();
        registerRefreshReceiver();
    }

    /**
     * Focusing clears every flag, so afterward only position holds "1", and it stores that store's
     * id under store_focusID. Unfocusing clears that flag and empties store_focusID. For example,
     * flags ["0","1","0"] become ["1","0","0"] after toggleFocus(0) and ["0","0","0"] after
     * toggleFocus(1). position must be a valid index, and loadStoreData must have run first.
     */
    public void toggleFocus(int position) {
        if (focusFlags.get(position).equals("0")) {
            Logger.log("FragmentPopulation_Stores", "[Focus][" + position + "] " + storeNames.get(position) + " | " + storeIds.get(position));
            //清空其他的focus flag
            for (int i = 0; i < focusFlags.size(); i++) {
                focusFlags.set(i, "0");
            }

            focusFlags.set(position, "1");
            PrefsUtil.putList(getContext(), "listFocus", focusFlags);
            PrefsUtil.putValue(context, "store_focusID", String.valueOf(storeIds.get(position)), "string");

            Toast.makeText(getContext(), getString(R.string.fragment_entry_info_focus), Toast.LENGTH_SHORT).show();
        } else {
            Logger.log("FragmentPopulation_Stores", "[unFocus][" + position + "] " + storeNames.get(position) + " | " + storeIds.get(position));
            focusFlags.set(position, "0");
            PrefsUtil.putList(getContext(), "listFocus", focusFlags);
            PrefsUtil.putValue(context, "store_focusID", "", "string");
            Toast.makeText(getContext(), getString(R.string.fragment_entry_info_unfocus), Toast.LENGTH_SHORT).show();
        }
        //存入prefs
        PrefsUtil.putList(getContext(), "listFocus", focusFlags);

        //Reload Data
        loadStoreData();

        //Call Adapter
        storeAdapter = new StorePopulationAdapter(fragment, storeIdArray, storeNameArray, capacityLimitArray, totalArray, orangeArray, redArray, focusArray);
        // A fresh adapter is built from the reloaded arrays rather than updating the old one.
        storeList.setAdapter(storeAdapter);
        storeAdapter.notifyDataSetChanged();

        // notify listeners of the focus change
        Intent intent = new Intent(CourseHomeFragment.ACTION_REFRESH_MAIN_PAGE_POPULATION);
        // Sent after the prefs are written, so receivers refreshing their population view read the
        // new focus.
        getActivity().sendBroadcast(intent);


    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_entry_stores_single, container, false);
        // fragment is the reference handed to each new adapter.
        fragment = this;
        context = getContext();
        // Marked visible here, before onResume, and cleared again in onPause.
        visible = true;

        PrefsUtil.getValue(context, "EntryInfotab", "string");


        updateTimeText = (TextView) v.findViewById(R.id.txtUpdateTime);
        storeList = (ListView) v.findViewById(R.id.lsStore);

        //Clear Data
        loadStoreData();

        //Show latest update time
        showLatestUpdateTime();

        //Call Adapter
        storeAdapter = new StorePopulationAdapter(fragment, storeIdArray, storeNameArray, capacityLimitArray, totalArray, orangeArray, redArray, focusArray);
        storeList.setAdapter(storeAdapter);
        storeAdapter.notifyDataSetChanged();


        return v;
    }
}
