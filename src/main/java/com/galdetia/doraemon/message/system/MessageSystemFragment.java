/*
 * Shows the system notification list. It loads the first page from the server and further pages as
 * the user scrolls to the bottom. Each successful first page is stored as JSON in the cache and
 * read back when the server errors, the call fails or there is no connection, so the list can
 * still show the last stored items. Pull-to-refresh and an EventBus message with code 500 reload
 * the first page, and the observer is registered only between onResume and onPause. Every page
 * goes through showNotifications, which edits the list the adapter was built on, while hasMore
 * gates paging between the scroll listener and the load-more callbacks.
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
import com.galdetia.doraemon.adapter.NotificationAdapter;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.EventMessage;
import com.galdetia.doraemon.data.response.course.NotificationItem;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.core.DataObserver;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.calendar.CacheUtils;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;

import java.util.ArrayList;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageSystemFragment extends BaseFragment {
    /**
     * Created in onCreateView and shared with the adapter, so it must exist before any load result
     * arrives.
     */
    private ArrayList<NotificationItem> notifications;
    private NotificationAdapter adapter;
    /**
     * Gate for paging. It is set to false just before a load-more request, so a second request
     * cannot start until the first one restores it. It stays false once an empty page arrives,
     * until a reload brings the first page again.
     */
    private boolean hasMore = true;

    /**
     * The data is taken to be an EventMessage. Only code 500 triggers a reload, and other codes
     * are just logged.
     */
    private DataObserver observer = new DataObserver() {
        @Override
        public void update(Observable o, Object data) {
            super.update(o, data);
            EventMessage eventMessage = (EventMessage) data;
            Log.i("MessagePersonalFragment", "mData---->>" + eventMessage.getCode());
            if (eventMessage.getCode() == 500) {
                loadNotifications();

            }
        }
    };

    /**
     * Loads the first page. A success replaces the list and the cache and reopens paging, while an
     * error reply, a failed call or no connection show the cached copy instead. If the cache
     * yields no JSON, Gson returns null, so showNotifications only clears the list.
     */
    private void loadNotifications() {
        if (NetworkUtils.checkConnection(getContext(), 0)) {
            ((MainActivity) getActivity()).showLoading();
            ApiClient.init();
            ApiClient.retrofit.create(API_command.class).PullToRefreshRepaas(AppConfig.apiKey).enqueue(new Callback<ArrayList<NotificationItem>>() {
                @Override
                public void onResponse(Call<ArrayList<NotificationItem>> call, Response<ArrayList<NotificationItem>> response) {
                    if (getActivity() == null) return;
                    if (response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            Logger.log("MessagePersonalFragment", response.body().toString());
                        } else if (response.errorBody() == null) {
                            CacheUtils.putString(getContext(), "notificationSystem", new Gson().toJson(response.body()));
                            showNotifications(true, response.body());
                            // A fresh first page lifts the end-of-list stop set by an empty
                            // load-more page.
                            hasMore = true;
                        }
                    } else if (!response.isSuccessful()) {
                        showNotifications(true, new Gson().fromJson(CacheUtils.getString(getContext(), "notificationSystem"), new TypeToken<ArrayList<NotificationItem>>() {
                        }.getType()));
                    }
                    ((MainActivity) getActivity()).hideLoading();
                }


                @Override
                public void onFailure(Call<ArrayList<NotificationItem>> call, Throwable t) {
                    if (getActivity() == null) return;
                    Logger.log("MessagePersonalFragment", "onFailure " + t.getMessage());
                    showNotifications(true, new Gson().fromJson(CacheUtils.getString(getContext(), "notificationSystem"), new TypeToken<ArrayList<NotificationItem>>() {
                    }.getType()));
                    ((MainActivity) getActivity()).hideLoading();
                }
            });
        } else {
            showNotifications(true, new Gson().fromJson(CacheUtils.getString(getContext(), "notificationSystem"), new TypeToken<ArrayList<NotificationItem>>() {
            }.getType()));
        }
    }

    /**
     * Fetches more items using the id of the last loaded item and appends them. The scroll
     * listener has already set hasMore to false, and every outcome except an empty page or a
     * detached fragment sets it back to true. So only one load-more request can be in flight at a
     * time.
     */
    private void loadMoreNotifications(int id) {

        // Offline, hasMore is set back to true so a later scroll can request the page again once
        // the connection returns.
        if (!NetworkUtils.checkConnection(getContext(), 1)) {
            hasMore = true;
            return;
        }
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class).LoadMoreRepaas(AppConfig.apiKey, id).enqueue(new Callback<ArrayList<NotificationItem>>() {
            @Override
            public void onResponse(Call<ArrayList<NotificationItem>> call, Response<ArrayList<NotificationItem>> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("MessagePersonalFragment", response.body().toString());
                        hasMore = true;
                    } else if (response.errorBody() == null) {
                        // The page is stored under its own key, apart from the first-page cache.
                        CacheUtils.putString(getContext(), "notificationSystemMore", new Gson().toJson(response.body()));
                        showNotifications(false, response.body());

                        // An empty page is the end signal. It stops further paging until a
                        // reload brings the first page again.
                        if (response.body().size() != 0) {
                            hasMore = true;
                        } else {
                            Toast.makeText(getContext(), getString(R.string.fragment_course_message_center_no_more), Toast.LENGTH_SHORT).show();
                            // 沒更多
                            hasMore = false;
                        }
                    }
                } else if (!response.isSuccessful()) {
                    hasMore = true;
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NotificationItem>> call, Throwable t) {
                Logger.log("MessagePersonalFragment", "onFailure " + t.getMessage());
                hasMore = true;
            }
        });

    }

    /**
     * When the flag is true the list is emptied first, so first-page results replace it; false
     * appends. Data is added only if the list does not already contain every item of it, judged by
     * equals. A page that is fully present is skipped, a page with some new items is added whole,
     * and an empty or null page adds nothing.
     */
    private void showNotifications(boolean append, ArrayList<NotificationItem> data) {
        if (append) {
            notifications.clear();
        }

        if (data != null && !notifications.containsAll(data)) {
            notifications.addAll(data);
        }
        // The adapter is built on this same list, so the setItems call is what refreshes the view.
        adapter.setItems(notifications);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message_system, container, false);

        SwipeRefreshLayout refreshLayout = root.findViewById(R.id.refreshLayout);
        // The swipe spinner is stopped at once. When online, progress is shown through the
        // activity's loading indicator in loadNotifications instead.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                loadNotifications();
            }
        });


        notifications = new ArrayList<>();
        adapter = new NotificationAdapter(notifications);
        RecyclerView recyclerView = root.findViewById(R.id.system_notification_list);
        recyclerView.setAdapter(adapter);
        // This listener is the only thing that starts paging; the first load starts right after
        // the view is built.
        recyclerView.addOnScrollListener(scrollListener);

        loadNotifications();
        return root;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Registered in onResume and removed here, so event messages reload the list only while
        // the fragment is resumed.
        EventBus.getInstance().deleteObserver(observer);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(observer);
    }

    /**
     * Requests the next page when scrolling stops with the last item in view.
     * lastCompletelyVisible is recorded only on the first scroll-state change, and paging runs
     * only if that first reading left at least one item not fully shown. For example, with 20
     * items and a first reading of 7, the check 8 < 20 passes. When scrolling stops with item 19
     * last visible, 19 + 1 equals 20, so the id of item 19 is passed to loadMoreNotifications.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        int lastCompletelyVisible = -1;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            int lastVisible = 0;
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = ((LinearLayoutManager) lm);
                lastVisible = llm.findLastVisibleItemPosition();
                if (lastCompletelyVisible == -1) {
                    lastCompletelyVisible = llm.findLastCompletelyVisibleItemPosition();
                }
            }

            if (adapter == null) {
                return;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastCompletelyVisible + 1) < adapter.getItemCount()) {
                if (lastVisible + 1 == adapter.getItemCount()) {
                    if (hasMore) {
                        hasMore = false;
                        int id = notifications.get(lastVisible).getId();
                        loadMoreNotifications(id);
                    }
                }
            }
        }
    };

    /**
     * The context is cast to MainActivity, so this fragment must be attached to that activity. The
     * activity's no-network cancel button is rebound to retry the network request each time the
     * fragment attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).retryNetworkRequest();
            }
        });
    }
}
