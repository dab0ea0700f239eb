/*
 * Shows brand notifications as a list that is loaded from the server one page at a time, and falls
 * back to a locally cached copy when the device is offline or the first-page request fails.
 * refreshData fetches the first page, replaces the list with it and caches it under the
 * notificationBrand key. The scroll listener calls loadMore with the id of the last visible item
 * once scrolling stops at the end of the list, and the returned page is appended. Both paths go
 * through showNotifications, which changes the notifications list that the adapter was built with.
 * The canLoadMore flag is shared between the scroll listener and the load-more callbacks, and an
 * EventBus observer attached between onResume and onPause triggers a refresh.
 */
package com.galdetia.doraemon.message.system;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfast.fitness.theyogashala.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.BrandNotificationAdapter;
import com.galdetia.doraemon.calendar.CacheUtils;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.EventMessage;
import com.galdetia.doraemon.core.DataObserver;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.data.response.course.BrandNotification;
import com.galdetia.doraemon.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageBrandFragment extends BaseFragment {

    /**
     * Backing list for the adapter: refreshData replaces its contents and loadMore appends to it,
     * and the id of its element at the last visible position is sent to request the next page.
     */
    private ArrayList<BrandNotification> notifications;
    private BrandNotificationAdapter adapter;
    /**
     * Guards against starting a second page request while one is in flight; it is set back to true
     * on failure so scrolling can retry, and stays false once an empty page arrives, until a
     * refresh brings the first page again.
     */
    private boolean canLoadMore = true;

    /**
     * Attached only while the fragment is resumed, so events posted while it is paused cause no
     * reload.
     */
    private DataObserver messageObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            // The cast assumes every argument posted on this bus is an EventMessage; any other
            // type throws ClassCastException here.
            EventMessage mData = (EventMessage) arg;
            Log.i("MessageBrandFragment", "mData---->>" + mData.getCode());
            switch (mData.getCode()) {
                // event code that triggers a reload of the list
                case 500:
                    refreshData();
                    break;
                default:
                    break;
            }
        }


    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View oView = inflater.inflate(R.layout.fragment_message_brand, container, false);

        SwipeRefreshLayout mRefreshLayout = oView.findViewById(R.id.refreshLayout);  // 获取刷新布局
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is dismissed at once; while online, refreshData shows the
                // activity's own loading indicator until the request ends.
                mRefreshLayout.setRefreshing(false);
                refreshData();// 刷新数据
            }
        });

        // The list must exist before the adapter and before the first refreshData, because
        // showNotifications clears and fills this same instance.
        notifications = new ArrayList<>();
        adapter = new BrandNotificationAdapter(notifications);

        final RecyclerView recyclerView = oView.findViewById(R.id.brand_notification_list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        // Loads the first page as soon as the view is built, without waiting for a
        // pull-to-refresh.
        refreshData();

        return oView;
    }

    /**
     * Reloads the first page. Offline, it shows only the cached copy and sends no request. Online,
     * it shows the activity's loading indicator and fetches the page; on success it caches and
     * shows the page, and on an HTTP error or a transport failure it shows the cache instead.
     * Every path that shows data passes true, so old contents are replaced rather than appended
     * to.
     */
    private void refreshData() {
        if (!NetworkUtils.checkConnection(getContext(), 0)) {
            Gson gson = new Gson();
            // If deserializing the cache gives null, showNotifications still clears the list and
            // leaves it empty.
            showNotifications(true,gson.fromJson(CacheUtils.getCache(getContext(), "notificationBrand"), new TypeToken<ArrayList<BrandNotification>>() {
            }.getType()));

            return;
        }
        ((MainActivity) getActivity()).showLoading();
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);

        Call<ArrayList<BrandNotification>> call = apiCommand.PullToRefreshBrand(AppConfig.apiKey);
        call.enqueue(new Callback<ArrayList<BrandNotification>>() {
            @Override
            public void onResponse(Call<ArrayList<BrandNotification>> call, Response<ArrayList<BrandNotification>> response) {
                // The fragment may have been detached while the call was in flight; with no
                // activity, getContext and hideLoading have nothing to work with, so the result is
                // dropped.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("MessageBrandFragment",response.body().toString());
                    } else if (response.errorBody() == null) {
                        // The first page is cached as JSON before it is shown, so the offline and
                        // failure paths later show this same page.
                        CacheUtils.putCache(getContext(), "notificationBrand", new Gson().toJson(response.body()));
                        showNotifications(true,response.body());
                        // A successful first page re-enables paging, undoing a false left by an
                        // earlier empty page.
                        canLoadMore = true;
                    }
                } else if (!response.isSuccessful()) {
                    Gson gson = new Gson();
                    // An HTTP error status falls back to the last cached first page.
                    showNotifications(true,gson.fromJson(CacheUtils.getCache(getContext(), "notificationBrand"), new TypeToken<ArrayList<BrandNotification>>() {
                    }.getType()));
                }
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<ArrayList<BrandNotification>> call, Throwable t) {
                // The failure is logged before the detachment check, so it is recorded even when
                // the fragment has gone.
                Logger.log("MessageBrandFragment", "onFailure " + t.getMessage());
                if (getActivity() == null) return;
                Gson gson = new Gson();
                showNotifications(true,gson.fromJson(CacheUtils.getCache(getContext(), "notificationBrand"), new TypeToken<ArrayList<BrandNotification>>() {
                }.getType()));
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * Starts a next-page load when scrolling stops with the last item in view.
     * lastCompletelyVisiblePosition is captured only on the first scroll event and is not reset.
     * For example, if items 0 to 4 fit fully at first and 10 items are loaded, 4 + 1 < 10 holds.
     * Scrolling to item 9 then gives 9 + 1 == 10, so a load starts.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        int lastCompletelyVisiblePosition = -1;

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Stays 0 when the layout manager is not a LinearLayoutManager; the end check then
            // passes only for a one-item list, since -1 + 1 < 1 and 0 + 1 == 1.
            int lastVisiblePosition = 0;
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                if (lastCompletelyVisiblePosition == -1)
                    lastCompletelyVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            }
            if (adapter == null) return;

            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastCompletelyVisiblePosition + 1 < adapter.getItemCount() && (lastVisiblePosition + 1 == adapter.getItemCount())) {
                if (canLoadMore){
                    // The flag is cleared before the request starts, so further idle events during
                    // the request do not ask for the same page again; the callbacks set it back.
                    canLoadMore = false;
                    // The id of the item at the last visible position is sent with LoadMoreBrand
                    // to select the page that follows it.
                    loadMore(notifications.get(lastVisiblePosition).getId());
                }
            }
        }

    };

    /**
     * Requests the page after msg_id and appends it. Unlike refreshData, it shows no loading
     * indicator and never reads the cache; on errors it only restores canLoadMore so that a later
     * scroll can retry.
     */
    private void loadMore(int msg_id) {
        // Offline, canLoadMore is set back to true so a later scroll can request the page again
        // once the connection returns.
        if (!NetworkUtils.checkConnection(getContext(), 1)) {
            canLoadMore = true;
            return;
        }

        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);

        Call<ArrayList<BrandNotification>> call = apiCommand.LoadMoreBrand(AppConfig.apiKey, msg_id);
        call.enqueue(new Callback<ArrayList<BrandNotification>>() {
            @Override
            public void onResponse(Call<ArrayList<BrandNotification>> call, Response<ArrayList<BrandNotification>> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("MessageBrandFragment",response.body().toString());
                        canLoadMore = true;
                    } else if (response.errorBody() == null) {
                        // Each extra page overwrites the notificationBrandMore entry; refreshData
                        // reads only notificationBrand, so this class never shows this copy.
                        CacheUtils.putCache(getContext(), "notificationBrandMore", new Gson().toJson(response.body()));
                        // Passing false keeps the pages already shown and appends this one.
                        showNotifications(false, response.body());
                        if (response.body().size() != 0) {
                            canLoadMore = true;
                        } else {
                            Toast.makeText(getContext(), getString(R.string.fragment_course_message_center_no_more), Toast.LENGTH_SHORT).show();
                            // An empty page means the end of the list, so no further loads are
                            // attempted until a refresh.
                            canLoadMore = false;
                        }
                    }
                } else if (!response.isSuccessful()) {
                    canLoadMore = true;
                }
            }

            @Override
            public void onFailure(Call<ArrayList<BrandNotification>> call, Throwable t) {
                Logger.log("MessageBrandFragment", "onFailure " + t.getMessage());
                canLoadMore = true;
            }
        });
    }

    /**
     * When the flag is set, the list is cleared first, then the batch is added unless every
     * element is already present by equals. This keeps a repeated page from being duplicated, but
     * a batch that only partly overlaps is added whole. An empty batch counts as already contained
     * and adds nothing; a null batch adds nothing, though the clear still happens.
     */
    private void showNotifications(boolean needClearOnAddNew, ArrayList<BrandNotification> someNotifications) {
        if (needClearOnAddNew) {
            this.notifications.clear();
        }
        if (someNotifications != null && !notifications.containsAll(someNotifications)) {
            this.notifications.addAll(someNotifications);
        }
        // The adapter gets the list on every call, even when nothing was added, so a clear on its
        // own also reaches the screen.
        adapter.setItems(this.notifications);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops reload events while the fragment is not in the foreground; onResume adds the
        // observer back.
        EventBus.getInstance().deleteObserver(messageObserver);
    }

    /**
     * Starts listening for reload events again; it pairs with onPause so the observer is registered
     * only once at a time.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(messageObserver);
    }

    /**
     * Points the activity's no-network cancel button at the activity's retry, replacing any
     * listener set earlier, including one set by a sibling tab. The context must be a
     * MainActivity, or the cast throws.
     */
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
}
