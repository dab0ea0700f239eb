/*
 * Screen with two tabs listing pass card increase and decrease history, loaded from the API or
 * from a cache. When online, loadRecords fetches the history and saves a successful body to the
 * cache under myPasscardHistory. It falls back to that cache when offline, on error responses and
 * on failures, and applyHistory then rebuilds both lists in place. The child tab fragments read
 * these same list objects through the getters and call loadRecords on a swipe, and bus events with
 * code 500 trigger it while resumed. onCreateView must create pagerAdapter before its own
 * loadRecords call, since applyHistory uses it.
 */
package com.galdetia.doraemon.ui.myaccount.record.passcard;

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
import com.galdetia.doraemon.calendar.DialogCallback;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.ResponseErrorHandler;
import com.galdetia.doraemon.calendar.TagBinder;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.EventMessage;
import com.galdetia.doraemon.data.response.my.MyPasscardHistoryResponse;
import com.galdetia.doraemon.data.response.my.PasscardHistoryGroup;
import com.galdetia.doraemon.core.DataObserver;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasscardRecordFragment extends BaseFragment {
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    /**
     * Filled by applyHistory and shared by reference with the tab pages through the getters, so
     * they are cleared and refilled, never replaced.
     */
    private ArrayList<RecordListAdapter.RecordItem> increaseRecords = new ArrayList<>();
    private ArrayList<RecordListAdapter.RecordItem> decreaseRecords = new ArrayList<>();


    /**
     * Registered only between onResume and onPause; reload events arriving outside that window are
     * missed.
     */
    private DataObserver observer = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            EventMessage message = (EventMessage) arg;
            Log.i("PasscardRecordFragment","mData---->>" + message.getCode());
            // event code 500 asks for the records to be reloaded
            if(message.getCode() == 500 ){
                loadRecords();
            }
        }
    };

    public PasscardRecordFragment() {
    }

    /**
     * Both lists are cleared first, so a null or unsuccessful history leaves both tabs empty
     * instead of showing old rows. Needs pagerAdapter, which is set in onCreateView.
     */
    private void applyHistory(MyPasscardHistoryResponse history){
        increaseRecords.clear();
        decreaseRecords.clear();
        if(history != null && history.isSuccess()){
            fillIncreaseRecords(history.getIncreaseGroups());
            fillDecreaseRecords(history.getDecreaseGroups());
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Flattens the groups into rows; a row gets a title only when its group's title differs from
     * the last one shown. Example: groups A with 2 items, A with 1 item and B with 1 item give
     * four rows titled A, none, none, B. An empty group adds no rows and leaves the tracked title
     * unchanged, and because tracking starts at the empty string, a group titled "" gets no
     * heading.
     */
    private void fillDecreaseRecords(List<PasscardHistoryGroup> groups) {
        String title = "";
        for(PasscardHistoryGroup group : groups){
            List<PasscardHistoryGroup.PasscardHistoryItem> itemList = group.getItems();
            for (PasscardHistoryGroup.PasscardHistoryItem item : itemList){
                RecordListAdapter.RecordItem recordItem = new RecordListAdapter.RecordItem();
                if(!title.equals(group.getTitle())){
                    title = group.getTitle();
                    recordItem.setTitle(title);
                }
                recordItem.setContent(item.getContent());
                recordItem.setExtra(item.getExtra());
                recordItem.setFooter(item.getFooter());
                decreaseRecords.add(recordItem);
            }
        }
    }

    /**
     * Same flattening as fillDecreaseRecords, but into increaseRecords; titles are placed the same
     * way.
     */
    private void fillIncreaseRecords(List<PasscardHistoryGroup> groups) {
        String title = "";
        for(PasscardHistoryGroup group : groups){
            List<PasscardHistoryGroup.PasscardHistoryItem> itemList = group.getItems();
            for (PasscardHistoryGroup.PasscardHistoryItem item : itemList){
                RecordListAdapter.RecordItem recordItem = new RecordListAdapter.RecordItem();
                if(!title.equals(group.getTitle())){
                    title = group.getTitle();
                    recordItem.setTitle(title);
                }
                recordItem.setContent(item.getContent());
                recordItem.setExtra(item.getExtra());
                recordItem.setFooter(item.getFooter());
                increaseRecords.add(recordItem);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the addObserver in onResume, so reload events stop once this fragment leaves that
        // window.
        EventBus.getInstance().deleteObserver(observer);
    }

    /**
     * Offline, the cached history is shown and nothing is requested; if the cache load gives null,
     * Gson returns null and applyHistory empties both lists.
     */
    public void loadRecords() {
        boolean isNetConnected = NetworkUtils.checkConnection(getContext(), 0);
        if (!isNetConnected) {
            // offline: show the cached history
            String history = CacheUtils.load(getContext(), "myPasscardHistory");
            Gson gson = new Gson();
            MyPasscardHistoryResponse historyResponse = gson.fromJson(
            history, new TypeToken<MyPasscardHistoryResponse>() {
            }.getType());
            applyHistory(historyResponse);
            return;
        } else {
            ((MainActivity) getActivity()).showLoading();
        }

        // showLoading is only reached on the online path, and both callbacks call hideLoading once
        // they pass the getActivity check. ApiClient.init runs before ApiClient.retrofit is used
        // to build the service.
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        Call<MyPasscardHistoryResponse> call = apiCommand.MyPasscardHistory(AppConfig.apiKey, AppConfig.appVersion);
        call.enqueue(new Callback<MyPasscardHistoryResponse>() {
            // Passed to every ResponseErrorHandler below; a dialog button click builds a TagBinder
            // from the clicked TextView's two tags.
            private DialogCallback dialogCallback = new DialogCallback() {
                @Override
                public void onDismiss() {
                }
                @Override
                public void onButtonClick(Object dialog, Object target) {
                    CustomDialog dialog2 = (CustomDialog)dialog;
                    TextView target2 = (TextView) target;
                    new TagBinder(PasscardRecordFragment.this.getContext(), dialog2, target2.getTag(R.id.tag_first), target2.getTag(R.id.tag_second));
                }
            };

            @Override
            public void onResponse(Call<MyPasscardHistoryResponse> call, Response<MyPasscardHistoryResponse> response) {
                // A detached fragment has no activity or context, so the response is dropped
                // without touching the cache or the lists.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("PasscardRecordFragment", response.body().toString());
                    } else {
                        // cache the latest history for offline use
                        CacheUtils.save(getContext(), "myPasscardHistory",new Gson().toJson(response.body()));
                        applyHistory(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    // 400, 401 and 403 pass the error body to the handler with the first flag
                    // true; other codes pass no body. Either way the cached history is shown
                    // afterwards.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ResponseErrorHandler(getContext(), dialogCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 0);
                    }
                    String history = CacheUtils.load(getContext(), "myPasscardHistory");
                    Gson gson = new Gson();
                    MyPasscardHistoryResponse historyResponse = gson.fromJson(
                            history, new TypeToken<MyPasscardHistoryResponse>() {
                            }.getType());
                    applyHistory(historyResponse);
                }
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<MyPasscardHistoryResponse> call, Throwable t) {
                if (getActivity() == null) return;
                // A transport failure gets the same generic error handling as non-auth HTTP
                // errors, then the cached history.
                new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 0);
                Logger.log("PasscardRecordFragment", "onFailure " + t.getMessage());
                String history = CacheUtils.load(getContext(), "myPasscardHistory");
                Gson gson = new Gson();
                MyPasscardHistoryResponse historyResponse = gson.fromJson(
                        history, new TypeToken<MyPasscardHistoryResponse>() {
                        }.getType());
                applyHistory(historyResponse);
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(observer);
    }

    /**
     * Returns the live list, not a copy; the decrease tab builds its adapter on it.
     */
    public ArrayList<RecordListAdapter.RecordItem> getDecreaseRecords() {
        return decreaseRecords;
    }

    public ArrayList<RecordListAdapter.RecordItem> getIncreaseRecords() {
        return increaseRecords;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity or the cast throws ClassCastException; each attach rebinds
        // the activity's no-network cancel button to retry the network request.
        final MainActivity parentAct = ((MainActivity)context);
        parentAct.noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentAct.retryNetworkRequest();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passcard_record, container, false);
        ImageView closeButton = (ImageView)view.findViewById(R.id.img_cancel);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the activity's back handling rather than removing this
                // fragment directly.
                getActivity().onBackPressed();
            }
        });
        ViewUtils.tintImage(closeButton, Color.parseColor(AppConfig.themeColor));
        // Page titles come from a string array by position, so the order of the addFragment calls
        // below must match it: increase at 0, decrease at 1.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                String title[] = PasscardRecordFragment.this.getContext().getResources().getStringArray(R.array.fragment_passcard_record_tabs);
                return title[position];
            }
        };
        pagerAdapter.addFragment(new IncreaseRecordFragment());
        pagerAdapter.addFragment(new DecreaseRecordFragment());

        ViewPager pager = (ViewPager) view.findViewById(R.id.layout_pager);
        // With two pages, a limit of 2 keeps both tab fragments alive while switching between
        // them.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) view.findViewById(R.id.layout_tab);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppConfig.themeColor));
        tabLayout.setTabTextColors(getContext().getResources().getColor(R.color.color_tab_textView_content), Color.parseColor(AppConfig.themeColor));
        // The tabs are created from the pager adapter's page titles, so their texts are the string
        // array entries.
        tabLayout.setupWithViewPager(pager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Logs the analytics events for the increase and decrease tabs
            private void logTabEvent(TabLayout.Tab tab, boolean isReselect){
                // Tabs are matched by their text against these two strings, so if the tab array's
                // texts differ from them, no event is logged.
                if(tab.getText().toString().equals(getString(R.string.fragment_passcard_record_increase_title))){
                    if(!isReselect){
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.ActivityLog_Tab_Increase);
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.ActivityLogIncrease);
                    }else{
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.ActivityLog_Tab_Increase_NoC);
                    }
                }else if(tab.getText().toString().equals(getString(R.string.fragment_passcard_record_decrease_title))){
                    if(!isReselect){
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.ActivityLog_Tab_Decrease);
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.ActivityLogDecrease);
                    }else{
                        AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.ActivityLog_Tab_Decrease_NoC);
                    }
                }
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // onTabReselected is the reselect callback here, so it logs the "NoC" event.
                logTabEvent(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // onTabSelected logs the select events; onTabUnselected, the unselect callback, does nothing.
                logTabEvent(tab, false);
            }
        });
        // Runs after pagerAdapter exists; the offline path calls applyHistory synchronously, and
        // applyHistory uses pagerAdapter.
        loadRecords();
        return view;
    }
}
