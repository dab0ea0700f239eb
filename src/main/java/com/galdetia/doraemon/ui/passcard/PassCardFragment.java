/*
 * Shows pass cards, loaded from the PassCardInfo API when connected or from the "passCardInfos"
 * cache when offline. Each successful response replaces that cache. bindPassCards converts every
 * PassCardInfo into a PassCardItem: it maps numeric usage types, formats expiry dates, chooses
 * status and description text, and parses colors. It then hands the complete list to the adapter
 * that onCreateView creates before the first load.
 */
package com.galdetia.doraemon.ui.passcard;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.PassCardAdapter;
import com.galdetia.doraemon.adapter.PassCardAdapter.PassCardItem;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.my.PassCardInfoResponse;
import com.galdetia.doraemon.data.response.my.passcard.PassCardInfo;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.calendar.CacheUtils;
import com.galdetia.doraemon.calendar.DateUtils;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.ViewUtils;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PassCardFragment extends BaseFragment {

    /**
     * Assigned in onCreateView before loadPassCards runs. bindPassCards relies on it being set.
     */
    private PassCardAdapter passCardAdapter;

    private void loadPassCards() {
        if (!NetworkUtils.isConnected(getContext(), 0)) {
            // No connection: show the cached pass cards
            String cachedString = CacheUtils.getString(getContext(), "passCardInfos");
            PassCardInfoResponse cachedPassCardInfos = new Gson().fromJson(cachedString, new TypeToken<PassCardInfoResponse>() {}.getType());
            bindPassCards(cachedPassCardInfos);
        }
        else {
            ((MainActivity) getActivity()).showLoading();

            ApiClient.initialize();
            Call<PassCardInfoResponse> bundle = ApiClient.retrofit.create(API_command.class).PassCardInfo(AppConfig.apiKey, AppConfig.appVersion);

            bundle.enqueue(new Callback<PassCardInfoResponse>() {
                @Override
                public void onResponse(Call<PassCardInfoResponse> call, Response<PassCardInfoResponse> response) {
                    if (getActivity() == null) return;
                    if (response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            Logger.log("PasscardInfosFragment", response.body().toString());
                        }
                        else {
                            CacheUtils.putString(getContext(), "passCardInfos", new Gson().toJson(response.body()));
                            bindPassCards(response.body());
                        }
                    } else if (!response.isSuccessful()) {
                    }
                    ((MainActivity) getActivity()).hideLoading();
                }

                @Override
                public void onFailure(Call<PassCardInfoResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    // Unlike the offline branch, a failed request does not fall back to the cache.
                    // It only logs and hides the indicator.
                    Logger.log("PasscardInfosFragment", "onFailure " + t.getMessage());
                    ((MainActivity) getActivity()).hideLoading();
                }
            });
        }
    }

    private void bindPassCards(PassCardInfoResponse passCardInfoResponse) {
        // A null response leaves the adapter's current items in place rather than clearing them.
        if (passCardInfoResponse != null) {
            ArrayList<PassCardItem> passCardItems = new ArrayList<>();

            for (PassCardInfo item : passCardInfoResponse.getPassCards()) {
                PassCardItem passCardItem = new PassCardItem();

                // Usage types 1, 2 and 3 map to POINTS, COUNT and MONTH. Any other value skips
                // setUsageType, so the item keeps its default.
                switch (item.getUsageType()) {
                    case 1:
                        passCardItem.setUsageType(PassCardItem.UsageType.POINTS);
                        break;
                    case 2:
                        passCardItem.setUsageType(PassCardItem.UsageType.COUNT);
                        break;
                    case 3:
                        passCardItem.setUsageType(PassCardItem.UsageType.MONTH);
                        break;
                }

                passCardItem.setImageUrl(item.getImageUrl());
                // A null image gives a null URI. The image URL is passed through either way.
                passCardItem.setImageUri(item.getImage() != null ? item.getImage().getUri() : null);
                passCardItem.setTitle(item.getTitle());
                // An empty or null deduction skips the setter, so the item keeps its default
                // deduction.
                if (!TextUtils.isEmpty(item.getDeduction())) {
                    passCardItem.setDeduction(item.getDeduction());
                }
                if (!TextUtils.isEmpty(item.getExpiredDate())) {
                    // With an expiry date, the content text becomes that date in PATTERN_DATE, and
                    // the suffix joins month and day with a dot. For example, a month formatted as
                    // "03" and a day as "15" give "03.15". Without one, the card's own content
                    // text is used and the suffix is empty.
                    Date expiredDay = DateUtils.parse(item.getExpiredDate(), DateUtils.PATTERN_SOURCE);
                    passCardItem.setContentText(DateUtils.format(expiredDay, DateUtils.PATTERN_DATE));
                    passCardItem.setSuffix(DateUtils.format(expiredDay, DateUtils.PATTERN_MONTH) + "." + DateUtils.format(expiredDay, DateUtils.PATTERN_DAY));
                }
                else {
                    passCardItem.setContentText(item.getContentText());
                    passCardItem.setSuffix("");
                }
                passCardItem.setCount(item.getCount());
                passCardItem.setUsageNote(item.getUsageNote());
                passCardItem.setInfoText(item.getInfoText());

                passCardItem.setReserved(item.getReserved());
                // The response-level status text takes priority over the card's own content text.
                // When both are empty the status stays null. The description below follows the
                // same order.
                String status = null;
                if (!TextUtils.isEmpty(passCardInfoResponse.getStatusText())) {
                    status = passCardInfoResponse.getStatusText();
                }
                else if  (!TextUtils.isEmpty(item.getContentText())) {
                    status = item.getContentText();
                }
                passCardItem.setStatusText(status);
                String description = null;
                if (!TextUtils.isEmpty(passCardInfoResponse.getDescription())) {
                    description = passCardInfoResponse.getDescription();
                }
                else if  (!TextUtils.isEmpty(item.getDescription())) {
                    description = item.getDescription();
                }
                passCardItem.setDescription(description);
                // valueOf throws IllegalArgumentException for a name that doesn't match a ViewType
                // constant; such a name, like an empty or null value, falls back to A.
                PassCardItem.ViewType viewType;
                try {
                    viewType = !TextUtils.isEmpty(item.getViewType()) ?
                            PassCardItem.ViewType.valueOf(item.getViewType()) :
                            PassCardItem.ViewType.A;
                } catch (IllegalArgumentException e) {
                    viewType = PassCardItem.ViewType.A;
                }
                passCardItem.setViewType(viewType);

                // Each color string must be one Color.parseColor accepts, such as "#RRGGBB". A
                // null or unparseable value throws, which aborts the whole bind before
                // updateItems.
                passCardItem.setTagTextColor(Color.parseColor(item.getTagTextColor()));
                passCardItem.setLayoutBackgroundColor(Color.parseColor(item.getLayoutBackgroundColor()));
                passCardItem.setInfoTextColor(Color.parseColor(item.getInfoTextColor()));
                passCardItem.setTitleColor(Color.parseColor(item.getTitleColor()));
                passCardItem.setDeductionColor(Color.parseColor(item.getDeductionColor()));
                passCardItem.setContentColor(Color.parseColor(item.getContentColor()));

                passCardItems.add(passCardItem);
            }

            // The adapter changes only here, once every card has been converted.
            passCardAdapter.updateItems(passCardItems);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pass_card_infos, container, false);

        ImageView cancelImage = view.findViewById(R.id.img_cancel);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ViewUtils.setTint(cancelImage, Color.parseColor(AppConfig.themeColor));

        // Starts empty. loadPassCards fills it right away from the cache when offline, or later
        // from the API callback.
        passCardAdapter = new PassCardAdapter(getContext(), getChildFragmentManager(), new ArrayList<>());

        final RecyclerView rvList = view.findViewById(R.id.pass_card_list);
        rvList.setAdapter(passCardAdapter);

        loadPassCards();

        return view;
    }
}
