/*
 * Lists gifts and lets the user collect one. The list comes from the GiftList API when connected
 * and from the "giftList" cache otherwise. A successful load overwrites that cache, and rejected
 * or failed loads fall back to it. Collecting calls GiftTake, shows a hint dialog with the
 * server's title and content, and reloads the list when that dialog is confirmed. While resumed,
 * the fragment also reloads whenever the shared EventBus delivers an EventMessage with code 500.
 */
package com.galdetia.doraemon.ui.gift;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import com.galdetia.doraemon.adapter.GiftAdapter;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.EventMessage;
import com.galdetia.doraemon.data.response.gift.GiftListResponse;
import com.galdetia.doraemon.data.response.gift.GiftTakeResponse;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.dialog2.DialogButton;
import com.galdetia.doraemon.dialog2.HintDialogFragment;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.core.DataObserver;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.calendar.CacheUtils;
import com.galdetia.doraemon.calendar.DialogCallback;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.ResponseErrorHandler;
import com.galdetia.doraemon.calendar.TagBinder;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.view.CustomDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftBoxFragment extends BaseFragment {

    @Override
    public void onPause() {
        super.onPause();
        // The observer is added in onResume and removed here, so event-driven reloads happen only
        // while the fragment is resumed.
        EventBus.getInstance().deleteObserver(giftObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(giftObserver);
    }

    private DataObserver giftObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            // Every arg delivered here is cast to EventMessage, so any other type throws
            // ClassCastException.
            EventMessage eventMessage = (EventMessage) arg;
            Log.i("GiftBoxFragment", "mData---->>" + eventMessage.getCode());
            switch (eventMessage.getCode()) {
                // 500 is the only code acted on. Every other code is just logged.
                case 500:
                    loadGiftList();
                    break;
            }
        }
    };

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
        View view = inflater.inflate(R.layout.fragment_gift_box, container, false);

        ImageView cancelImage = view.findViewById(R.id.img_cancel);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.GiftBox_Close);
                getActivity().onBackPressed();
            }
        });
        // AppConfig.themeColor must be a string Color.parseColor accepts, such as "#RRGGBB";
        // otherwise this throws IllegalArgumentException while the view is being built.
        ViewUtils.setTint(cancelImage, Color.parseColor(AppConfig.themeColor));

        titleView = view.findViewById(R.id.title);

        refreshLayout = view.findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.GiftBox_Reload);
                loadGiftList();
                // The swipe spinner is cleared here, not when a request finishes. Progress for a
                // network load is shown through MainActivity.showLoading instead.
                refreshLayout.setRefreshing(false);
                loadGiftList();
            }
        });

        // Starts empty, and showGifts replaces its items. Tapping an item passes that item's code
        // to takeGift.
        giftAdapter = new GiftAdapter(new ArrayList<>()) {
            @Override
            public void onItemClick(GiftAdapter.GiftBox item) {
                takeGift(item.getCode());
            }
        };
        giftListView = view.findViewById(R.id.gift_data_list);
        giftListView.setAdapter(giftAdapter);

        // The first load for each created view. Later loads come from pull-to-refresh, event code
        // 500 and confirming a collected gift.
        loadGiftList();
        return view;
    }

    private void loadGiftList() {
        if (!NetworkUtils.isConnected(getContext(), 0)) {
            // No connection: show the cached gift list
            String cachedString = CacheUtils.getString(getContext(), "giftList");
            GiftListResponse cachedGiftList = new Gson().fromJson(cachedString, new TypeToken<GiftListResponse>() {}.getType());
            showGifts(cachedGiftList);
        }
        else {
            ((MainActivity) getActivity()).showLoading();
            ApiClient.initialize();
            Call<GiftListResponse> bundle = ApiClient.retrofit.create(API_command.class).GiftList(AppConfig.apiKey);

            bundle.enqueue(new Callback<GiftListResponse>() {
                @Override
                public void onResponse(Call<GiftListResponse> call, Response<GiftListResponse> response) {
                    // The callback can arrive after the fragment has left its activity. Returning
                    // here avoids a null context and a failed MainActivity cast, but it also skips
                    // hideLoading.
                    if (getActivity() == null) return;
                    if (response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            Logger.log("GiftBoxFragment", response.body().toString());
                        }
                        else {
                            // Only a successful response with no error body is cached, and it
                            // replaces any earlier copy under "giftList".
                            CacheUtils.putString(getContext(), "giftList", new Gson().toJson(response.body()));
                            showGifts(response.body());
                        }
                    } else if (!response.isSuccessful()) {
                        // For 400, 401 and 403, the handler is given the error body. Any other
                        // status gets a handler with no body. In both cases the cached list is
                        // shown next.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            new ResponseErrorHandler(getContext(), giftActionListener, true, response.isSuccessful(), response.errorBody(), 0);
                        } else {
                            new ResponseErrorHandler(getContext(), giftActionListener, false, false, null, 0);
                        }
                        String cachedString = CacheUtils.getString(getContext(), "giftList");
                        GiftListResponse cachedGiftList = new Gson().fromJson(cachedString, new TypeToken<GiftListResponse>() {}.getType());
                        showGifts(cachedGiftList);
                    }
                    ((MainActivity) getActivity()).hideLoading();
                }

                @Override
                public void onFailure(Call<GiftListResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    Logger.log("GiftBoxFragment", "onFailure " + t.getMessage());
                    // A failure of any kind falls back to the cached list, the same as a
                    // non-success status.
                    new ResponseErrorHandler(getContext(), giftActionListener, false, false, null, 0);
                    String cachedString = CacheUtils.getString(getContext(), "giftList");
                    GiftListResponse cachedGiftList = new Gson().fromJson(cachedString, new TypeToken<GiftListResponse>() {}.getType());
                    showGifts(cachedGiftList);
                    ((MainActivity) getActivity()).hideLoading();
                }
            });
        }
    }

    /**
     * When isConnected reports no connection, nothing happens here: no loading indicator, no
     * request and no cached fallback.
     */
    private void takeGift(String giftMemberId) {
        if (NetworkUtils.isConnected(getContext(), 1)) {
            ((MainActivity) getActivity()).showLoading();
            ApiClient.initialize();
            Call<GiftTakeResponse> bundle = ApiClient.retrofit.create(API_command.class).GiftTake(AppConfig.apiKey, giftMemberId);

            bundle.enqueue(new Callback<GiftTakeResponse>() {
                // One dialog per request, held by the callback so that the confirm button's
                // listener can dismiss the same instance it was added to.
                final HintDialogFragment hintDialog = new HintDialogFragment();

                @Override
                public void onResponse(Call<GiftTakeResponse> call, Response<GiftTakeResponse> response) {
                    if (getActivity() == null) return;
                    if (response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            Logger.log("GiftBoxFragment", response.body().toString());
                        }
                        else {
                            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.GiftBox_GiftCard_Collect);
                            DialogButton button = new DialogButton(getString(R.string.custom_dialog_confirm));
                            button.setTextColor(Color.parseColor(AppConfig.themeColor));
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    hintDialog.dismiss();
                                    loadGiftList();
                                }
                            });
                            // The button is stored under the key "CONFIRM". The title and content
                            // are taken straight from the GiftTake response body.
                            hintDialog.setButton("CONFIRM", button);
                            hintDialog.setTitle(response.body().getTitle());
                            hintDialog.setContent(response.body().getContent());
                            hintDialog.show(getChildFragmentManager(), "GiftBoxFragment");
                        }
                    } else if (!response.isSuccessful()) {
                        // Same status split as loadGiftList, except that the handler for any other
                        // status gets 1 as its last argument instead of 0.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            new ResponseErrorHandler(getContext(), giftActionListener, true, response.isSuccessful(), response.errorBody(), 0);
                        } else {
                            new ResponseErrorHandler(getContext(), giftActionListener, false, false, null, 1);
                        }
                    }
                    ((MainActivity) getActivity()).hideLoading();
                }

                @Override
                public void onFailure(Call<GiftTakeResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    // A SocketTimeoutException is passed to the handler with 2, and every other
                    // failure with 1.
                    if (t instanceof SocketTimeoutException) {
                        new ResponseErrorHandler(getContext(), giftActionListener, false, false, null, 2);
                    } else {
                        new ResponseErrorHandler(getContext(), giftActionListener, false, false, null, 1);
                    }
                    ((MainActivity) getActivity()).hideLoading();
                    Logger.log("GiftBoxFragment", "onFailure " + t.getMessage());
                }
            });
        }
    }

    /**
     * Shared by every ResponseErrorHandler created in this fragment. A button click builds a
     * TagBinder from the clicked view's tag_first and tag_second tags. The dialog must be a
     * CustomDialog and the clicked object a TextView, or the casts throw ClassCastException.
     */
    private DialogCallback giftActionListener = new DialogCallback() {
        @Override
        public void onDismiss() {

        }

        @Override
        public void onButtonClick(Object dialog, final Object object) {
            new TagBinder(getContext(), (CustomDialog) dialog, ((TextView) object).getTag(R.id.tag_first), ((TextView) object).getTag(R.id.tag_second));
        }
    };

    /**
     * Rebuilds the adapter's whole list on each call. A null response hands the adapter an empty
     * list and leaves the title text as it was.
     */
    private void showGifts(GiftListResponse giftListResponse) {
        List<GiftAdapter.GiftBox> items = new ArrayList<>();

        if (giftListResponse != null) {
            titleView.setText(giftListResponse.getTitle());

            // getGiftList and each entry's getButton must be non-null. A null list or a null
            // button throws NullPointerException before setGifts runs, so the adapter keeps its
            // old items.
            for (GiftListResponse.GiftListBean data : giftListResponse.getGiftList()) {
                GiftAdapter.GiftBox item = new GiftAdapter.GiftBox(data.getGiftMemberId());
                item.setTitle(data.getGiftMemberId());
                item.setTitle(data.getTitle());
                item.setDescription(data.getDescription());
                item.setDuration(data.getEndTime());
                GiftAdapter.GiftBox.GiftButton buttonInfo = new GiftAdapter.GiftBox.GiftButton();
                buttonInfo.setText(data.getButton().getTitle());
                buttonInfo.setEnabled(data.getButton().isIsEnabled());
                item.setButton(buttonInfo);

                items.add(item);
            }
        }

        giftAdapter.setGifts(items);
    }

    private TextView titleView;

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView giftListView;

    private GiftAdapter giftAdapter;
}
