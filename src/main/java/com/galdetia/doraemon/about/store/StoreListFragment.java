/*
 * Loads the store list from the API and shows each store as a card in a grid adapter. When
 * offline, on an unsuccessful response or on a request failure, it falls back to the JSON cached
 * under "infoStoreList". loadStores chooses between the cache and the network, and the cache,
 * success and error paths all hand their list to showStores. showStores rebuilds the adapter
 * items, writes underscore-joined store ids and phones to preferences and may fill
 * AppConfig.storePhone. The list loads once from onCreateView without the overlay, and again with
 * it on swipe refresh or when the event bus posts code 500 while the fragment is resumed.
 */
package com.galdetia.doraemon.about.store;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfast.fitness.theyogashala.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.EventMessage;
import com.galdetia.doraemon.calendar.CacheUtils;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.core.DataObserver;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.store.StoreImageGridAdapter;
import com.galdetia.doraemon.store.StoreItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreListFragment extends BaseFragment {

    /**
     * Created in onCreateView, and showStores writes into it, so no load may run before the view
     * is built.
     */
    private StoreImageGridAdapter storeAdapter;

    /**
     * Reloads the list whenever an EventMessage with code 500 arrives. It is registered in onResume and
     * removed in onPause, so it only reacts between those two calls.
     */
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            // Every object posted to the bus must be an EventMessage, or this cast throws.
            EventMessage message = (EventMessage) arg;
            Log.i("FragmentAboutStoreList", "mData---->>" + message.getCode());
            if (message.getCode() == 500) {
                loadStores(true);
            }
        }
    };

    /**
     * With no connection, it reads the cache synchronously and returns without touching the
     * loading overlay. Otherwise it enqueues an asynchronous request, and both callbacks hide the
     * overlay even when showLoading was false.
     */
    private void loadStores(boolean showLoading) {
        if (!NetworkUtils.checkConnection(getContext(), 0)) {
            String cachedData = CacheUtils.load(getContext(), "infoStoreList");
            Gson gson = new Gson();
            // A null cache string makes Gson return null, which showStores renders as an empty
            // grid.
            final ArrayList<InfoStoreResponse> respose = gson.fromJson(cachedData, new TypeToken<ArrayList<InfoStoreResponse>>() {
            }.getType());
            showStores(respose);
            return;
        }
        if (showLoading)
            ((MainActivity) getActivity()).showLoading();
        ApiClient.init();
        API_command interf = ApiClient.retrofit.create(API_command.class);

        Call<ArrayList<InfoStoreResponse>> call = interf.StoreListInformation(AppConfig.apiKey);

        call.enqueue(new Callback<ArrayList<InfoStoreResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<InfoStoreResponse>> call, Response<ArrayList<InfoStoreResponse>> response) {
                // The callback can arrive after the fragment is detached, and the hideLoading call
                // below would then run on a null activity.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    // Retrofit leaves errorBody null for a successful response, so a 2xx reply
                    // takes the branch that caches and shows the body.
                    if (response.errorBody() != null) {
                        Logger.log("FragmentAboutStoreList", response.body().toString());
                    } else if (response.errorBody() == null) {
                        // Caching before showing lets the offline and error paths replay the last
                        // good list.
                        CacheUtils.save(getContext(), "infoStoreList", new Gson().toJson(response.body()));
                        showStores(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    // no body
                    String cachedData = CacheUtils.load(getContext(), "infoStoreList");
                    Gson gson = new Gson();
                    final ArrayList<InfoStoreResponse> respose = gson.fromJson(cachedData, new TypeToken<ArrayList<InfoStoreResponse>>() {
                    }.getType());
                    showStores(respose);
                }
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<ArrayList<InfoStoreResponse>> call, Throwable t) {
                if (getActivity() == null) return;
                Logger.log("FragmentAboutStoreList", "onFailure " + t.getMessage());
                String cachedData = CacheUtils.load(getContext(), "infoStoreList");
                Gson gson = new Gson();
                final ArrayList<InfoStoreResponse> respose = gson.fromJson(cachedData, new TypeToken<ArrayList<InfoStoreResponse>>() {
                }.getType());
                showStores(respose);
                ((MainActivity) getActivity()).hideLoading();
            }
        });

    }

    /**
     * Persists the joined ids and phones, then wraps each response in a StoreItem and replaces the
     * adapter contents. Every store must have a non-null phone, or both loops throw. For example,
     * ids 3 and 7 with phones "111" and "222" are saved as "3_7" and "111_222".
     */
    private void showStores(ArrayList<InfoStoreResponse> infoStoreResponse) {
        List<StoreItem> stores = new ArrayList<StoreItem>();
        if (infoStoreResponse != null) {

            //Guardo las sigas de todos las sucursales separadas por _
            String sstoreId = "";
            String sstorePhone = "";
            for (int i = 0; i < infoStoreResponse.size(); i++) {
                sstoreId += infoStoreResponse.get(i).getStoreId();
                sstorePhone += infoStoreResponse.get(i).getPhone().getText();
                // The separator is added after every element except the last, so a single store is
                // saved without any underscore.
                if (i != infoStoreResponse.size() - 1) {
                    sstoreId += "_";
                    sstorePhone += "_";
                }
            }

            // These are written even for an empty list, which then saves empty strings over the
            // previous values.
            PrefsUtil.save(getContext(), "pStoreID", sstoreId, "string");
            PrefsUtil.save(getContext(), "pStorePhone", sstorePhone, "string");

            for (InfoStoreResponse store : infoStoreResponse) {
                // AppConfig.storePhone is filled from the phone of the first store only while it is
                // empty. Later stores never overwrite it.
                if (TextUtils.isEmpty(AppConfig.storePhone))
                    AppConfig.storePhone = store.getPhone().getText();
                stores.add(new StoreItem(store));
            }
        }
        // This also runs for null input, so a missing cache clears the grid instead of keeping the
        // old items.
        storeAdapter.setItems(stores);
    }

    /**
     * Removing the observer here pairs with adding it in onResume, so the fragment never holds two
     * registrations.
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

    /**
     * The host must be MainActivity. Its cancel button is rebound so that a press calls
     * retryNetworkRequest on that activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).retryNetworkRequest();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_store_list, container, false);

        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.StoreInfo_Reload);
                // The swipe spinner stops at once, so progress appears only through MainActivity's
                // loading overlay.
                refreshLayout.setRefreshing(false);
                loadStores(true);
            }
        });

        // A tap logs an analytics event and opens the detail screen for the tapped store's id.
        storeAdapter = new StoreImageGridAdapter(new ArrayList<StoreItem>()) {
            @Override
            public void onItemClick(StoreItem item) {
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.StoreInfo_StoreInfoCard);
                ((MainActivity) getActivity()).showStoreInfo(item.getStore().getStoreId());
            }
        };

        RecyclerView storeList = (RecyclerView) rootView.findViewById(R.id.about_store_list);
        storeList.setAdapter(storeAdapter);

        // The first load passes false, so no overlay covers the initial display. The adapter
        // already exists at this point.
        loadStores(false);

        return rootView;
    }
}
