/*
 * Screen listing the member's voided tickets grouped by date, loaded from the network and copied
 * into a local cache. fetchInvalidTickets runs when the view is created, on pull-to-refresh, and
 * when an EventBus message with code 500 arrives while the fragment is resumed. When offline, on
 * an error status or on a transport failure, it renders the cached JSON instead. showTickets turns
 * each date group into one header row plus one row per ticket and replaces the adapter's items.
 * The host must be MainActivity, which supplies the loading indicator and the no-network button.
 */
package com.galdetia.doraemon.myaccount;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfast.fitness.theyogashala.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.TicketInvalidAdapter;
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
import com.galdetia.doraemon.data.response.my.MyWalletInvalidResponse;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.core.DataObserver;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.view.CustomDialog;

import java.util.ArrayList;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TicketInvalidFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private TicketInvalidAdapter ticketAdapter;

    private RecyclerView ticketList;

    /**
     * Active only between onResume and onPause. An event with code 500 triggers a fresh fetch, and
     * other codes are only logged. The cast requires every object posted on the bus to be an
     * EventMessage.
     */
    private DataObserver ticketObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);

            EventMessage mData = (EventMessage) arg;
            Log.i("TicketInvalidFragment", "mData---->>" + mData.getCode());

            if (mData.getCode() == 500){
                fetchInvalidTickets();
            }
        }
    };

    /**
     * Same dialog handling as in the member requests, but it uses the fragment's context at the
     * moment of the click.
     */
    private DialogCallback errorListener = new DialogCallback() {
        @Override
        public void onButtonClick(Object dialog, Object tag) {
            CustomDialog customDialog = (CustomDialog) dialog;
            TextView tagView = (TextView) tag;
            new TagBinder(getContext(), customDialog, tagView.getTag(R.id.tag_first),
                    tagView.getTag(R.id.tag_second));
        }

        @Override
        public void onDismiss() {

        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // Unregisters the same observer registered in onResume. Keeping the two calls paired stops a
        // detached fragment from receiving events and refetching.
        EventBus.getInstance().deleteObserver(ticketObserver);
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getInstance().addObserver(ticketObserver);
    }

    @Override
    public void onAttach(final Context context) {
        // Like the partner dialog, this rebinds MainActivity's no-network cancel button to
        // retryNetworkRequest, replacing its previous listener.
        super.onAttach(context);
        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).retryNetworkRequest();
            }


        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ticket_invalid, container, false);

        ImageView cancelView = rootView.findViewById(R.id.img_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.VoidedTicket_Close);
                // The screen is closed through the activity's back handling rather than by
                // removing the fragment directly.
                getActivity().onBackPressed();
            }
        });
        ViewUtils.setTint(cancelView, Color.parseColor(AppConfig.themeColor));


        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //重新加載數據
                refreshLayout.setRefreshing(false);
                // The swipe spinner stops at once; progress is shown by MainActivity's indicator
                // inside fetchInvalidTickets instead.
                fetchInvalidTickets();
            }
        });

        //設置 Adapter
        ticketAdapter = new TicketInvalidAdapter(getFragmentManager(), new ArrayList<TicketInvalidAdapter.TicketItem>());
        ticketList = rootView.findViewById(R.id.invalid_data_list);
        // The adapter starts empty, and rows appear only when showTickets calls setItems.
        ticketList.setAdapter(ticketAdapter);

        // The first load runs here, so each recreation of the view fetches again.
        fetchInvalidTickets();

        return rootView;
    }

    /**
     * When online, shows the loading indicator, requests the voided tickets, and caches a
     * successful list under invalidTicket. The indicator is hidden again on every callback path.
     */
    private void fetchInvalidTickets() {
        if (!NetworkUtils.checkConnection(getContext(), 0)){
            // When nothing has been cached yet, Gson returns null for the missing JSON, and
            // showTickets then leaves the current rows as they are.
            showTickets(new Gson().fromJson(CacheUtils.get(getContext(), "invalidTicket"), new TypeToken<ArrayList<MyWalletInvalidResponse>>(){}.getType()));
            return;
        }

        // Captured before the call so the indicator can still be hidden if the fragment has left
        // its activity when the callback arrives.
        final MainActivity activity = (MainActivity) getActivity();
        activity.showLoading();
        ApiClient.init();
        API_command command = ApiClient.retrofit.create(API_command.class);

        command.MyWalletInvalid(AppConfig.apiKey, AppConfig.appVersion).enqueue(new Callback<ArrayList<MyWalletInvalidResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<MyWalletInvalidResponse>> call, Response<ArrayList<MyWalletInvalidResponse>> response) {
                // getActivity() is null once the fragment is detached; the UI work is skipped and
                // only the captured activity's indicator is hidden.
                if (getActivity() == null) {
                    activity.hideLoading();
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("TicketInvalidFragment", response.body().toString());

                    } else {
                        if (response.errorBody() == null) {
                            //处理Response
                            CacheUtils.put(getContext(), "invalidTicket", new Gson().toJson(response.body()));
                            // Each successful list overwrites the cache, so the offline view shows
                            // the latest server copy.
                            showTickets(response.body());
                        }
                    }
                } else {
                    if (!response.isSuccessful()) {
                        //解析异常
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            new ResponseErrorHandler(getContext(), errorListener, true, response.isSuccessful(), response.errorBody(), 0);
                        } else {
                            new ResponseErrorHandler(getContext(), errorListener, false, false, null, 0);
                        }

                        // After the error dialog, the cached list is drawn again, so the last
                        // known data stays on screen.
                        showTickets(new Gson().fromJson(CacheUtils.get(getContext(), "invalidTicket"), new TypeToken<ArrayList<MyWalletInvalidResponse>>(){}.getType()));
                    }
                }

                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<ArrayList<MyWalletInvalidResponse>> call, Throwable t) {
                if (getActivity() == null) {
                    activity.hideLoading();
                    return;
                }
                Logger.log("TicketInvalidFragment", "onFailure " + t.getMessage());
                // A transport failure shows the generic error and then falls back to the cache, as
                // the error statuses do.
                new ResponseErrorHandler(getContext(), errorListener, false, false, null, 0);

                showTickets(new Gson().fromJson(CacheUtils.get(getContext(), "invalidTicket"), new TypeToken<ArrayList<MyWalletInvalidResponse>>(){}.getType()));
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * Example: two dates holding 2 tickets and 1 ticket give 5 rows: HEADER, CHILD, CHILD, HEADER,
     * CHILD. A null response leaves the adapter untouched, while an empty list clears it.
     */
    private void showTickets(ArrayList<MyWalletInvalidResponse> response) {
        ArrayList<TicketInvalidAdapter.TicketItem> items = new ArrayList<>();
        TicketInvalidAdapter.TicketItem header, child;

        if (response == null) {
            return;
        }

        for (MyWalletInvalidResponse bean : response) {

            // A header row carries only its group's date.
            header = new TicketInvalidAdapter.TicketItem("HEADER");
            header.setDate(bean.getDate());
            items.add(header);

            for (MyWalletInvalidResponse.DataListBean dataListBean : bean.getDataList()){

                child = new TicketInvalidAdapter.TicketItem("CHILD");
                // Each child row also repeats its group's date.
                child.setDate(bean.getDate());
                child.setTitle(dataListBean.getTitle());
                child.setSubtitle(dataListBean.getSubtitle());
                child.setTag(dataListBean.getTag());
                child.setUrl(dataListBean.getEcTicketUrl());

                // Lines fill description slots one to three in order, and any further lines are
                // dropped. An empty line leaves its slot empty, so the next line takes that slot.
                // For example, lines "a", "", "b", "c", "d" give one=a, two=b, three=c, and d is
                // dropped.
                for (String description : dataListBean.getLines()){
                    if (TextUtils.isEmpty(child.getDescriptionOne())){
                        child.setDescriptionOne(description);
                    }
                    else if (TextUtils.isEmpty(child.getDescriptionTwo())){
                        child.setDescriptionTwo(description);
                    }
                    else if (TextUtils.isEmpty(child.getDescriptionThree())){
                        child.setDescriptionThree(description);
                    }
                }

                items.add(child);
            }

        }

        // All rows are replaced in a single call.
        ticketAdapter.setItems(items);
    }
}
