/*
 * Shows the detail rows behind one ticket-record entry (the increase view) as a dialog. reloadData
 * fetches grouped wallet history through MyWalletHistoryAdd and caches the JSON under a key built
 * from the entry's extra and footer values. It then hands the groups to showGroups, which flattens
 * them into RecordDetailAdapter rows. With no connection, a failed request or an error status, the
 * cached copy for that key is loaded and shown instead. setParams must come before onViewCreated,
 * because reloadData returns early while params is null.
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

public class IncreaseDetailFragment extends RecordDetailDialog {
    /**
     * The record-list entry being detailed. extra and footer feed both the request and the cache
     * key, and title is used as the subtitle.
     */
    private RecordListAdapter.RecordItem params;

    /**
     * Turns the groups into a flat row list, taking name, time and count (shown as the
     * description) from each item. A null list produces no rows, yet the subtitle is still set and
     * showRecords still called.
     */
    private void showGroups(ArrayList<WalletHistoryGroup> groups) {
        ArrayList<RecordDetailAdapter.RecordDetailItem> items = new ArrayList<>();
        // Tracks the last header that was set as a title, so only a header change adds one. Groups
        // A (two items) then B (one item) yield A-titled, untitled, B-titled rows. A group
        // repeating the previous header, or having an empty-string header, shows no title.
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

        // Safe from a null params because showGroups is only reached through reloadData, which
        // stops early when params is unset.
        setSubtitle(params.getTitle());
        showRecords(items);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Sent on every attach, matched by the close event in onDestroyView.
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.IncreaseDetails);
        setTitle(getString(R.string.fragment_ticket_record_increase_title));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.IncreaseDetails_Close);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reloadData();
    }

    @Override
    public void reloadData() {
        // With no params there is nothing to request and no cache key to read, so the dialog stays
        // empty until setParams and another reloadData.
        if (params == null)
            return;

        // Without a connection the request is skipped and the cached data is shown; the loading
        // state is never switched on in that case.
        if (NetworkUtils.checkConnection(getContext(), 0)) {
            setLoading(true);

            ApiClient.init();
            API_command api = ApiClient.retrofit.create(API_command.class);

            Call<ArrayList<WalletHistoryGroup>> request = api.MyWalletHistoryAdd(
                    AppConfig.apiKey,
                    AppConfig.appVersion,
                    params.getExtra(),
                    params.getFooter()
            );

            // Stored in the inherited pendingCall field. A cancelled call arrives in onFailure,
            // which returns straight away, leaving the view and loading state untouched.
            pendingCall = request;
            request.enqueue(new Callback<ArrayList<WalletHistoryGroup>>() {

                // Shared by every ResponseErrorHandler below. On a button click it treats its
                // arguments as a CustomDialog and a TextView and gives TagBinder the two tag
                // values stored on that view; onDismiss is empty.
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
                    // A successful reply with no error body is saved to the cache before it is
                    // displayed, which is what the offline and failure paths later read.
                    if(response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            Logger.log("TicketRecordIncreaseDetailDialogFragment", response.body().toString());

                        } else {
                            // With extra 12 and footer 3 the key becomes "TicketRecord-Add-12-3".
                            // The three loads below rebuild the same key, so all four must change
                            // together.
                            CacheUtils.save(
                                    getContext(),
                                    "TicketRecord-Add-" + params.getExtra() + "-" + params.getFooter(),
                                    new Gson().toJson(response.body())
                            );

                            showGroups(response.body());
                        }
                    } else {
                        if(!response.isSuccessful()) {
                            // Statuses 400, 401 and 403 pass true and the error body to the
                            // handler; any other status passes false and a null body.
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

                            // If nothing is cached, Gson yields null and showGroups renders an
                            // empty list.
                            ArrayList<WalletHistoryGroup> groups = new Gson().fromJson(
                                    CacheUtils.load(
                                            getContext(),
                                            "TicketRecord-Add-" + params.getExtra() + "-" + params.getFooter()
                                    ),
                                    new TypeToken<ArrayList<WalletHistoryGroup>>(){}.getType()
                            );

                            showGroups(groups);
                        }
                    }

                    // Runs after every branch of onResponse, so any response clears the loading
                    // state set before enqueue.
                    setLoading(false);
                }

                @Override
                public void onFailure(Call<ArrayList<WalletHistoryGroup>> call, Throwable t) {
                    if (call.isCanceled())
                        return;

                    // On a failed request, for example a network error, the handler is raised, the
                    // message is logged, and the cached copy is shown.
                    new ResponseErrorHandler(
                            getContext(),
                            callback,
                            false,
                            false,
                            null,
                            0
                    );

                    Logger.log("TicketRecordIncreaseDetailDialogFragment", "onFailure " + t.getMessage());

                    ArrayList<WalletHistoryGroup> groups = new Gson().fromJson(
                            CacheUtils.load(
                                    getContext(),
                                    "TicketRecord-Add-" + params.getExtra() + "-" + params.getFooter()
                            ),
                            new TypeToken<ArrayList<WalletHistoryGroup>>(){}.getType()
                    );

                    showGroups(groups);
                    setLoading(false);
                }
            });
        } else {
            // The same cached-data fallback as in the callbacks, taken when checkConnection
            // reports no connection.
            ArrayList<WalletHistoryGroup> groups = new Gson().fromJson(
                    CacheUtils.load(
                            getContext(),
                            "TicketRecord-Add-" + params.getExtra() + "-" + params.getFooter()
                    ),
                    new TypeToken<ArrayList<WalletHistoryGroup>>(){}.getType()
            );

            showGroups(groups);
        }
    }

    /**
     * Must be set before the view is created, or the first reloadData in onViewCreated loads
     * nothing.
     */
    public void setParams(RecordListAdapter.RecordItem params) {
        this.params = params;
    }
}
