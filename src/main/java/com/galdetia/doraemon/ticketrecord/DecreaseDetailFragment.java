/*
 * Shows the detail rows behind one ticket-record entry (the decrease view) as a dialog. reloadData
 * fetches grouped wallet history through MyWalletHistorySub and saves the JSON to a cache keyed by
 * the entry's extra and footer values. It then hands the groups to showGroups, which flattens them
 * into RecordDetailAdapter rows. When there is no connection, the request fails, or the server
 * answers with an error status, the cached copy for the same key is read back and shown instead.
 * setParams has to run before onViewCreated, because reloadData does nothing while params is null.
 */
package com.galdetia.doraemon.ticketrecord;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bookfast.fitness.theyogashala.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.adapter.RecordDetailAdapter;
import com.galdetia.doraemon.adapter.RecordListAdapter;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.calendar.CacheUtils;
import com.galdetia.doraemon.calendar.DialogCallback;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.ResponseErrorHandler;
import com.galdetia.doraemon.calendar.TagBinder;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.my.WalletHistoryGroup;
import com.galdetia.doraemon.ui.myaccount.record.RecordDetailDialog;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.view.CustomDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DecreaseDetailFragment extends RecordDetailDialog {

    /**
     * The record-list entry this dialog details. Its extra and footer values are the request
     * arguments and make up the cache key, and its title becomes the subtitle.
     */
    private RecordListAdapter.RecordItem params;

    /**
     * Flattens each group's items into one row list, copying name, time and count (as the
     * description) from every item. A null list gives zero rows, but the subtitle and showRecords
     * are still applied.
     */
    private void showGroups(ArrayList<WalletHistoryGroup> groups) {
        ArrayList<RecordDetailAdapter.RecordDetailItem> items = new ArrayList<>();
        // Holds the header of the previous titled row, so a title is set only when the header
        // changes. For group A with two items and group B with one, the rows come out A-titled,
        // untitled, B-titled. A group whose header matches the one before it, or is an empty
        // string, gets no title.
        String header = "";

        if (groups != null) {
            for (WalletHistoryGroup group : groups) {
                for (WalletHistoryGroup.Item entry : group.getItems()) {
                    RecordDetailAdapter.RecordDetailItem item = new RecordDetailAdapter.RecordDetailItem();
                    // Only the first entry of each group carries the header
                    if (!header.equals(group.getHeader())) {
                        header = group.getHeader();
                        item.setTitle(header);
                    }
                    item.setName(entry.getName());
                    item.setTime(entry.getTime());
                    item.setDescription(entry.getCount());
                    items.add(item);
                }
            }
        }

        // params cannot be null here, since every path into showGroups starts in reloadData, which
        // returns early when it is unset.
        setSubtitle(params.getTitle());
        showRecords(items);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Logged on each attach, paired with the close event sent from onDestroyView.
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.DecreaseDetails);
        setTitle(getString(R.string.fragment_ticket_record_decrease_title));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.DecreaseDetails_Close);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reloadData();
    }

    @Override
    public void reloadData() {
        // Without params there is neither a request argument nor a cache key, so nothing loads;
        // calling reloadData again after setParams loads normally.
        if (params == null)
            return;

        // Offline, no request is made, and the cached copy is shown without touching the loading
        // state.
        if (NetworkUtils.checkConnection(getContext(), 0)) {
            setLoading(true);

            ApiClient.init();
            API_command api = ApiClient.retrofit.create(API_command.class);

            Call<ArrayList<WalletHistoryGroup>> request = api.MyWalletHistorySub(
                    AppConfig.apiKey,
                    AppConfig.appVersion,
                    params.getExtra(),
                    params.getFooter()
            );

            // The call is kept in the inherited pendingCall field. If it is cancelled, Retrofit
            // reports that through onFailure, which returns at once without showing anything or
            // clearing the loading state.
            pendingCall = request;
            request.enqueue(new Callback<ArrayList<WalletHistoryGroup>>() {

                // Passed to every ResponseErrorHandler created below. A button click casts its two
                // arguments to CustomDialog and TextView and passes the view's two tag values to
                // TagBinder; dismissal does nothing.
                private DialogCallback callback = new DialogCallback(){

                    @Override public void onDismiss() { }

                    @Override
                    public void onButtonClick(Object o, Object o2) {
                        new TagBinder(
                                getContext(),
                                ((CustomDialog) o) ,
                                ((TextView) o2).getTag(R.id.tag_first),
                                ((TextView) o2).getTag(R.id.tag_second)
                        );
                    }
                };

                @Override
                public void onResponse(Call<ArrayList<WalletHistoryGroup>> call, Response<ArrayList<WalletHistoryGroup>> response) {
                    // A successful reply without an error body is cached first and then shown, so
                    // later offline or failed loads can fall back to this data.
                    if(response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            Logger.log("TicketRecordDecreaseDetailDialogFragment", response.body().toString());

                        } else {
                            // For example, extra 12 and footer 3 give the key
                            // "TicketRecord-Sub-12-3". The three cache loads below build the same
                            // string, so a change here has to be repeated in all four places.
                            CacheUtils.save(
                                    getContext(),
                                    "TicketRecord-Sub-" + params.getExtra() + "-" + params.getFooter(),
                                    new Gson().toJson(response.body())
                            );

                            showGroups(response.body());
                        }
                    } else {
                        if(!response.isSuccessful()) {
                            // For 400, 401 and 403 the handler gets true plus the response's error
                            // body; every other status passes false and a null body.
                            if(response.code() == 400 || response.code() == 401 || response.code() == 403) {
                                new ResponseErrorHandler(
                                        getContext(),
                                        callback,
                                        true,
                                        response.isSuccessful(),
                                        response.errorBody(),
                                        0
                                );
                            } else {
                                new ResponseErrorHandler(
                                        getContext(),
                                        callback,
                                        false,
                                        false,
                                        null,
                                        0
                                );
                            }

                            // Gson returns null when nothing has been cached, and showGroups
                            // then shows an empty list.
                            ArrayList<WalletHistoryGroup> groups = new Gson().fromJson(
                                    CacheUtils.load(
                                            getContext(),
                                            "TicketRecord-Sub-" + params.getExtra() + "-" + params.getFooter()
                                    ),
                                    new TypeToken<ArrayList<WalletHistoryGroup>>(){}.getType()
                            );

                            showGroups(groups);
                        }
                    }

                    // Reached after every branch of onResponse, so the loading state set before
                    // enqueue is cleared once any response arrives.
                    setLoading(false);
                }

                @Override
                public void onFailure(Call<ArrayList<WalletHistoryGroup>> call, Throwable t) {
                    if (call.isCanceled())
                        return;

                    // A failed request, such as a network error, raises the error handler, logs
                    // the message and then falls back to the cached copy.
                    new ResponseErrorHandler(
                            getContext(),
                            callback,
                            false,
                            false,
                            null,
                            0
                    );

                    Logger.log("TicketRecordDecreaseDetailDialogFragment", "onFailure " + t.getMessage());

                    ArrayList<WalletHistoryGroup> groups = new Gson().fromJson(
                            CacheUtils.load(
                                    getContext(),
                                    "TicketRecord-Sub-" + params.getExtra() + "-" + params.getFooter()
                            ),
                            new TypeToken<ArrayList<WalletHistoryGroup>>(){}.getType()
                    );

                    showGroups(groups);
                    setLoading(false);
                }
            });
        } else {
            // Same cache fallback as in the callbacks, used when checkConnection reports no
            // connection.
            ArrayList<WalletHistoryGroup> groups = new Gson().fromJson(
                    CacheUtils.load(
                            getContext(),
                            "TicketRecord-Sub-" + params.getExtra() + "-" + params.getFooter()
                    ),
                    new TypeToken<ArrayList<WalletHistoryGroup>>(){}.getType()
            );

            showGroups(groups);
        }
    }

    /**
     * Has to be called before the view is created for the first load in onViewCreated to happen.
     */
    public void setParams(RecordListAdapter.RecordItem params) {
        this.params = params;
    }
}
