package com.galdetia.doraemon.ticket.list;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bookfast.fitness.theyogashala.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.RecordListAdapter;
import com.galdetia.doraemon.adapter.base.TabPagerAdapter;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.calendar.CacheUtils;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.ResponseErrorHandler;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.calendar.DialogCallback;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.EventMessage;
import com.galdetia.doraemon.data.response.my.MyPasscardHistoryResponse;
import com.galdetia.doraemon.data.response.my.PasscardHistoryGroup;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.core.DataObserver;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.view.CustomDialog;
import com.galdetia.doraemon.calendar.TagBinder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts the increase and decrease tabs and owns their shared record lists. It loads the wallet
 * history from the network and falls back to the cache.
 */
public class TicketRecordFragment extends BaseFragment {
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;

    /**
     * These lists are handed to the child adapters and must only be cleared and refilled, never
     * reassigned, or the tabs keep showing the old lists.
     */
    private ArrayList<RecordListAdapter.RecordItem> increaseItems = new ArrayList<>();
    private ArrayList<RecordListAdapter.RecordItem> decreaseItems = new ArrayList<>();

    /**
     * Clears both lists first, so a null or unsuccessful history leaves both tabs empty instead of
     * showing stale rows.
     */
    private void applyWalletHistory(MyPasscardHistoryResponse walletHistory) {
        increaseItems.clear();
        decreaseItems.clear();

        if (walletHistory != null) {
            if (walletHistory.isSuccess()) {
                fillIncreaseItems(walletHistory.getIncreaseGroups());
                fillDecreaseItems(walletHistory.getDecreaseGroups());
            }
        }

        // Needs pagerAdapter, so this must run after onCreateView has built it.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Only the first row of each group gets the section title, which gives one header per group in
     * the list.
     */
    private void fillDecreaseItems(List<PasscardHistoryGroup> decreaseGroups) {
        RecordListAdapter.RecordItem item;
        String sectionTitle = "";
        for (PasscardHistoryGroup group : decreaseGroups) {
            for (PasscardHistoryGroup.PasscardHistoryItem historyItem : group.getItems()) {
                item = new RecordListAdapter.RecordItem();
                if (!sectionTitle.equals(group.getTitle())) {
                    sectionTitle = group.getTitle();
                    item.setTitle(sectionTitle);
                }
                item.setExtra(historyItem.getId());
                item.setFooter(historyItem.getDate());
                item.setContent(historyItem.getName());
                decreaseItems.add(item);
            }
        }
    }

    private void fillIncreaseItems(List<PasscardHistoryGroup> increaseGroups) {
        RecordListAdapter.RecordItem item;
        String sectionTitle = "";
        for (PasscardHistoryGroup group : increaseGroups) {
            for (PasscardHistoryGroup.PasscardHistoryItem historyItem : group.getItems()) {
                item = new RecordListAdapter.RecordItem();
                if (!sectionTitle.equals(group.getTitle())) {
                    sectionTitle = group.getTitle();
                    item.setTitle(sectionTitle);
                }
                item.setExtra(historyItem.getId());
                item.setFooter(historyItem.getDate());
                item.setContent(historyItem.getName());
                increaseItems.add(item);
            }
        }
    }

    /**
     * Offline, this binds the cached history and skips the loading indicator; a cache miss gives
     * null, which empties both tabs.
     */
    public void loadWalletHistory() {
        if (!NetworkUtils.isConnected(getContext(), 0)) {
            Type type = new TypeToken<MyPasscardHistoryResponse>() {
            }.getType();
            applyWalletHistory(new Gson().fromJson(CacheUtils.read(getContext(), "myWalletHistory"),
                    type));
            return;
        }

        ((MainActivity) getActivity()).showLoading();
        ApiClient.init();
        Call<MyPasscardHistoryResponse> call =
                ApiClient.retrofit.create(API_command.class).MyWalletHistory(AppConfig.apiKey,
                        AppConfig.appVersion);

        call.enqueue(new Callback<MyPasscardHistoryResponse>() {
            private DialogCallback dialogCallback = new DialogCallback() {
                @Override
                public void onDismiss() {
                }

                @Override
                public void onButtonClick(Object dialog, Object reserveButton) {
                    new TagBinder(getContext(), (CustomDialog) dialog, ((TextView) reserveButton).getTag(R.id.tag_first),
                            ((TextView) reserveButton).getTag(R.id.tag_second));
                }
            };

            @Override
            public void onFailure(Call<MyPasscardHistoryResponse> call, Throwable t) {
                if (getActivity() == null) return;
                Logger.log("TicketRecordFragment", "onFailure " + t.getMessage());
                new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 0);
                Type type = new TypeToken<MyPasscardHistoryResponse>() {
                }.getType();
                applyWalletHistory(new Gson().fromJson(CacheUtils.read(getContext(), "myWalletHistory"),
                        type));
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onResponse(Call<MyPasscardHistoryResponse> call, Response<MyPasscardHistoryResponse> response) {
                if (getActivity() == null) return;
                // Only a clean success is cached under "myWalletHistory" and applied; error
                // replies fall back to the cache.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("TicketRecordFragment", response.body().toString());
                    } else {
                        /** Cache Data */
                        CacheUtils.write(getContext(),
                                "myWalletHistory"
                                , new Gson().toJson(response.body()));
                        applyWalletHistory(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    // For 400, 401 and 403 the server error body goes to the handler; other codes
                    // show a generic error.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ResponseErrorHandler(getContext(), dialogCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 0);
                    }
                    Type type = new TypeToken<MyPasscardHistoryResponse>() {
                    }.getType();
                    applyWalletHistory(new Gson().fromJson(CacheUtils.read(getContext(), "myWalletHistory"),
                            type));
                }

                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * Removes the observer added in onResume, so only a fragment in that state gets reload events.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().deleteObserver(dataObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(dataObserver);
    }

    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            EventMessage data = (EventMessage) arg;

            Log.i("TicketRecordFragment", "mData---->>" + data.getCode());
            // Event code 500 triggers a reload of the wallet history; all other codes are ignored.
            if (data.getCode() == 500) {
                loadWalletHistory();
            }
        }
    };

    public ArrayList<RecordListAdapter.RecordItem> getDecreaseItems() {
        return decreaseItems;
    }

    public ArrayList<RecordListAdapter.RecordItem> getIncreaseItems() {
        return increaseItems;
    }

    @Override
    public void onAttach(final Context context) {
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ticket_record,
                container, false);
        ImageView imgCancel = (ImageView) view.findViewById(R.id.img_cancel);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ViewUtils.tintImage(imgCancel, Color.parseColor(AppConfig.themeColor));
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                // The tab order here must match the string array order: increase first, then
                // decrease.
                return TicketRecordFragment.this.getContext().getResources().getStringArray(R.array.fragment_ticket_record_tabs)[position];
            }
        };
        pagerAdapter.addFragment(new IncreaseTicketFragment());
        pagerAdapter.addFragment(new DecreaseTicketFragment());
        ViewPager pager = view.findViewById(R.id.layout_pager);
        // A limit of 2 keeps both tab pages alive, so notifyDataSetChanged reaches both.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pagerAdapter);
        tabLayout = view.findViewById(R.id.layout_tab);
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppConfig.themeColor));


            tabLayout.setTabTextColors(getContext().getResources().getColor(R.color.color_tab_textView_content),
                    Color.parseColor(AppConfig.themeColor));
            tabLayout.setupWithViewPager(pager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                private void updateTabAnalytics(TabLayout.Tab tab, boolean isPressed) {
                    // Tabs are told apart by their titles, so a tab title must equal the matching
                    // dialog title string for its events to fire.
                    if(tab.getText().toString().equals(getString(R.string.fragment_ticket_record_increase_title))){ //判断哪个按钮被按了
                        if(!isPressed) { //通过analytics记录，用户选中了Increase按钮的事件
                            AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ActivityLog_Tab_Increase);
                            AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ActivityLogIncrease);
                        } else {
                            AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ActivityLog_Tab_Increase_NoC);
                        }
                    } else if(tab.getText().toString().equals(getString(R.string.fragment_ticket_record_decrease_title))){
                        if(!isPressed) { //通过analytics记录，用户选中了Lowering按钮的事件
                            AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ActivityLog_Tab_Decrease);
                            AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ActivityLogDecrease);
                        } else {
                            AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ActivityLog_Tab_Decrease_NoC);

                        }
                    }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // a records the "NoC" events and c records the full selection events.
                updateTabAnalytics(tab,true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabAnalytics(tab,false);
            }
        });

        // Runs after pagerAdapter exists, because applyWalletHistory notifies it.
        loadWalletHistory();
        return view;
    }
}
