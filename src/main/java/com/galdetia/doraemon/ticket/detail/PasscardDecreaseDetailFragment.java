package com.galdetia.doraemon.ticket.detail;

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
import com.galdetia.doraemon.data.response.my.PasscardHistoryResponse;
import com.galdetia.doraemon.ui.myaccount.record.RecordDetailDialog;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.view.CustomDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog that lists the usage records behind one decrease entry, fetched from the network and
 * cached per entry so it can still be shown offline or after a failed request.
 */
public class PasscardDecreaseDetailFragment extends RecordDetailDialog {

    private RecordListAdapter.RecordItem selectedItem;

    /**
     * Flattens the server groups into one list; only the first row of each group carries the
     * section title, so the adapter draws one header per group. Two adjacent groups with the same
     * title merge under a single header. A null list binds an empty list but still sets the
     * header.
     */
    private void bindDecreaseDetails(ArrayList<PasscardHistoryResponse> responses) {
        ArrayList<RecordDetailAdapter.RecordDetailItem> items = new ArrayList<>();

        RecordDetailAdapter.RecordDetailItem item;
        if (responses != null) {
            String sectionTitle = "";
            for (PasscardHistoryResponse group : responses) {
                for (PasscardHistoryResponse.PasscardHistoryItem historyItem : group.getItems()) {
                    item = new RecordDetailAdapter.RecordDetailItem();
                    if (!sectionTitle.equals(group.getTitle())) {
                        sectionTitle = group.getTitle();
                        item.setTitle(sectionTitle);
                    }
                    item.setTime(historyItem.getTime());
                    item.setName(historyItem.getName());
                    item.setDescription(historyItem.getAmount());
                    item.setStore(historyItem.getRemark());
                    items.add(item);
                }
            }
        }
        // selectedItem is known non-null here because reloadData returns early when it is unset.
        setSubtitle(selectedItem.getContent());
        showRecords(items);
    }

    @Override
    public void dismiss() {

        super.dismiss();
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.DecreaseDetails_Close);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reloadData();
    }

    /**
     * Offline, the cached copy is bound and no request is made; a cache miss gives Gson null,
     * which binds as an empty list.
     */
    @Override
    public void reloadData() {
        // check null
        if (selectedItem == null) {
            return;
        }

        if (!NetworkUtils.isConnected(getContext(), 0)) {
            Type type = new TypeToken<ArrayList<PasscardHistoryResponse>>() {
            }.getType();
            // The cache key must match the one written in onResponse, built from the entry id and
            // date, or offline reads find nothing.
            ArrayList<PasscardHistoryResponse> historyGroups = new Gson().fromJson(
                    CacheUtils.read(getContext(), "PasscardRecord-Sub-" + selectedItem.getExtra() + "-" + selectedItem.getFooter()),
                    type);
            bindDecreaseDetails(historyGroups);
            return;
        }

        setLoading(true);

        ApiClient.init();
        Call<ArrayList<PasscardHistoryResponse>> call =
                ApiClient.retrofit.create(API_command.class).MyPasscardHistorySub(AppConfig.apiKey,
                        AppConfig.appVersion, selectedItem.getExtra(), selectedItem.getFooter());
        pendingCall = call;
        call.enqueue(new Callback<ArrayList<PasscardHistoryResponse>>() {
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
            public void onFailure(Call<ArrayList<PasscardHistoryResponse>> call, Throwable t) {
                if (call.isCanceled())
                    return;

                // On a transport failure the error dialog is shown and the last cached copy is
                // bound, so the view is never left blank.
                new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 0);
                Logger.log("PasscardDecreaseDetailDialogFragment", "onFailure " + t.getMessage());
                Type type = new TypeToken<ArrayList<PasscardHistoryResponse>>() {
                }.getType();
                ArrayList<PasscardHistoryResponse> historyGroups = new Gson().fromJson(
                        CacheUtils.read(getContext(), "PasscardRecord-Sub-" + selectedItem.getExtra() + "-" + selectedItem.getFooter()),
                        type);
                bindDecreaseDetails(historyGroups);
                setLoading(false);
            }

            @Override
            public void onResponse(Call<ArrayList<PasscardHistoryResponse>> call, Response<ArrayList<PasscardHistoryResponse>> response) {
                // Only a successful response with no error body is cached and bound; anything else
                // falls back to the cache.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("PasscardDecreaseDetailDialogFragment", response.body().toString());
                    } else {
                        /** Cache Data */
                        CacheUtils.write(getContext(),
                                "PasscardRecord-Sub-" + selectedItem.getExtra() + "-" + selectedItem.getFooter()
                                , new Gson().toJson(response.body()));
                        bindDecreaseDetails(response.body());
                    }

                } else if (!response.isSuccessful()) {
                    // For 400, 401 and 403 the error body is passed to the handler; other codes
                    // get a generic error.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ResponseErrorHandler(getContext(), dialogCallback, true, response.isSuccessful(), response.errorBody(), 0);

                    } else {
                        new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 0);
                    }
                    Type type = new TypeToken<ArrayList<PasscardHistoryResponse>>() {
                    }.getType();
                    ArrayList<PasscardHistoryResponse> historyGroups = new Gson().fromJson(
                            CacheUtils.read(getContext(), "PasscardRecord-Sub-" + selectedItem.getExtra() + "-" + selectedItem.getFooter()),
                            type);
                    bindDecreaseDetails(historyGroups);
                }
                // Clears the loading state on every response path, matching setLoading(true)
                // before the request.
                setLoading(false);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.DecreaseDetails);
        setTitle(getString(R.string.fragment_ticket_record_decrease_title));
    }

    /**
     * Must be called before the dialog is shown; otherwise reloadData does nothing.
     */
    public void setRecordItem(RecordListAdapter.RecordItem item) {
        this.selectedItem = item;
    }
}
