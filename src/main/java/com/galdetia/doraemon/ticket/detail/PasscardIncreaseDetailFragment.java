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
 * Dialog that lists the records behind one increase entry. It follows the same cache-or-network
 * flow as the decrease dialog but uses its own "Add" cache key and sets no remark.
 */
public class PasscardIncreaseDetailFragment extends RecordDetailDialog {

    private RecordListAdapter.RecordItem selectedItem;

    /**
     * Only the first row of each group gets the section title, so the adapter draws one header per
     * group. A null list still sets the header text and binds an empty list.
     */
    private void bindIncreaseDetails(ArrayList<PasscardHistoryResponse> responses) {
        RecordDetailAdapter.RecordDetailItem item;
        ArrayList<RecordDetailAdapter.RecordDetailItem> items = new ArrayList<>();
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
                    items.add(item);
                }
            }
        }
        setSubtitle(selectedItem.getContent());
        showRecords(items);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.IncreaseDetails_Close);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reloadData();
    }

    /**
     * selectedItem must be set through setRecordItem first; without it no data loads and nothing
     * is bound.
     */
    @Override
    public void reloadData() {

        // check null
        if (selectedItem == null) {
            return;
        }

        // Offline, the dialog reads only the cache and never turns the loading state on, so it
        // needs no matching setLoading(false).
        if (!NetworkUtils.isConnected(getContext(), 0)) {
            Type type = new TypeToken<ArrayList<PasscardHistoryResponse>>() {
            }.getType();
            ArrayList<PasscardHistoryResponse> historyGroups = new Gson().fromJson(
                    CacheUtils.read(getContext(), "PasscardRecord-Add-" + selectedItem.getExtra() + "-" + selectedItem.getFooter()),
                    type);
            bindIncreaseDetails(historyGroups);
            return;
        }

        setLoading(true);

        ApiClient.init();
        Call<ArrayList<PasscardHistoryResponse>> call =
                ApiClient.retrofit.create(API_command.class).MyPasscardHistoryAdd(AppConfig.apiKey,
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

                // A failed request shows the error dialog and then falls back to the cached copy.
                new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 0);
                Logger.log("PasscardIncreaseDetailDialogFragment", "onFailure " + t.getMessage());
                Type type = new TypeToken<ArrayList<PasscardHistoryResponse>>() {
                }.getType();
                ArrayList<PasscardHistoryResponse> historyGroups = new Gson().fromJson(
                        CacheUtils.read(getContext(), "PasscardRecord-Add-" + selectedItem.getExtra() + "-" + selectedItem.getFooter()),
                        type);
                bindIncreaseDetails(historyGroups);
                setLoading(false);
            }

            @Override
            public void onResponse(Call<ArrayList<PasscardHistoryResponse>> call, Response<ArrayList<PasscardHistoryResponse>> response) {
                // Only a clean success is cached; error replies leave the previous cached copy in
                // place for later fallbacks.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("PasscardIncreaseDetailDialogFragment", response.body().toString());
                    } else {
                        /** Cache Data */
                        CacheUtils.write(getContext(),
                                "PasscardRecord-Add-" + selectedItem.getExtra() + "-" + selectedItem.getFooter()
                                , new Gson().toJson(response.body()));
                        bindIncreaseDetails(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    // For 400, 401 and 403 the server's error body goes to the handler; other
                    // codes show a generic error.
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        new ResponseErrorHandler(getContext(), dialogCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 0);
                    }

                    Type type = new TypeToken<ArrayList<PasscardHistoryResponse>>() {
                    }.getType();
                    ArrayList<PasscardHistoryResponse> historyGroups = new Gson().fromJson(
                            CacheUtils.read(getContext(), "PasscardRecord-Add-" + selectedItem.getExtra() + "-" + selectedItem.getFooter()),
                            type);
                    bindIncreaseDetails(historyGroups);

                }
                // Runs for every response outcome and ends the loading state started before
                // enqueue.
                setLoading(false);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.IncreaseDetails);
        setTitle(getString(R.string.fragment_ticket_record_increase_title));
    }

    public void setRecordItem(RecordListAdapter.RecordItem item) {
        this.selectedItem = item;
    }
}
