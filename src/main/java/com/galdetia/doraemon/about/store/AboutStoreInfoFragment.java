/*
 * Shows one store's profile: a header image, the name, social links, phone, address, weekly
 * opening hours and an HTML memo, loaded from the API or from a cached JSON copy. onCreateView
 * wires up the views and listeners and then calls loadStoreInfo. loadStoreInfo picks
 * fetchStoreInfo when no store id was passed and fetchStoreInfos when one was, and both feed their
 * result into bindStoreInfo. Responses that bind successfully are saved under the shared
 * "infoStore" cache key, and offline or failed calls read that key back. An event-bus observer,
 * live between onResume and onPause, reloads on code 500, and the app bar's scroll offset
 * cross-fades the large name with the toolbar title.
 */
package com.galdetia.doraemon.about.store;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.ExternalProgramAdapter;
import com.galdetia.doraemon.adapter.ExternalProgramAdapter.LinkItem;
import com.galdetia.doraemon.adapter.ExternalProgramAdapter.LinkItem.LinkType;
import com.galdetia.doraemon.calendar.CacheUtils;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.MapLauncher;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.EventMessage;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.permission.PermissionManager;
import com.galdetia.doraemon.core.DataObserver;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.service.api.ApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The host activity must be MainActivity, because onAttach and fetchStoreInfos cast to it to reach
 * its retry button and loading overlay; any other host throws ClassCastException.
 */
public class AboutStoreInfoFragment extends BaseFragment {

    private final String TAG = 	"FragmentAboutStoreInfo";

    private ImageView cancelIcon;
    private TextView titleText;
    private AppBarLayout appBarLayout;
    private TextView nameText;
    private ExternalProgramAdapter programAdapter;
    private ImageView phoneIcon;
    private TextView phoneText;
    private ImageView addressIcon;
    private TextView addressText;
    private ImageView clockIcon;
    private TextView clockText;
    private ImageView clockExpandIcon;
    private LinearLayout clocksLayout;
    private TextView txtMonday,txtTuesday,txtWednesday,txtThursday,txtFriday,txtSaturday,txtSunday,txtMemo;
    private ConstraintLayout bodyLayout;
    private Toolbar toolbar;
    private SimpleDraweeView storeImage;

    /**
     * An empty value selects the default store endpoint. onAttach replaces it with the "STORE_ID"
     * argument, and a null from a missing key also counts as empty for TextUtils.isEmpty in
     * loadStoreInfo.
     */
    private String mTabStoreId = "";

    /**
     * Reloads the store data when the bus posts code 500, and ignores every other code. The cast
     * assumes each bus argument is an EventMessage.
     */
    private DataObserver mStoreObserver = new DataObserver(){
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            EventMessage mData = (EventMessage) arg;

            Log.i(TAG, "mData---->>"+mData.getCode());
            switch (mData.getCode()){
                case 500:
                    loadStoreInfo();
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so reloads only happen while the fragment is
        // in the foreground and the observer is never registered twice.
        EventBus.getInstance().deleteObserver(mStoreObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(mStoreObserver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if(bundle != null){
            mTabStoreId= bundle.getString("STORE_ID");
        }
        ((MainActivity)context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() { // 다시시도
            @Override public void onClick(View v) { ((MainActivity)context).retryNetworkRequest();}
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_store_info, container, false);

        cancelIcon= view.findViewById(R.id.img_cancel);
        cancelIcon.setOnClickListener(clickListener);

        titleText= view.findViewById(R.id.textView_fragment_store_info_title);
        appBarLayout= view.findViewById(R.id.bar_layout);
        // Drives the collapse effect from the scroll offset: the fraction runs from 0 when
        // expanded to 1 when fully collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // The theme colour channels are parsed once, when the listener is created, so later
            // changes to AppConfig.themeColor are not picked up here.
            int red = Color.red(Color.parseColor(AppConfig.themeColor));
            int green = Color.green(Color.parseColor(AppConfig.themeColor));
            int blue = Color.blue(Color.parseColor(AppConfig.themeColor));

            @Override
            public void onOffsetChanged(AppBarLayout bar, int verticalOffset) {
                // For example, with a total scroll range of 200 and an offset of -100,
                // alphaPercent is 0.5.
                float alphaPercent = (float)Math.abs(verticalOffset)/ bar.getTotalScrollRange();
                // Each channel moves linearly from white (255) toward the theme colour. For a red
                // channel of 51 at 0.5, that gives 255 - (int)(204 * 0.5) = 153.
                int colorRed = 255 - (int) ((255-red)*alphaPercent);
                int colorGreen = 255 - (int) ((255-green)*alphaPercent);
                int colorBlue = 255 - (int) ((255-blue)*alphaPercent);
                ViewUtils.tintImage(cancelIcon, Color.argb(255,colorRed,colorGreen,colorBlue));
                // The toolbar background fades in with the same fraction: round(255 * 0.5) = 128
                // alpha at half collapse.
                ViewUtils.setBackgroundColor(toolbar, ColorUtils.setAlphaComponent(
                        getContext().getResources().getColor(R.color.color_toolbar_background),
                        Math.round(255 * alphaPercent)));
                titleText.setAlpha(alphaPercent);
                nameText.setAlpha(1-alphaPercent);
                // Lifts the body by up to 90% of the name's height, so the content closes the gap
                // as the name fades out.
                bodyLayout.setTranslationY(- (nameText.getHeight() * alphaPercent * 0.9f));
            }
        });

        storeImage= view.findViewById(R.id.about_store_details_img);

        toolbar= view.findViewById(R.id.toolbar);
        // The toolbar is visible only in debug builds, but the offset listener still recolours it
        // while it is GONE.
        toolbar.setVisibility(AppConfig.debugEnabled? View.VISIBLE: View.GONE);
        bodyLayout= view.findViewById(R.id.body_layout);
        nameText= view.findViewById(R.id.textView_fragment_store_info_name);

        // Starts with an empty list; bindStoreInfo later replaces it with the store's social and
        // website links.
        programAdapter= new ExternalProgramAdapter(getChildFragmentManager(), new ArrayList());
        RecyclerView programRecyclerView= view.findViewById(R.id.recycler_external_program);
        programRecyclerView.setAdapter(programAdapter);

        phoneIcon= view.findViewById(R.id.img_phone_icon);
        phoneIcon.setOnClickListener(clickListener);
        // The phone, address and clock icons are all tinted with the theme colour, so they match
        // the collapsed header tint.
        ViewUtils.tintIcon(phoneIcon, Color.parseColor(AppConfig.themeColor));
        phoneText= view.findViewById(R.id.txt_phone);
        phoneText.setOnClickListener(clickListener);
        addressIcon= view.findViewById(R.id.img_address_icon);
        addressIcon.setOnClickListener(clickListener);
        ViewUtils.tintIcon(addressIcon, Color.parseColor(AppConfig.themeColor));

        addressText= view.findViewById(R.id.txt_address);
        addressText.setOnClickListener(clickListener);

        clocksLayout= view.findViewById(R.id.layout_clocks);
        clockIcon= view.findViewById(R.id.img_clock_icon);
        clockIcon.setOnClickListener(clickListener);
        ViewUtils.tintIcon(clockIcon, Color.parseColor(AppConfig.themeColor));

        clockExpandIcon= view.findViewById(R.id.img_clock_expand);
        clockExpandIcon.setOnClickListener(clickListener);
        clockText= view.findViewById(R.id.txt_clock);
        clockText.setOnClickListener(clickListener);
        txtMonday = view.findViewById(R.id.txt_monday);
        txtTuesday= view.findViewById(R.id.txt_tuesday);
        txtWednesday= view.findViewById(R.id.txt_wednesday);
        txtThursday= view.findViewById(R.id.txt_thursday);
        txtFriday= view.findViewById(R.id.txt_friday);
        txtSaturday= view.findViewById(R.id.txt_staturday);
        txtSunday= view.findViewById(R.id.txt_sunday);

        view.findViewById(R.id.view_clock_line);

        txtMemo= view.findViewById(R.id.txt_store_info_memo);
        // Runs only after every view reference is assigned, because the offline path binds
        // synchronously and writes to all of them.
        loadStoreInfo();
        return view;
    }


    /**
     * Offline, it binds straight from the cache. Online, it calls StoreInformation with the API
     * key. A response whose body is bound is also written to the cache first, so the next offline
     * open shows the same data. If the cache is empty, Gson returns null for the null string and
     * bindStoreInfo does nothing.
     */
    private void fetchStoreInfo(){
        boolean isNetworkOffline = !NetworkUtils.isConnected(getContext(), 0);
        if (isNetworkOffline){
            bindStoreInfo(new Gson().fromJson(CacheUtils.get(getContext(), "infoStore"), InfoStoreResponse.class));
        } else {
            ApiClient.init();
            Retrofit retrofit= ApiClient.retrofit;
            API_command command= retrofit.create(API_command.class);
            command.StoreInformation(AppConfig.apiKey).enqueue(new Callback<InfoStoreResponse>() {
                @Override
                public void onResponse(@NonNull Call<InfoStoreResponse> call, @NonNull Response<InfoStoreResponse> response) {
                    // Callbacks can arrive after the fragment has detached, so they exit early
                    // instead of touching views or a null context.
                    if (getActivity() == null) return;
                    if (response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            Logger.log(TAG, response.body().toString());
                        } else if (response.errorBody() == null) {
                            // The JSON is serialised from the same response object that is bound
                            // next, so the cache and the screen always hold identical data.
                            CacheUtils.put(getContext(), "infoStore",new Gson().toJson(response.body()));
                            bindStoreInfo(response.body());
                        }
                    } else if (!response.isSuccessful()) {
                        // A non-2xx status falls back to the last cached copy. It reads through
                        // the application context, not the fragment's.
                        bindStoreInfo(new Gson().fromJson(CacheUtils.get(MainActivity.appContext, "infoStore"), InfoStoreResponse.class));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<InfoStoreResponse> call, @NonNull Throwable t) {
                    if (getActivity() == null) return;
                    Logger.log(TAG, "onFailure " + t.getMessage());
                    bindStoreInfo(new Gson().fromJson(CacheUtils.get(getContext(), "infoStore"), InfoStoreResponse.class));
                }
            });
        }
    }

    /**
     * Same flow as fetchStoreInfo, but it requests the store named by mTabStoreId and shows the
     * activity's loading overlay while online. It caches under the same "infoStore" key, so the
     * cached copy is whichever store was fetched last by either method.
     */
    private void fetchStoreInfos(){
        boolean isNetworkOffline =  !NetworkUtils.isConnected(getContext(), 0);
        if (isNetworkOffline){
            bindStoreInfo(new Gson().fromJson(CacheUtils.get(getContext(), "infoStore"), InfoStoreResponse.class));
        } else {
            ((MainActivity)getActivity()).showLoading();
            ApiClient.init();
            Retrofit retrofit= ApiClient.retrofit;
            API_command command= retrofit.create(API_command.class);
            command.StoreInformations(AppConfig.apiKey,mTabStoreId).enqueue(new Callback<InfoStoreResponse>() {
                @Override
                public void onResponse(@NonNull Call<InfoStoreResponse> call, @NonNull Response<InfoStoreResponse> response) {
                    if (getActivity() == null) return;
                    if (response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            Logger.log(TAG, response.body().toString());
                        } else if (response.errorBody() == null) {
                            CacheUtils.put(getContext(), "infoStore",new Gson().toJson(response.body()));
                            bindStoreInfo(response.body());
                        }
                    } else if (!response.isSuccessful()) {
                        // The TypeToken resolves to the plain InfoStoreResponse type here, so this
                        // parses the cache exactly as the class-based calls do.
                        bindStoreInfo(new Gson().fromJson(CacheUtils.get(MainActivity.appContext, "infoStore"), new TypeToken<InfoStoreResponse>(){}.getType()));
                    }
                    ((MainActivity)getActivity()).hideLoading();
                }

                @Override
                public void onFailure(@NonNull Call<InfoStoreResponse> call, @NonNull Throwable t) {
                    if (getActivity() == null) return;
                    Logger.log(TAG, "onFailure " + t.getMessage());
                    bindStoreInfo(new Gson().fromJson(CacheUtils.get(getContext(), "infoStore"), InfoStoreResponse.class));
                    ((MainActivity)getActivity()).hideLoading();
                }
            });
        }
    }

    /**
     * A null argument, such as an empty cache, is ignored. Otherwise the response must have at
     * least one image, a phone, an address, an open time and at least seven opening-time entries,
     * because each of these is read without a check.
     */
    private void bindStoreInfo(InfoStoreResponse info) {
        if (info != null) {

            storeImage.setImageURI(info.getImages().get(0).getUrl());
            titleText.setText(info.getName());
            nameText.setText(info.getName());
            List<LinkItem> linkItems = new ArrayList<>();
            // Links are added in a fixed order: Facebook, YouTube, Instagram, Line, then website.
            // Null or empty values are skipped, so a store with only Facebook and a website gets
            // two items.
            if ( !TextUtils.isEmpty(info.getFacebook()) ) {
                linkItems.add(new LinkItem(LinkType.FACEBOOK, info.getFacebook()));
            }
            if ( !TextUtils.isEmpty(info.getYoutube()) ) {
                linkItems.add(new LinkItem(LinkType.YOUTUBE, info.getYoutube()));
            }
            if ( !TextUtils.isEmpty(info.getInstagram()) ) {
                linkItems.add(new LinkItem(LinkType.IG, info.getInstagram()));
            }
            if ( !TextUtils.isEmpty(info.getLine()) ) {
                linkItems.add(new LinkItem(LinkType.LINE, info.getLine()));
            }
            if ( !TextUtils.isEmpty(info.getWebsite()) ) {
                // Only the website item also carries the store name.
                linkItems.add(new LinkItem(LinkType.BROWSER, info.getName(), info.getWebsite()));
            }
            programAdapter.setPrograms(linkItems);
            phoneText.setText(info.getPhone().getText());
            // Publishes the phone number through a static config field and stores the id and phone
            // in preferences under "pStoreID" and "pStorePhone", so each bind overwrites both
            // values.
            AppConfig.storePhone=info.getPhone().getText();
            String storeId=info.getStoreId();
            String storePhone= info.getPhone().getText();

            // Store Phone_Store Id
            PrefsUtil.put(getContext(), "pStoreID", storeId, "string");
            PrefsUtil.put(getContext(), "pStorePhone", storePhone, "string");

            addressText.setText(info.getAddress().getText());
            clockText.setText(info.getOpenTime().getText());
            // Entries 0 to 6 fill Monday to Sunday in order, as day name, a tab, then the
            // description. Only whether the entry's colour string is empty matters: a non-empty
            // entry is drawn bold in the theme colour, and an empty one in the normal content
            // colour with style 0 (normal).
            txtMonday.setText(info.getOpenTimeDetail().get(0).getDayOfWeek()+"\t"+info.getOpenTimeDetail().get(0).getOpenTimeDesc());
            txtMonday.setTextColor(TextUtils.isEmpty(info.getOpenTimeDetail().get(0).getColor()) ? getContext().getResources().getColor(R.color.color_textView_content) : Color.parseColor(AppConfig.themeColor));
            txtMonday.setTypeface(null,TextUtils.isEmpty(info.getOpenTimeDetail().get(0).getColor()) ? 0 : Typeface.BOLD);
            txtTuesday.setText(info.getOpenTimeDetail().get(1).getDayOfWeek()+"\t"+info.getOpenTimeDetail().get(1).getOpenTimeDesc());
            txtTuesday.setTextColor(TextUtils.isEmpty(info.getOpenTimeDetail().get(1).getColor()) ? getContext().getResources().getColor(R.color.color_textView_content) : Color.parseColor(AppConfig.themeColor));
            txtTuesday.setTypeface(null,TextUtils.isEmpty(info.getOpenTimeDetail().get(1).getColor()) ? 0 : Typeface.BOLD);
            txtWednesday.setText(info.getOpenTimeDetail().get(2).getDayOfWeek()+"\t"+info.getOpenTimeDetail().get(2).getOpenTimeDesc());
            txtWednesday.setTextColor(TextUtils.isEmpty(info.getOpenTimeDetail().get(2).getColor()) ? getContext().getResources().getColor(R.color.color_textView_content) : Color.parseColor(AppConfig.themeColor));
            txtWednesday.setTypeface(null,TextUtils.isEmpty(info.getOpenTimeDetail().get(2).getColor()) ? 0 : Typeface.BOLD);
            txtThursday.setText(info.getOpenTimeDetail().get(3).getDayOfWeek()+"\t"+info.getOpenTimeDetail().get(3).getOpenTimeDesc());
            txtThursday.setTextColor(TextUtils.isEmpty(info.getOpenTimeDetail().get(3).getColor()) ? getContext().getResources().getColor(R.color.color_textView_content) : Color.parseColor(AppConfig.themeColor));
            txtThursday.setTypeface(null,TextUtils.isEmpty(info.getOpenTimeDetail().get(3).getColor()) ? 0 : Typeface.BOLD);
            txtFriday.setText(info.getOpenTimeDetail().get(4).getDayOfWeek()+"\t"+info.getOpenTimeDetail().get(4).getOpenTimeDesc());
            txtFriday.setTextColor(TextUtils.isEmpty(info.getOpenTimeDetail().get(4).getColor()) ? getContext().getResources().getColor(R.color.color_textView_content) : Color.parseColor(AppConfig.themeColor));
            txtFriday.setTypeface(null,TextUtils.isEmpty(info.getOpenTimeDetail().get(4).getColor()) ? 0 : Typeface.BOLD);
            txtSaturday.setText(info.getOpenTimeDetail().get(5).getDayOfWeek()+"\t"+info.getOpenTimeDetail().get(5).getOpenTimeDesc());
            txtSaturday.setTextColor(TextUtils.isEmpty(info.getOpenTimeDetail().get(5).getColor()) ? getContext().getResources().getColor(R.color.color_textView_content) : Color.parseColor(AppConfig.themeColor));
            txtSaturday.setTypeface(null,TextUtils.isEmpty(info.getOpenTimeDetail().get(5).getColor()) ? 0 : Typeface.BOLD);
            txtSunday.setText(info.getOpenTimeDetail().get(6).getDayOfWeek()+"\t"+info.getOpenTimeDetail().get(6).getOpenTimeDesc());
            txtSunday.setTextColor(TextUtils.isEmpty(info.getOpenTimeDetail().get(6).getColor()) ? getContext().getResources().getColor(R.color.color_textView_content) : Color.parseColor(AppConfig.themeColor));
            txtSunday.setTypeface(null,TextUtils.isEmpty(info.getOpenTimeDetail().get(6).getColor()) ? 0 : Typeface.BOLD);

            // API 24 and later take a flags argument and use compact mode; older versions use the
            // single-argument form.
            if(Build.VERSION.SDK_INT>=24){
                txtMemo.setText(Html.fromHtml(info.getMemo(),Html.FROM_HTML_MODE_COMPACT));
            }else{
                txtMemo.setText(Html.fromHtml(info.getMemo()));
            }
        }
    }

    /**
     * The choice depends only on whether onAttach received a store id.
     */
    private void loadStoreInfo(){
        if(TextUtils.isEmpty(mTabStoreId)){
            fetchStoreInfo();
        }else{
            fetchStoreInfos();
        }
    }

    /**
     * One listener serves every tappable view. Its expanded flag persists across clicks but starts
     * over as false for each new fragment instance.
     */
    private View.OnClickListener clickListener= new View.OnClickListener() {
        private boolean expanded= false;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_phone_icon:
                case R.id.txt_phone:
                    // Passes the displayed phone text on, so the number dialled is whatever
                    // bindStoreInfo last set.
                    PermissionManager.getInstance().requestCallPermissionWithHint(getChildFragmentManager(), phoneText.getText().toString());
                    break;
                case R.id.img_address_icon:
                // The map is opened with the displayed address string, not with coordinates.
                case R.id.txt_address: new MapLauncher(getContext()).openMap(addressText.getText().toString()); break;
                case R.id.img_clock_icon:
                case R.id.img_clock_expand:
                case R.id.txt_clock:
                    // Expanding rotates the arrow from 0 to 180 degrees, and collapsing rotates it
                    // from 180 to 360, which looks the same as 0. The fade runs from the layout's
                    // current alpha to 1 or 0.
                    ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(clockExpandIcon, ImageView.ROTATION,
                            !expanded ? 0 : 180, !expanded ? 180 : 360);
                    ObjectAnimator fadeAnimator= ObjectAnimator.ofFloat(clocksLayout, LinearLayout.ALPHA, !expanded? 1: 0);
                    rotateAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Only the view that was tapped is disabled during the animation; the
                            // other two clock triggers stay enabled.
                            view.setEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setEnabled(true);
                            float animatedValue = (float) rotateAnimator.getAnimatedValue();
                            // The new state comes from the rotation's final value: 180 means
                            // expanded, and 360 means collapsed, which also hides the hours
                            // layout.
                            expanded= animatedValue == 180f;
                            clocksLayout.setVisibility(!expanded? View.GONE: View.VISIBLE);
                            // Each click builds a fresh animator, so the listener detaches itself
                            // once it has run.
                            rotateAnimator.removeListener(this);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {}

                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                    });
                    AnimatorSet animatorSet = new AnimatorSet();
                    // Both animators share the 500 ms duration and start together.
                    animatorSet.setDuration(500);
                    animatorSet.playTogether(rotateAnimator, fadeAnimator);
                    animatorSet.start();
                    break;
                // Logs the close event before triggering back navigation, so the event is recorded
                // even though the fragment is being removed.
                case R.id.img_cancel: AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SingleStoreInfo_Close); getActivity().onBackPressed(); break;

            }
        }
    };
}
