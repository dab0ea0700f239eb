/*
 * Builds the home screen from several Retrofit requests and keeps its store-population block
 * current. A static main-looper handler dispatches integer codes, and code -1 reloads every
 * section: base settings, the logged-in summary, banners, store population and the push id. The
 * population path runs in a fixed order: loadCurrentPopulation stores one entry per store across
 * parallel string lists and prefs, then loadStoreNotice saves the admission-notice flag and calls
 * refreshPopulationView, which picks a layout state from 0 to 7. While the fragment is resumed, a
 * Timer repeats the population request every three minutes, and a broadcast receiver and event-bus
 * observer can trigger redraws or reloads. Clicks are forwarded to the host MainActivity, and some
 * of them first write a tab selector to prefs.
 */
package com.galdetia.doraemon.course2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfast.fitness.theyogashala.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.PassCardAdapter;
import com.galdetia.doraemon.adapter.base.BannerScrollListener;
import com.galdetia.doraemon.adapter2.AdsAdapter;
import com.galdetia.doraemon.adapter2.CustomShortcutAdapter;
import com.galdetia.doraemon.adapter2.RecentAdapter;
import com.galdetia.doraemon.adapter2.RecommendAdapter;
import com.galdetia.doraemon.adapter2.RecommendItem;
import com.galdetia.doraemon.adapter2.ShortcutAdapter;
import com.galdetia.doraemon.adapter.banner.BannerAdapter;
import com.galdetia.doraemon.adapter.banner.BannerItem;
import com.galdetia.doraemon.adapter.banner.BannerStepAdapter;
import com.galdetia.doraemon.calendar.CacheUtils;
import com.galdetia.doraemon.calendar.DateUtils;
import com.galdetia.doraemon.calendar.DialogCallback;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.MapLauncher;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.calendar.ResponseErrorHandler;
import com.galdetia.doraemon.calendar.TagBinder;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.EventMessage;
import com.galdetia.doraemon.core.DataObserver;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.data.ResponseBase;
import com.galdetia.doraemon.data.request.UserPnIdRequest;
import com.galdetia.doraemon.data.response.BannerPictureResponse;
import com.galdetia.doraemon.data.response.course.BaseSettingResponse;
import com.galdetia.doraemon.data.response.course.HomeAfterLoginResponse;
import com.galdetia.doraemon.data.response.cover.CoverRemindResponse;
import com.galdetia.doraemon.data.response.gift.GiftPopupReadResponse;
import com.galdetia.doraemon.data.response.my.PassCardInfoResponse;
import com.galdetia.doraemon.data.response.my.passcard.PassCardItem;
import com.galdetia.doraemon.data.response.store.StoreItemResponse;
import com.galdetia.doraemon.data.response.store.StoreNoticeResponse;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.dialog2.DeductFailDialogFragment;
import com.galdetia.doraemon.entry.EntryStoresFragment;
import com.galdetia.doraemon.myaccount.MyAccountInfoFragment;
import com.galdetia.doraemon.dialog.ticket.WebFragment;
import com.galdetia.doraemon.manager.account.AccountManager;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.permission.PermissionManager;
import com.galdetia.doraemon.view.CustomDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseHomeFragment extends BaseFragment {

    /**
     * Static so the observer, the swipe-refresh listener and other screens can post codes to it;
     * each onCreate replaces it, so messages reach the most recently created instance.
     */
    public static Handler handler;
    /**
     * When received by storeReceiver, this action makes the fragment request pass-card info again.
     */
    public static String ACTION_PASS_CARD_INFOS = "newpos.starwars.actPassCardInfos";
    /**
     * Sent from here after a successful non-empty population response, but only while
     * EntryStoresFragment reports itself visible.
     */
    public static String ACTION_REFRESH_POPULATION = "newpos.starwars.actRefreshPopulationData";
    /**
     * When received by storeReceiver, this action reloads the listFocus pref into focusFlags and
     * redraws the population block without a network call.
     */
    public static String ACTION_REFRESH_MAIN_PAGE_POPULATION = "newpos.starwars.actRefreshMainPagePopulationData";

    private View rootView;
    /**
     * Layout case chosen by refreshPopulationView, from 0 (block hidden) to 7; the click listener
     * reads it to decide which EntryInfotab value to store.
     */
    private int populationState;
    private ImageView messageCenterIcon;
    /**
     * The context given to onAttach; it is used for prefs and for registering and unregistering
     * storeReceiver.
     */
    private Context context;

    /**
     * When true, isNoticeDateToday also requires the minute fields to match, not only month and
     * day.
     */
    public static boolean compareMinutes;
    /**
     * Guards startPopulationTimer so that at most one Timer is scheduled at a time;
     * stopPopulationTimer sets it back to false.
     */
    private boolean timerRunning = false;
    private Timer refreshTimer;
    /**
     * Used both as the first delay and as the period, so the first timed refresh comes one full
     * interval after the timer starts, not at once.
     */
    private int refreshIntervalMs = 180000; // 3分鐘 自動更新

    /**
     * Three weight presets built by initLayoutParams and swapped onto the three population panels
     * by refreshPopulationView.
     */
    private LinearLayout.LayoutParams wideLayoutParams;
    private LinearLayout.LayoutParams mediumLayoutParams;
    private LinearLayout.LayoutParams hiddenLayoutParams;

    /**
     * The last list produced by parsePassCardInfo; it is replaced as a whole and passed to
     * showPasscardQR.
     */
    private ArrayList<PassCardAdapter.PassCardItem> populationList = new ArrayList<>();
    /**
     * storeIds through focusFlags are parallel lists: index i in each list describes the same
     * store, in server order. saveStoreList fills them all as strings, and refreshPopulationView
     * parses the numbers back with Integer.valueOf.
     */
    private ArrayList<String> storeIds = new ArrayList<>();
    private ArrayList<String> storeNames = new ArrayList<>();
    private ArrayList<String> capacityLimitEnabled = new ArrayList<>();
    private ArrayList<String> totalCounts = new ArrayList<>();
    private ArrayList<String> capacityLimits = new ArrayList<>();
    private ArrayList<String> redThresholds = new ArrayList<>();
    private ArrayList<String> orangeThresholds = new ArrayList<>();
    /**
     * Holds "1" for the store whose id equals the store_focusID pref and "0" for every other
     * store.
     */
    private ArrayList<String> focusFlags = new ArrayList<>();

    private SimpleDraweeView memberAvatar;
    /**
     * Package-private so GiftPopupCallback can set its activated state, which switches it between
     * the ico_gift and ico_gift_no drawables.
     */
    ImageView giftBoxIcon;

    private RecyclerView bannerRecycler;
    private BannerAdapter bannerAdapter;
    private RecyclerView bannerStepRecycler;
    private BannerStepAdapter bannerStepAdapter;

    private RecyclerView shortcutRecycler;
    private ShortcutAdapter shortcutAdapter;
    private ViewGroup shortcutInfoLayout;
    private TextView recentCounterText;
    private TextView teacherShortcut;
    private TextView classShortcut;
    private TextView storeShortcut;

    private RecyclerView customShortcutRecycler;
    private CustomShortcutAdapter customShortcutAdapter;

    private TextView recentTitleText;
    private RecyclerView recentRecycler;
    private RecentAdapter recentAdapter;

    private RecyclerView adsRecycler;
    private AdsAdapter adsAdapter;

    private View recommendDivider;
    private TextView recommendTitle;
    private RecyclerView recommendRecycler;
    private RecommendAdapter recommendAdapter;

    private LinearLayout populationLayout;                  // 容留資訊區塊
    private LinearLayout populationType1Layout;
    private LinearLayout populationType2Layout;
    private TextView storeNameText;                         // 店名
    private TextView countNowText;                          // 當前人數
    private TextView countTotalText;                        // 容留上限
    private LinearLayout populationType3Layout;

    private LinearLayout entryInfoLayout;                   // 入場資訊區塊
    private TextView entryInfoText;
    private TextView entryInfoButtonText;
    private TextView entryInfoDetailText;

    /** * 點擊事件監聽器 */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routes by view id, and every branch that navigates casts the host activity to
            // MainActivity. The four population cases first write EntryInfotab to prefs, so
            // showPopulation opens with that selector already stored.
            switch (v.getId()) {
                case R.id.img_message_center:   // 小鈴鐺
                    AnalyticsManager.getInstance().getTracker().trackEvent(AnalyticsEvent.NotificationCenter_Btn);
                    ((MainActivity) getHostActivity()).showMessageCenter();
                    break;
                case R.id.img_gift_box:         // 禮物盒icon
                    AnalyticsManager.getInstance().getTracker().trackEvent(AnalyticsEvent.CourseMain_GiftBoxBtn);
                    ((MainActivity) getHostActivity()).showGiftBox();
                    break;
                case R.id.txt_shortcut_teacher: // 教練介紹
                    ((MainActivity) getHostActivity()).selectTabAndScroll(MainActivity.MainTab.INTRODUCTION, 0);
                    break;
                case R.id.txt_shortcut_class:   // 課程介紹
                    ((MainActivity) getHostActivity()).selectTabAndScroll(MainActivity.MainTab.INTRODUCTION, 1);
                    break;
                case R.id.txt_shortcut_store:   // 門市介紹
                    ((MainActivity) getHostActivity()).selectTabAndScroll(MainActivity.MainTab.INTRODUCTION, 2);
                    break;
                case R.id.imageView_member:     // 會員頁面
                    ((MainActivity) getHostActivity()).selectTabAndScroll(MainActivity.MainTab.MY, 0);
                    break;
                case R.id.layout_search:
                    ((MainActivity) getHostActivity()).showInfoDialog();
                    break;

                // The Type1 panel is laid out only in state 1 (notice only, no stores), and this
                // is its only value, "-2".
                case R.id.llPopulation_Type1:
                    PrefsUtil.put(context, "EntryInfotab", "-2", "string");
                    ((MainActivity) getHostActivity()).showPopulation();
                    break;

                case R.id.llPopulation_Type2:
                    // The Type2 panel shows in states 2, 3, 6 and 7. States 3 and 7 hide the
                    // entry-info block and write "-1"; states 2 and 6 show the block and write
                    // "1".
                    if (populationState == 3 || populationState == 7)  {
                        PrefsUtil.put(context, "EntryInfotab", "-1", "string");
                    }
                    else {
                        PrefsUtil.put(context, "EntryInfotab", "1", "string");
                    }
                    ((MainActivity) getHostActivity()).showPopulation();
                    break;

                case R.id.llPopulation_Type3:
                    // The Type3 panel shows in states 4 and 5. The same rule applies: state 5
                    // hides the entry-info block and writes "-1", while state 4 writes "1".
                    if (populationState == 5) {
                        PrefsUtil.put(context, "EntryInfotab", "-1", "string");
                    }
                    else {
                        PrefsUtil.put(context, "EntryInfotab", "1", "string");
                    }
                    ((MainActivity) getHostActivity()).showPopulation();
                    break;

                // The entry-info block is visible only in states 2, 4 and 6, and a tap on it
                // stores "2".
                case R.id.llPopulation_Entryinfo:     // 入場資訊
                    PrefsUtil.put(context, "EntryInfotab", "2", "string");
                    ((MainActivity) getHostActivity()).showPopulation();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Added to the EventBus in onResume and removed in onPause, so it reacts only while the screen
     * is resumed.
     */
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            // The argument is cast without a check, so every event posted to this bus must carry
            // an EventMessage.
            EventMessage mData = (EventMessage) arg;
            Log.i("FragmentCourseHome", "mData---->>" + mData.getCode());

            // 當前容留人數更新
            if (mData.getCode() == 500) {
                // Code 500 posts -1, which reloads every home section, not only the population
                // numbers.
                handler.sendEmptyMessage(-1);
            }

        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // Each onResume registers a new receiver object, so it must be unregistered here to stay
        // paired with that registration.
        unregisterStoreReceiver();
        // Cancels the Timer so no timed population requests run while the screen is paused;
        // onResume starts a new one.
        stopPopulationTimer();
        EventBus.getInstance().deleteObserver(dataObserver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This is the host activity's context, so the receiver registered through it lives as long
        // as that activity unless onPause unregisters it.
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The timer starts here and also after every population response that lands while
        // resumed. startPopulationTimer ignores repeat calls while timerRunning is true.
        registerStoreReceiver();
        startPopulationTimer();
        EventBus.getInstance().addObserver(dataObserver);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the handler exists and before onCreateView posts the first -1 reload.
        AccountManager.getInstance().refreshSession();

        /**
         *  初始化Handler
         *      -1 : 獲取 baseSetting , HomeAfterLogin , BannerPicture , getCurrentPopulation
         *  100 : 獲得禮物盒資訊
         *  200 : 清除最新通知記錄
         *  201 : 獲得最新通知記錄
         *  202 : 點擊小鈴鐺icon
         *  301 : 檢查 CoverRemind 提醒
         */
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The handler is bound to the main looper, so each case runs on the UI thread.
                // Codes 200, 201 and 202 use messageCenterIcon, so they must arrive only after
                // onCreateView has run.
                switch (msg.what) {
                    case -1:
                        // These calls only enqueue requests, and their responses can arrive in any
                        // order, because each callback updates its own views.
                        loadBaseSettings();
                        loadHomeAfterLogin();
                        loadBannerPictures();
                        // Empties the store lists before the population request. If that response
                        // is then unsuccessful or empty, the redraw that follows sees zero stores
                        // and lands in state 0 or 1.
                        clearStoreLists();
                        loadCurrentPopulation();
                        updateUserPnId();
                        break;
                    case 100:
                        loadGiftPopup();
                        break;
                    case 200:
                        // Code 200 stores false and deactivates the icon, which shows icon_alert;
                        // code 201 stores true and shows icon_alert_new.
                        PrefsUtil.put(getAppContext(), "new_Message", "false", "boolean");
                        messageCenterIcon.setActivated(false);
                        break;
                    case 201:
                        PrefsUtil.put(getAppContext(), "new_Message", "true", "boolean");
                        messageCenterIcon.setActivated(true);
                        break;
                    case 202:
                        // Simulates a tap, so it records the analytics event and opens the message
                        // center exactly as a real tap does.
                        messageCenterIcon.performClick();
                        break;
                    case 301:
                        // Code 301 only starts the request; a dialog appears later, and only if
                        // the server enables the reminder.
                        checkCoverRemind();
                        break;
                }
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The theme colour is parsed once and used as the page background and as the text colour
        // of the three text shortcuts.
        final int textColor = Color.parseColor(AppConfig.themeColor);

        final View root = inflater.inflate(R.layout.fragment_home, container, false);
        root.setBackgroundColor(textColor);
        this.rootView = root;
        // 會員頭像
        memberAvatar = root.findViewById(R.id.imageView_member);
        memberAvatar.setOnClickListener(clickListener);

        // 以 color_course_home_icon_tint 著色預設頭像
        Drawable drawable = getResourcesCompat().getDrawable(R.drawable.ico_user);
        // SRC_IN keeps the icon's shape and paints it in the tint colour; the tinted icon becomes
        // Fresco's placeholder, shown until the avatar URL from loadHomeAfterLogin loads.
        ColorFilter filter = new PorterDuffColorFilter(getAppContext().getResources().getColor(R.color.color_course_home_icon_tint), PorterDuff.Mode.SRC_IN);
        drawable.setColorFilter(filter);
        memberAvatar.getHierarchy().setPlaceholderImage(drawable);

        // setup gift
        giftBoxIcon = root.findViewById(R.id.img_gift_box);
        giftBoxIcon.setOnClickListener(clickListener);
        // A StateListDrawable uses the first state set that matches, and the empty set matches
        // every state, so the activated entry must be added first. setActivated on the icon then
        // picks which drawable is shown.
        final StateListDrawable gift = new StateListDrawable();
        gift.addState(new int[]{android.R.attr.state_activated}, getAppContext().getResources().getDrawable(R.drawable.ico_gift));
        gift.addState(new int[]{}, getAppContext().getResources().getDrawable(R.drawable.ico_gift_no));
        giftBoxIcon.setImageDrawable(gift);

        // setup notifications
        messageCenterIcon = root.findViewById(R.id.img_message_center);
        messageCenterIcon.setOnClickListener(clickListener);
        // Built the same way as the gift icon; handler codes 200 and 201 toggle its activated
        // state.
        final StateListDrawable messageIcon = new StateListDrawable();
        messageIcon.addState(new int[]{android.R.attr.state_activated}, getAppContext().getResources().getDrawable(R.drawable.icon_alert_new));
        messageIcon.addState(new int[]{}, getAppContext().getResources().getDrawable(R.drawable.icon_alert));
        messageCenterIcon.setImageDrawable(messageIcon);

        // setup search
        final FrameLayout searchBox = root.findViewById(R.id.layout_search);
        searchBox.setOnClickListener(clickListener);
        // A rounded rectangle with radius 50 and two colours from resources becomes the background
        // of the search box.
        ViewUtils.setBackground(searchBox, DrawableUtils.createRoundRectDrawable(50, getAppContext().getResources().getColor(R.color.color_search_background), getAppContext().getResources().getColor(R.color.color_disable_background)));
        final TextView searchText = root.findViewById(R.id.txt_search);
        searchText.setTextColor(DrawableUtils.createTextColorList(getAppContext().getResources().getColor(R.color.color_search_textView_content_disable), getAppContext().getResources().getColor(R.color.color_search_textView_content), getAppContext().getResources().getColor(R.color.color_search_textView_content), getAppContext().getResources().getColor(R.color.color_search_textView_content), getAppContext().getResources().getColor(R.color.color_search_textView_content)));
        ViewUtils.setTextColor(searchText, getAppContext().getResources().getColor(R.color.color_icon_tint));

        // setup shortcut
        shortcutAdapter = new ShortcutAdapter() {
            @Override
            public void onItemClick(ShortcutItem item) {
                // TEACHER, CLASS and STORE call performClick on the matching text shortcut, so
                // grid items and text links share one navigation path to the INTRODUCTION tab
                // indexes 0, 1 and 2.
                switch (item.getTarget()) {
                    case TEACHER:
                        teacherShortcut.performClick();
                        break;
                    case CLASS:
                        classShortcut.performClick();
                        break;
                    case STORE:
                        storeShortcut.performClick();
                        break;
                    case RECORD:
                        ((MainActivity) getHostActivity()).selectTabAndScroll(MainActivity.MainTab.MY, 1);
                        break;
                    case TICKET:
                        ((MainActivity) getHostActivity()).selectTabAndScroll(MainActivity.MainTab.MY, 0);
                        break;
                    case BARCODE:
                        // 檢查門市公告確認日期是否是今天
                        if (Boolean.valueOf(PrefsUtil.get(getAppContext(), "storeNotice_isAdmissionNoticeEnabled", "boolean"))) {
                            // When the admission notice is enabled, the pass card loads directly
                            // only if the saved confirmation key matches today (month and day,
                            // plus the minute when compareMinutes is set); otherwise the notice
                            // screen is shown first.
                            String entryNoticeDate = PrefsUtil.get(getAppContext(), "EntryNoticeConfirmDate", "string");
                            if (isNoticeDateToday(entryNoticeDate)) {
                                loadPassCardInfo();
                            }
                            else {
                                ((MainActivity) getHostActivity()).showEntryNotice();
                            }
                        }
                        else {
                            loadPassCardInfo();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        shortcutRecycler = root.findViewById(R.id.recycler_shortcut);
        shortcutRecycler.setAdapter(shortcutAdapter);
        shortcutInfoLayout = root.findViewById(R.id.layout_shortcut_info);

        // setup shortcut info
        recentCounterText = root.findViewById(R.id.txt_recent_counter);
        recentCounterText.setText("0");
        teacherShortcut = root.findViewById(R.id.txt_shortcut_teacher);
        teacherShortcut.setOnClickListener(clickListener);
        ViewUtils.setTextColor(teacherShortcut, textColor);
        classShortcut = root.findViewById(R.id.txt_shortcut_class);
        classShortcut.setOnClickListener(clickListener);
        ViewUtils.setTextColor(classShortcut, textColor);
        storeShortcut = root.findViewById(R.id.txt_shortcut_store);
        storeShortcut.setOnClickListener(clickListener);
        ViewUtils.setTextColor(storeShortcut, textColor);

        // One launcher serves both the custom shortcuts and the ads, which route by the same set
        // of type names.
        final MapLauncher socialLauncher = new MapLauncher(getAppContext());

        // setup custom shortcut
        customShortcutAdapter = new CustomShortcutAdapter(new ArrayList<>()) {
            @Override
            public void onItemClick(CustomShortcutItem item) {
                // default falls through to non, so any type without its own case does nothing on
                // click.
                switch (item.getType()) {
                    default:
                    case non:
                        break;
                    case email:
                        socialLauncher.sendEmail(item.getUrl());
                        break;
                    case fb:
                        socialLauncher.openFacebook(item.getUrl());
                        break;
                    case ig:
                        socialLauncher.openInstagram(item.getUrl());
                        break;
                    case line:
                        socialLauncher.openLine(item.getUrl());
                        break;
                    case phone:
                        // Phone items pass their URL field to the permission manager rather than
                        // dialling directly.
                        PermissionManager.getInstance().requestCallPermission(getSupportFragmentManager(), item.getUrl());
                        break;
                    case web: {
                        // Web shortcuts open in a WebFragment with sharing on; the ads path below
                        // builds the same fragment with sharing off.
                        final WebFragment fragment = new WebFragment();
                        fragment.setTitle(item.getName());
                        fragment.setUrl(item.getUrl());
                        fragment.setShowShare(true);
                        fragment.show(getSupportFragmentManager(), "FragmentCourseHome");
                        break;
                    }
                    case yt:
                        socialLauncher.openYoutube(item.getUrl());
                        break;
                }
            }
        };
        customShortcutRecycler = root.findViewById(R.id.recycler_custom_shortcut);
        customShortcutRecycler.setAdapter(customShortcutAdapter);

        // setup banner
        (bannerAdapter = new BannerAdapter(getAppContext(), new ArrayList<>()) {
            // The analytics event is recorded before the link check, so taps on banners without a
            // link are counted too.
            @Override
            public void onItemClick(BannerItem item) {
                AnalyticsManager.getInstance().getTracker().trackEvent(AnalyticsEvent.CourseMain_BannerAD);
                if (TextUtils.isEmpty(item.getLinkUrl())) {
                    return;
                }
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLinkUrl()));
                startIntent(intent);
            }
        }).setScrollListener(new BannerScrollListener() {
            @Override
            public void onPageScrolled(int position, int offset) {
                // Keeps the step indicator on the page the banner list has scrolled to.
                bannerStepAdapter.setSelectedIndex(position);
            }
        });
        bannerRecycler = root.findViewById(R.id.recycler_banner);
        bannerRecycler.setAdapter(bannerAdapter);
        // Starts with zero steps; loadBannerPictures sets the real count once slides arrive.
        bannerStepAdapter = new BannerStepAdapter(0);
        bannerStepRecycler = root.findViewById(R.id.recycler_banner_step);
        bannerStepRecycler.setAdapter(bannerStepAdapter);

        // setup recent
        recentTitleText = root.findViewById(R.id.txt_recent_title);
        recentAdapter = new RecentAdapter(new ArrayList<>()) {
            @Override
            public void onItemClick(RecentItem item) {
                // Items without a record id open the MY tab at index 1 instead of a single booking
                // record.
                if (TextUtils.isEmpty(item.getRecordId())) {
                    ((MainActivity) getHostActivity()).selectTabAndScroll(MainActivity.MainTab.MY, 1);
                    return;
                }
                ((MainActivity) getHostActivity()).showBookingRecord(item.getRecordId());
            }
        };
        recentRecycler = root.findViewById(R.id.recycler_recent);
        recentRecycler.setAdapter(recentAdapter);

        // setup ads

        adsAdapter = new AdsAdapter(getAppContext()) {
            @Override
            public void onItemClick(AdsItem item) {
                switch (item.getType()) {
                    default:
                    case non:
                        break;
                    case email:
                        socialLauncher.sendEmail(item.getLink());
                        break;
                    case fb:
                        socialLauncher.openFacebook(item.getLink());
                        break;
                    case ig:
                        socialLauncher.openInstagram(item.getLink());
                        break;
                    case line:
                        socialLauncher.openLine(item.getLink());
                        break;
                    case phone:
                        PermissionManager.getInstance().requestCallPermission(getSupportFragmentManager(), item.getLink());
                        break;
                    case web: {
                        final WebFragment fragment = new WebFragment();
                        fragment.setTitle(item.getTitle());
                        fragment.setUrl(item.getLink());
                        fragment.setShowShare(false);
                        fragment.show(getSupportFragmentManager(), "FragmentCourseHome");
                        break;
                    }
                    case yt:
                        socialLauncher.openYoutube(item.getLink());
                        break;
                }
            }
        };
        adsRecycler = root.findViewById(R.id.recycler_ads);
        adsRecycler.setAdapter(adsAdapter);

        // setup recommend
        recommendDivider = root.findViewById(R.id.view_recommend_divider_line);
        recommendTitle = root.findViewById(R.id.txt_recommend_title);
        recommendAdapter = new RecommendAdapter(new ArrayList<>()) {
            @Override
            public void onItemClick(RecommendItem item) {
                // COURSE_INFO and TEACHER_INFO both pass getCourseId, which serves as a course id
                // or a teacher id depending on the type; other types do nothing.
                switch (item.getCourse().getType()) {
                    default:
                        break;
                    case COURSE_INFO: {
                        ((MainActivity) getHostActivity()).showCourseInfo(item.getCourse().getCourseId());
                        break;
                    }
                    case TEACHER_INFO: {
                        ((MainActivity) getHostActivity()).showTeacherInfo(item.getCourse().getCourseId());
                        break;
                    }
                }
            }
        };
        recommendRecycler = root.findViewById(R.id.recycler_recommend);
        recommendRecycler.setAdapter(recommendAdapter);

        // Must run before any refreshPopulationView, because the redraw applies these params; the
        // first redraw comes only after network responses, which follow this method.
        initLayoutParams();

        /**
         * 下拉更新
         */
        final SwipeRefreshLayout refreshLayout = root.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posts a full reload and then hides the spinner at once, so the spinner does not
                // wait for the requests to finish.
                handler.sendEmptyMessage(-1);
                refreshLayout.setRefreshing(false);
            }
        });

        // do remote calls to refresh data
        handler.sendEmptyMessage(-1);

        // The -1 message posted just above is queued on the main looper and runs only after this
        // returns, so rootView and every view field are set before any loader touches them.
        return root;
    }


    /**
     * 基本設定
     */
    private void loadBaseSettings() {
        ApiClient.initialize();
        ApiClient.retrofit.create(API_command.class).BaseSettingImmediate(AppConfig.apiKey).enqueue(new Callback<BaseSettingResponse>() {
            @Override
            public void onResponse(final Call<BaseSettingResponse> call, final Response<BaseSettingResponse> response) {
                if (response.isSuccessful()) {
                    // Five server flags are copied into AppConfig and then mirrored into prefs as
                    // strings, each under the key on its matching line below; for example,
                    // guestMode is stored as hasPasscardModule.
                    AppConfig.guestMode = response.body().getGuestMode();
                    AppConfig.pushEnabled = response.body().isPushEnabled();
                    AppConfig.soundEnabled = response.body().isSoundEnabled();
                    AppConfig.animationsEnabled = response.body().isAnimationsEnabled();
                    AppConfig.adsEnabled = response.body().isAdsEnabled();

                    // The gift icon is hidden entirely when the server says so; GiftPopupCallback
                    // changes only its activated state, never its visibility.
                    giftBoxIcon.setVisibility(response.body().isIconHidden() ? View.GONE : View.VISIBLE);

                    // 設定模組開關
                    PrefsUtil.put(getAppContext(), "hasPasscardModule", String.valueOf(AppConfig.guestMode), "string");
                    PrefsUtil.put(getAppContext(), "hasPasscardTimeModule", String.valueOf(AppConfig.pushEnabled), "string");
                    PrefsUtil.put(getAppContext(), "hasPasscardCountModule", String.valueOf(AppConfig.soundEnabled), "string");
                    PrefsUtil.put(getAppContext(), "hasPasscardPackageModule", String.valueOf(AppConfig.animationsEnabled), "string");
                    PrefsUtil.put(getAppContext(), "usePasscardQRPassive", String.valueOf(AppConfig.adsEnabled), "string");

                    // 若有登入，通知MY頁面更新
                    if (PrefsUtil.get(getAppContext(), "sessionId", "string") != null) {
                        // Login is judged by a non-null sessionId pref throughout this class; when
                        // it is present, the MY screen's handler gets -1 so it reloads too.
                        MyAccountInfoFragment.handler.sendEmptyMessage(-1);
                    }

                    // setup custom shortcut
                    final ArrayList<CustomShortcutAdapter.CustomShortcutItem> customShortcutList = new ArrayList<>();
                    // Each server shortcut becomes one item, in server order; an empty list hides
                    // the custom shortcut row.
                    for (final BaseSettingResponse.BaseSettingModule shortcut : response.body().getShortcuts()) {
                        // validate & set shortcut type
                        CustomShortcutAdapter.CustomShortcutItem.CustomShortcutType type;
                        // An unknown type name makes valueOf throw IllegalArgumentException, and a
                        // null name makes it throw NullPointerException; both fall back to non,
                        // which ignores clicks.
                        try {
                            type = CustomShortcutAdapter.CustomShortcutItem.CustomShortcutType.valueOf(shortcut.getType());
                        } catch (Exception e) {
                            type = CustomShortcutAdapter.CustomShortcutItem.CustomShortcutType.non;
                        }
                        final CustomShortcutAdapter.CustomShortcutItem item = new CustomShortcutAdapter.CustomShortcutItem(type);

                        item.setName(shortcut.getTitle());
                        item.setSubtitle(shortcut.getSubtitle());
                        item.setUrl(shortcut.getUrl());
                        item.setIconUri(shortcut.getIconUrl());
                        // The item's colour hex comes from the shortcut's label field.
                        item.setColorHex(shortcut.getLabel());
                        customShortcutList.add(item);
                    }
                    customShortcutAdapter.setShortcuts(customShortcutList);
                    customShortcutRecycler.setVisibility(customShortcutList.isEmpty() ? View.GONE : View.VISIBLE);

                    // setup ads
                    if (PrefsUtil.get(getAppContext(), "sessionId", "string") == null) {
                        // The ad is built only for logged-out users, with the same type fallback
                        // as the shortcuts, and it is shown only when its image URL is non-empty.
                        AdsAdapter.AdsItem.AdsType type;
                        try {
                            type = AdsAdapter.AdsItem.AdsType.valueOf(response.body().getAdsType());
                        }
                        catch (Exception e) {
                            type = AdsAdapter.AdsItem.AdsType.non;
                        }
                        final AdsAdapter.AdsItem item = new AdsAdapter.AdsItem(type, response.body().getAdsTitle(), response.body().getAdsImageUrl(), response.body().getAdsLink());
                        adsAdapter.setAd(item);
                        adsRecycler.setVisibility(TextUtils.isEmpty(response.body().getAdsImageUrl()) ? View.GONE : View.VISIBLE);
                    }
                    else {
                        // Logged-in users never see the ad row.
                        adsRecycler.setVisibility(View.GONE);
                    }

                    // setup recommend
                    final List<RecommendItem> recommendList = new ArrayList<>();
                    // The recommend divider, title and list are shown or hidden together,
                    // depending on whether any courses arrived.
                    for (final BaseSettingResponse.CourseItem recommend : response.body().getCourses()) {
                        recommendList.add(new RecommendItem(recommend));
                    }
                    recommendAdapter.setItems(recommendList);
                    recommendDivider.setVisibility(recommendList.isEmpty() ? View.GONE : View.VISIBLE);
                    recommendTitle.setVisibility(recommendList.isEmpty() ? View.GONE : View.VISIBLE);
                    recommendRecycler.setVisibility(recommendList.isEmpty() ? View.GONE : View.VISIBLE);
                }

                // Runs on success, on an unsuccessful status and on failure, so the shortcut
                // section always reflects the current session even when settings fail to load.
                applySection();
            }

            @Override
            public void onFailure(final Call<BaseSettingResponse> call, final Throwable t) {
                applySection();
            }

            void applySection() {
                // check session
                if (PrefsUtil.get(MainActivity.appContext, "sessionId", "string") != null) {
                    // Logged-in users get the MY shortcut section plus the info row with points
                    // and text links; everyone else gets ABOUT without that row.
                    shortcutAdapter.loadSection(ShortcutAdapter.ShortcutItem.ShortcutSection.MY);
                    shortcutInfoLayout.setVisibility(View.VISIBLE);
                }
                else {
                    shortcutAdapter.loadSection(ShortcutAdapter.ShortcutItem.ShortcutSection.ABOUT);
                    shortcutInfoLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * 目前容留
     */
    private void loadCurrentPopulation() {
        ApiClient.initialize();
        ApiClient.retrofit.create(API_command.class).CheckCurrentPopulation(AppConfig.apiKey).enqueue(new Callback<ArrayList<StoreItemResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<StoreItemResponse>> call, Response<ArrayList<StoreItemResponse>> response) {
                // Only a successful status reaches the parsing below. For any response, successful
                // or not, the store-notice request is sent next and its response redraws the
                // block; a transport failure skips both.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.warning("FragmentCourseHome", response.body().toString());
                    }
                    else {
                        if (response.body() == null) Logger.warning("FragmentCourseHome", "response.body() == null");
                        else {
                            // The timer calls this method directly, without clearStoreLists first,
                            // so an empty or null body on that path leaves the previous stores in
                            // place; only the -1 path clears them first.
                            if (response.body().size() > 0) {

                                // save store discrete data
                                saveStoreList(response.body());
                                // Lets the store list screen re-read the freshly saved prefs while
                                // it is on screen.
                                if (EntryStoresFragment.isFragmentVisible()) {
                                    Intent intent = new Intent(CourseHomeFragment.ACTION_REFRESH_POPULATION);
                                    getHostActivity().sendBroadcast(intent);
                                }
                            }
                            else {
                                Logger.warning("FragmentCourseHome", "未有store開啟容留功能");
                            }
                        }
                    }

                    // 儲存上次更新時間
                    String strTime = formatCurrentDateTime();
                    // The timestamp is saved after any successful status, even when the body was
                    // empty or null, in the yyyy/MM/dd HH:mm format.
                    PrefsUtil.put(getAppContext(), "latestUpdateTime", strTime, "string");
                }
                else {
                    // An unsuccessful status only logs the message and then falls through to the
                    // notice request.
                    Logger.warning("FragmentCourseHome", response.message().toString());
                }

                // 更新店家公告資料
                loadStoreNotice();

                // 啟動定時更新, only while resumed: onPause stops the timer and onResume starts it again
                if (isResumed()) startPopulationTimer();
            }

            // A transport failure ends the chain here: no notice request, no redraw, and no timer
            // restart from this callback, though a running Timer keeps its schedule.
            @Override
            public void onFailure(Call<ArrayList<StoreItemResponse>> call, Throwable t) {
            }
        });
    }


    /**
     * 清除店家列表
     */
    private void clearStoreLists() {
        // Clears all eight parallel lists together, so their sizes stay equal.
        storeIds.clear();
        storeNames.clear();
        capacityLimitEnabled.clear();
        capacityLimits.clear();
        totalCounts.clear();
        orangeThresholds.clear();
        redThresholds.clear();
        focusFlags.clear();
    }


    /**
     * 儲存店家列表
     */
    private void saveStoreList(ArrayList<StoreItemResponse> list) {
        // Clears first so each list holds only this response, index-aligned with the others.
        clearStoreLists();
        if (list != null) {
            // With a null focus id, equals never matches, so every flag becomes "0".
            String focusID = PrefsUtil.get(getAppContext(), "store_focusID", "string");
            for (int i = 0; i < list.size(); i++) {
                String storeId = list.get(i).getStoreId();
                String storeName = list.get(i).getStoreName();
                Boolean limitEnabled = list.get(i).getCapacityLimitEnabled();
                int capacityLimit = list.get(i).getCapacityLimit();
                int total = list.get(i).getTotal();
                int orangeThreshold = list.get(i).getOrangeThreshold();
                int redThreshold = list.get(i).getRedThreshold();
                storeIds.add(storeId);
                storeNames.add(storeName);
                // Boolean and int values are stored as their string forms; a null Boolean becomes
                // the text "null".
                capacityLimitEnabled.add(String.valueOf(limitEnabled));
                capacityLimits.add(String.valueOf(capacityLimit));
                totalCounts.add(String.valueOf(total));
                orangeThresholds.add(String.valueOf(orangeThreshold));
                redThresholds.add(String.valueOf(redThreshold));
                // A store id equal to the focus id gets "1". Duplicate ids in the response would
                // each get "1".
                if (storeId.equals(focusID)) {
                    focusFlags.add("1");
                } else {
                    focusFlags.add("0");
                }
            }
            // Each list is also persisted under its list* key; the
            // ACTION_REFRESH_MAIN_PAGE_POPULATION receiver reads listFocus back.
            PrefsUtil.putList(getAppContext(), "listStoreId", storeIds);
            PrefsUtil.putList(getAppContext(), "listStoreName", storeNames);
            PrefsUtil.putList(getAppContext(), "listCapacityLimitEnabled", capacityLimitEnabled);
            PrefsUtil.putList(getAppContext(), "listCapacityLimit", capacityLimits);
            PrefsUtil.putList(getAppContext(), "listTotal", totalCounts);
            PrefsUtil.putList(getAppContext(), "listOrangeThreshold", orangeThresholds);
            PrefsUtil.putList(getAppContext(), "listRedThreshold", redThresholds);
            PrefsUtil.putList(getAppContext(), "listFocus", focusFlags);
        }
    }


    /**
     * 目前時間，格式 "yyyy/MM/dd HH:mm"
     */
    public static String formatCurrentDateTime() {
        // Builds a local-time stamp with two-digit fields. For example, month 3, day 5, hour 9 and
        // minute 7 become "03", "05", "09" and "07", giving year + "/03/05 09:07".
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1; // 0 - 11
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // 格式
        String strMonth = String.valueOf(month);
        // Values below 10 get one leading zero; two-digit values pass through unchanged.
        if (Integer.valueOf(strMonth) < 10) {
            strMonth = "0" + strMonth;
        }
        String strDay = String.valueOf(day);
        if (Integer.valueOf(strDay) < 10) {
            strDay = "0" + strDay;
        }
        String strHour = String.valueOf(hour);
        if (Integer.valueOf(strHour) < 10) {
            strHour = "0" + strHour;
        }
        String strMinute = String.valueOf(minute);
        if (Integer.valueOf(strMinute) < 10) {
            strMinute = "0" + strMinute;
        }

        // 结果
        String strTime = year + "/" +  strMonth + "/" + strDay + " " + strHour + ":" + strMinute;

        return strTime;
    }


    /**
     * 容留資訊
     */
    private void refreshPopulationView() {
        // Reset first, so every redraw decides the state from scratch using the lists and prefs.
        populationState = 0;

        // 主題色
        final int textColor = Color.parseColor(AppConfig.themeColor);

        // 店家資訊
        Integer countNow = 0;
        Integer countTotal = 0;
        Integer alertOrange = 0;
        Integer alertRed = 0;
        String storeName="";
        // Views are looked up on every redraw through rootView, so this needs onCreateView to have
        // run.
        populationLayout = (LinearLayout) rootView.findViewById(R.id.llPopulation);
        populationType1Layout = (LinearLayout) rootView.findViewById(R.id.llPopulation_Type1);
        populationType2Layout = (LinearLayout) rootView.findViewById(R.id.llPopulation_Type2);
        storeNameText = (TextView) rootView.findViewById(R.id.txtStoreName);
        countNowText = (TextView) rootView.findViewById(R.id.txtCountNow);
        countTotalText = (TextView) rootView.findViewById(R.id.txtCountTotal);
        populationType3Layout = (LinearLayout) rootView.findViewById(R.id.llPopulation_Type3);

        entryInfoLayout = (LinearLayout) rootView.findViewById(R.id.llPopulation_Entryinfo);
        entryInfoText = (TextView) rootView.findViewById(R.id.txtEntryInfo);
        entryInfoButtonText = (TextView) rootView.findViewById(R.id.txtEntryInfo_inBtn);
        entryInfoDetailText = (TextView) rootView.findViewById(R.id.txtEntryInfo_CountDetail);

        // The store count comes from one of the parallel lists, which is valid only because
        // saveStoreList fills all eight to the same length.
        int storeCounts = capacityLimitEnabled.size();

        // 門市公告狀態
        boolean isAdmissionNoticeEnabled = Boolean.valueOf(PrefsUtil.get(getAppContext(), "storeNotice_isAdmissionNoticeEnabled", "boolean"));
        // 關注的店家
        String focusID = PrefsUtil.get(getAppContext(), "store_focusID", "string");
        // 最後進場的店家
        String latestEntryID = PrefsUtil.get(getAppContext(), "store_LatestEntryID", "string");

        // The admission flag comes from the pref that loadStoreNotice resets to false at the start
        // of each response; the focus and latest-entry ids are read as stored.
        Logger.warning("FragmentCourseHome", "關注店家     : " + focusID);
        Logger.warning("FragmentCourseHome", "最後進場店家  : " + latestEntryID);



        // States: no stores gives 0 (block hidden), or 1 when the notice is on. With stores and
        // debugEnabled off, the first store is always shown, as 2 with the notice or 3 without.
        // With debugEnabled on, 6 or 7 means a store was picked, and 4 or 5 means none was, with
        // and without the notice.
        if (storeCounts==0 && !isAdmissionNoticeEnabled) {
            populationState = 0;
        }
        else if (storeCounts==0 && isAdmissionNoticeEnabled) {
            populationState = 1;
        }
        else if (storeCounts>0 && isAdmissionNoticeEnabled && !AppConfig.debugEnabled) {
            // States 2 and 3 always use index 0, the first store in the server's order, and ignore
            // the focus and latest-entry ids.
            storeName = storeNames.get(0);
            countNow = Integer.valueOf(totalCounts.get(0));
            countTotal = Integer.valueOf(capacityLimits.get(0));
            alertOrange = Integer.valueOf(orangeThresholds.get(0));
            alertRed = Integer.valueOf(redThresholds.get(0));
            populationState = 2;
        }

        else if (storeCounts>0 && !isAdmissionNoticeEnabled && !AppConfig.debugEnabled) {
            storeName = storeNames.get(0);
            countNow = Integer.valueOf(totalCounts.get(0));
            countTotal = Integer.valueOf(capacityLimits.get(0));
            alertOrange = Integer.valueOf(orangeThresholds.get(0));
            alertRed = Integer.valueOf(redThresholds.get(0));
            populationState = 3;
        }


        else if (AppConfig.debugEnabled) {

            // With debugEnabled on, a store is picked in this order: the only store when there is
            // exactly one, then the focused store, then the latest-entry store. For example, with
            // stores [A, B], focus "C" and latest entry "B", the focus loop finds nothing and the
            // second loop picks B, giving state 6 with B's numbers.
            if (isAdmissionNoticeEnabled) {
                boolean isAllDrawed = true;
                // A single store is always picked, regardless of the focus and latest-entry ids.
                if (storeCounts == 1) {
                    storeName = storeNames.get(0);
                    countNow = Integer.valueOf(totalCounts.get(0));
                    countTotal = Integer.valueOf(capacityLimits.get(0));
                    alertOrange = Integer.valueOf(orangeThresholds.get(0));
                    alertRed = Integer.valueOf(redThresholds.get(0));
                    populationState = 6;
                    isAllDrawed = false;
                }
                else if (focusID != null && !focusID.equals("")) {
                    // 關注店家
                    for (int i=0; i<storeIds.size(); i++) {
                        // Stops at the first id match; values come from the same index in every
                        // parallel list.
                        if (focusID.equals(storeIds.get(i))) {
                            storeName = storeNames.get(i);
                            countNow = Integer.valueOf(totalCounts.get(i));
                            countTotal = Integer.valueOf(capacityLimits.get(i));
                            alertOrange = Integer.valueOf(orangeThresholds.get(i));
                            alertRed = Integer.valueOf(redThresholds.get(i));
                            populationState = 6;
                            isAllDrawed = false;

                            Logger.warning("FragmentCourseHome", "  -> 找到關注店家 : " + storeName);
                            break;
                        }
                    }

                    // 若沒找到關注店家，搜尋最後進場店家
                    if (isAllDrawed) {
                        // When a focus id is set but matches no store, the fallback to the
                        // latest-entry store does not check the session.
                        if (latestEntryID != null && !latestEntryID.equals("")) {
                            // 最後進場店家
                            for (int i=0; i<storeIds.size(); i++) {
                                if (latestEntryID.equals(storeIds.get(i))) {
                                    storeName = storeNames.get(i);
                                    countNow = Integer.valueOf(totalCounts.get(i));
                                    countTotal = Integer.valueOf(capacityLimits.get(i));
                                    alertOrange = Integer.valueOf(orangeThresholds.get(i));
                                    alertRed = Integer.valueOf(redThresholds.get(i));
                                    populationState = 6;
                                    isAllDrawed = false;

                                    Logger.warning("FragmentCourseHome", "  -> 找到最後進場店家 : " + storeName);
                                    break;
                                }
                            }
                            if (isAllDrawed) populationState = 4;
                        }
                        else {
                            populationState = 4;
                        }
                    }
                }

                // 關注店家為空
                else {
                    // Without a focus id, the latest-entry store is considered only when a session
                    // exists; logged-out users get state 4.
                    if (PrefsUtil.get(MainActivity.appContext, "sessionId", "string") != null) {
                        // 最後進場店家
                        if (latestEntryID != null && !latestEntryID.equals("")) {
                            for (int i=0; i<storeIds.size(); i++) {
                                if (latestEntryID.equals(storeIds.get(i))) {
                                    storeName = storeNames.get(i);
                                    countNow = Integer.valueOf(totalCounts.get(i));
                                    countTotal = Integer.valueOf(capacityLimits.get(i));
                                    alertOrange = Integer.valueOf(orangeThresholds.get(i));
                                    alertRed = Integer.valueOf(redThresholds.get(i));
                                    populationState = 6;
                                    isAllDrawed = false;

                                    Logger.warning("FragmentCourseHome", "  -> 找到最後進場店家 : " + storeName);
                                    break;
                                }
                            }
                            if (isAllDrawed) populationState = 4;
                        }
                        else {
                            populationState = 4;
                        }
                    }
                    else {
                        populationState = 4;
                    }

                }
            }
            else {

                // The same selection as the branch above, producing 7 for a picked store and 5
                // when none is found.
                boolean isAllDrawed = true;
                if (storeCounts == 1) {
                    storeName = storeNames.get(0);
                    countNow = Integer.valueOf(totalCounts.get(0));
                    countTotal = Integer.valueOf(capacityLimits.get(0));
                    alertOrange = Integer.valueOf(orangeThresholds.get(0));
                    alertRed = Integer.valueOf(redThresholds.get(0));
                    populationState = 7;
                    isAllDrawed = false;
                }
                else {
                    if (focusID != null && !focusID.equals("")) {
                        // 關注店家
                        for (int i=0; i<storeIds.size(); i++) {
                            if (focusID.equals(storeIds.get(i))) {
                                storeName = storeNames.get(i);
                                countNow = Integer.valueOf(totalCounts.get(i));
                                countTotal = Integer.valueOf(capacityLimits.get(i));
                                alertOrange = Integer.valueOf(orangeThresholds.get(i));
                                alertRed = Integer.valueOf(redThresholds.get(i));
                                populationState = 7;
                                isAllDrawed = false;

                                Logger.warning("FragmentCourseHome", "  -> 找到關注店家 : " + storeName);
                                break;
                            }
                        }

                        // 若沒找到關注店家，搜尋最後進場店家
                        if (isAllDrawed) {
                            if (latestEntryID != null && !latestEntryID.equals("")) {
                                // 最後進場店家
                                for (int i=0; i<storeIds.size(); i++) {
                                    if (latestEntryID.equals(storeIds.get(i))) {
                                        storeName = storeNames.get(i);
                                        countNow = Integer.valueOf(totalCounts.get(i));
                                        countTotal = Integer.valueOf(capacityLimits.get(i));
                                        alertOrange = Integer.valueOf(orangeThresholds.get(i));
                                        alertRed = Integer.valueOf(redThresholds.get(i));
                                        populationState = 7;
                                        isAllDrawed = false;

                                        Logger.warning("FragmentCourseHome", "  -> 找到最後進場店家 : " + storeName);
                                        break;
                                    }
                                }
                                if (isAllDrawed) populationState = 5;
                            }
                            else {
                                populationState = 5;
                            }
                        }
                    }

                    // 關注店家為空
                    else {
                        // As above, without a focus id only logged-in users fall back to the
                        // latest-entry store.
                        if (PrefsUtil.get(MainActivity.appContext, "sessionId", "string") != null) {
                            // 最後進場店家
                            if (latestEntryID != null && !latestEntryID.equals("")) {
                                for (int i=0; i<storeIds.size(); i++) {
                                    if (latestEntryID.equals(storeIds.get(i))) {
                                        storeName = storeNames.get(i);
                                        countNow = Integer.valueOf(totalCounts.get(i));
                                        countTotal = Integer.valueOf(capacityLimits.get(i));
                                        alertOrange = Integer.valueOf(orangeThresholds.get(i));
                                        alertRed = Integer.valueOf(redThresholds.get(i));
                                        populationState = 7;
                                        isAllDrawed = false;

                                        Logger.warning("FragmentCourseHome", "  -> 找到最後進場店家 : " + storeName);
                                        break;
                                    }
                                }
                                if (isAllDrawed) populationState = 5;
                            }
                            else {
                                populationState = 5;
                            }
                        }
                        else {
                            populationState = 5;
                        }

                    }
                }
            }
        }


        // 檢視版型
        switch (populationState) {
            // State 0 hides the whole block; the inner panels keep whatever params they had
            // before.
            case 0:
                populationLayout.setVisibility(View.GONE);
                break;

            case 1:
                populationLayout.setVisibility(View.VISIBLE);

                // Width 0 with a weight splits the row by weight: wide is 9, medium 7.5 and hidden
                // 0, which collapses a panel. Medium is used exactly when the entry-info block is
                // visible too (states 2, 4 and 6), and wide when it is gone (1, 3, 5 and 7).
                populationType1Layout.setLayoutParams(wideLayoutParams);
                populationType1Layout.setOnClickListener(clickListener);
                ViewUtils.setTextColor(entryInfoButtonText, textColor);
                populationType2Layout.setLayoutParams(hiddenLayoutParams);
                populationType3Layout.setLayoutParams(hiddenLayoutParams);
                entryInfoLayout.setVisibility(View.GONE);   // 隱藏入場資訊區塊
                break;

            case 2:
                populationLayout.setVisibility(View.VISIBLE);

                populationType1Layout.setLayoutParams(hiddenLayoutParams);
                populationType2Layout.setLayoutParams(mediumLayoutParams);
                populationType2Layout.setOnClickListener(clickListener);
                storeNameText.setText(storeName);
                countNowText.setText(String.valueOf(countNow));
                countTotalText.setText(String.valueOf(countTotal));
                // Red is checked before orange, and -1 turns a threshold off. For example, with 45
                // people, red 50 and orange 40, the count turns orange; with red -1, orange 40 and
                // 60 people, it is still orange.
                if (countNow >= alertRed && alertRed!=-1) {
                    countNowText.setTextColor(getAppContext().getResources().getColor(R.color.color_FFFF0000));
                }
                else if (countNow >= alertOrange && alertOrange!=-1) {
                    countNowText.setTextColor(getAppContext().getResources().getColor(R.color.color_FFFF9100));
                }
                else {
                    countNowText.setTextColor(getAppContext().getResources().getColor(R.color.color_textView_content));
                }
                populationType3Layout.setLayoutParams(hiddenLayoutParams);
                entryInfoLayout.setVisibility(View.VISIBLE);   // 開啟入場資訊區塊
                entryInfoLayout.setOnClickListener(clickListener);
                ViewUtils.setTextColor(entryInfoText, textColor);
                break;

            case 3:
                populationLayout.setVisibility(View.VISIBLE);

                populationType1Layout.setLayoutParams(hiddenLayoutParams);
                populationType2Layout.setLayoutParams(wideLayoutParams);
                populationType2Layout.setOnClickListener(clickListener);
                // State 3 shows a fixed title string in place of the store name, but still shows
                // the first store's counts.
                storeNameText.setText(R.string.fragment_entry_info_check_population_title);
                countNowText.setText(String.valueOf(countNow));
                countTotalText.setText(String.valueOf(countTotal));
                if (countNow >= alertRed && alertRed!=-1) {
                    countNowText.setTextColor(getAppContext().getResources().getColor(R.color.color_FFFF0000));
                }
                else if (countNow >= alertOrange && alertOrange!=-1) {
                    countNowText.setTextColor(getAppContext().getResources().getColor(R.color.color_FFFF9100));
                }
                else {
                    countNowText.setTextColor(getAppContext().getResources().getColor(R.color.color_textView_content));
                }
                populationType3Layout.setLayoutParams(hiddenLayoutParams);
                entryInfoLayout.setVisibility(View.GONE);   // 隱藏入場資訊區塊
                break;

            case 4:
                populationLayout.setVisibility(View.VISIBLE);

                populationType1Layout.setLayoutParams(hiddenLayoutParams);
                populationType2Layout.setLayoutParams(hiddenLayoutParams);
                // State 4 pairs the medium Type3 panel with a visible entry-info block, and both
                // get click handling.
                populationType3Layout.setLayoutParams(mediumLayoutParams);
                populationType3Layout.setOnClickListener(clickListener);
                ViewUtils.setTextColor(entryInfoDetailText, textColor);
                entryInfoLayout.setVisibility(View.VISIBLE);   // 開啟入場資訊區塊
                entryInfoLayout.setOnClickListener(clickListener);
                ViewUtils.setTextColor(entryInfoText, textColor);
                break;

            case 5:
                populationLayout.setVisibility(View.VISIBLE);

                populationType1Layout.setLayoutParams(hiddenLayoutParams);
                populationType2Layout.setLayoutParams(hiddenLayoutParams);
                // State 5 gives Type3 the wide slot because the entry-info block is hidden.
                populationType3Layout.setLayoutParams(wideLayoutParams);
                populationType3Layout.setOnClickListener(clickListener);
                ViewUtils.setTextColor(entryInfoDetailText, textColor);
                entryInfoLayout.setVisibility(View.GONE);   // 隱藏入場資訊區塊
                break;

            case 6:
                populationLayout.setVisibility(View.VISIBLE);

                populationType1Layout.setLayoutParams(hiddenLayoutParams);
                populationType2Layout.setLayoutParams(mediumLayoutParams);
                populationType2Layout.setOnClickListener(clickListener);
                storeNameText.setText(storeName);
                countNowText.setText(String.valueOf(countNow));
                countTotalText.setText(String.valueOf(countTotal));
                if (countNow >= alertRed && alertRed!=-1) {
                    countNowText.setTextColor(getAppContext().getResources().getColor(R.color.color_FFFF0000));
                }
                else if (countNow >= alertOrange && alertOrange!=-1) {
                    countNowText.setTextColor(getAppContext().getResources().getColor(R.color.color_FFFF9100));
                }
                else {
                    countNowText.setTextColor(getAppContext().getResources().getColor(R.color.color_textView_content));
                }
                populationType3Layout.setLayoutParams(hiddenLayoutParams);
                entryInfoLayout.setVisibility(View.VISIBLE);   // 開啟入場資訊區塊
                entryInfoLayout.setOnClickListener(clickListener);
                ViewUtils.setTextColor(entryInfoText, textColor);
                break;

            case 7:
                populationLayout.setVisibility(View.VISIBLE);

                populationType1Layout.setLayoutParams(hiddenLayoutParams);
                populationType2Layout.setLayoutParams(wideLayoutParams);
                populationType2Layout.setOnClickListener(clickListener);
                storeNameText.setText(storeName);
                countNowText.setText(String.valueOf(countNow));
                countTotalText.setText(String.valueOf(countTotal));
                if (countNow >= alertRed && alertRed!=-1) {
                    countNowText.setTextColor(getAppContext().getResources().getColor(R.color.color_FFFF0000));
                }
                else if (countNow >= alertOrange && alertOrange!=-1) {
                    countNowText.setTextColor(getAppContext().getResources().getColor(R.color.color_FFFF9100));
                }
                else {
                    countNowText.setTextColor(getAppContext().getResources().getColor(R.color.color_textView_content));
                }
                populationType3Layout.setLayoutParams(hiddenLayoutParams);
                entryInfoLayout.setVisibility(View.GONE);   // 隱藏入場資訊區塊
                break;
        }
    }

    /**
     * 店家公告資料
     */
    private void loadStoreNotice() {
        ApiClient.initialize();
        ApiClient.retrofit.create(API_command.class).CheckStoreNotice(AppConfig.apiKey).enqueue(new Callback<StoreNoticeResponse>() {
            @Override
            public void onResponse(final Call<StoreNoticeResponse> call, final Response<StoreNoticeResponse> response) {

                // Resets the flag before parsing, so an unsuccessful status or a null body leaves
                // the admission notice disabled for the redraw below.
                PrefsUtil.put(getAppContext(), "storeNotice_isAdmissionNoticeEnabled", "false", "boolean");

                // On success, the flag, title and content are saved as a set from the same body.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.warning("FragmentCourseHome", response.body().toString());
                    }
                    else {
                        if (response.body() == null) Logger.warning("FragmentCourseHome", "response.body() == null");
                        else {
                            boolean isAdmissionNoticeEnabledBool = response.body().isAdmissionNoticeEnabled();
                            String noticeTitle = response.body().getNoticeTitle();
                            String noticeContent = response.body().getNoticeContent();

                            // save discrete data
                            PrefsUtil.put(getAppContext(), "storeNotice_isAdmissionNoticeEnabled", String.valueOf(isAdmissionNoticeEnabledBool), "boolean");
                            PrefsUtil.put(getAppContext(), "storeNotice_Title", noticeTitle, "string");
                            PrefsUtil.put(getAppContext(), "storeNotice_Content", noticeContent, "string");
                        }
                    }
                }
                else {
                    // The redraw after this block runs for successful and unsuccessful statuses
                    // alike.
                    Logger.warning("FragmentCourseHome", response.message().toString());
                }

                // 更新後，刷新view
                refreshPopulationView();
            }

            // A transport failure leaves the stored flag and the population view unchanged.
            @Override
            public void onFailure(Call<StoreNoticeResponse> call, Throwable t) {
            }
        });
    }

    private void loadHomeAfterLogin() {
        ApiClient.initialize();
        ApiClient.retrofit.create(API_command.class).HomeAfterLogin(AppConfig.apiKey).enqueue(new Callback<HomeAfterLoginResponse>() {
            // Each request creates a new callback, so this list belongs to one response and is
            // cleared again at its start.
            final List<RecentAdapter.RecentItem> recentList = new ArrayList<>();

            @Override
            public void onResponse(final Call<HomeAfterLoginResponse> call, final Response<HomeAfterLoginResponse> response) {
                // Cleared before parsing, so an unsuccessful status hands the adapter an empty
                // list and hides the recent section.
                recentList.clear();

                if (response.isSuccessful()) {

                    // The email, avatar, points and slides are all refreshed from the same body.
                    AppConfig.trackingAllowed = response.body().isTrackingAllowed();

                    // email
                    PrefsUtil.put(context, "user_email", response.body().getEmail(), "string");

                    // avatar
                    memberAvatar.setImageURI(response.body().getMemberInfo().getAvatarUrl());

                    // update points
                    recentCounterText.setText(String.valueOf(response.body().getPoints()));

                    // update slides
                    for (final HomeAfterLoginResponse.HomeSlideItem slide : response.body().getSlides()) {
                        // Each slide becomes a recent item keyed by its booking id, with the title
                        // as course name, status as time and description as teacher name; an empty
                        // booking id later routes a tap to the MY tab.
                        final RecentAdapter.RecentItem item = new RecentAdapter.RecentItem(slide.getBookingId());
                        item.setCourseName(slide.getTitle());
                        item.setTime(slide.getStatus());
                        item.setTeacherName(slide.getDescription());
                        recentList.add(item);
                    }
                }

                // The adapter always gets the list, even empty, before visibility is decided.
                recentAdapter.updateRecords(recentList);

                // apply visibility
                if (PrefsUtil.get(getAppContext(), "sessionId", "string") != null) {
                    // Logged-in users see the section only when it has items; logged-out users
                    // never see it.
                    recentTitleText.setVisibility(recentList.isEmpty() ? View.GONE : View.VISIBLE);
                    recentRecycler.setVisibility(recentList.isEmpty() ? View.GONE : View.VISIBLE);
                }
                else {
                    recentTitleText.setVisibility(View.GONE);
                    recentRecycler.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(final Call<HomeAfterLoginResponse> call, final Throwable t) {
            }
        });
    }

    /**
     * 更新 user_pn_id
     */
    private void updateUserPnId() {
        // The push id is re-sent on every -1 reload, whether or not it has changed.
        final String pnId = AccountManager.getInstance().getPnId();

        ApiClient.initialize();
        // The result only affects logging; no view or pref depends on it.
        ApiClient.retrofit.create(API_command.class).UserInfoPnId(AppConfig.apiKey, new UserPnIdRequest(pnId)).enqueue(new Callback<ResponseBase>() {
            @Override
            public void onResponse(Call<ResponseBase> call, Response<ResponseBase> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.warning("FragmentCourseHome", response.body().toString());
                    }
                    else {
                        if (response.body() == null) Logger.warning("FragmentCourseHome", "response.body() == null");
                        else {
                            Logger.debug("FragmentCourseHome", "Update PnId Success !! ");
                        }
                    }
                }
                else {
                    if (!response.isSuccessful()) {
                        // Every unsuccessful status code is logged with the same message; none of
                        // them triggers a retry.
                        switch (response.code()) {
                            case 400:
                            case 401:
                            case 403:
                                Logger.debug("FragmentCourseHome", "onFailure code = " + response.code());
                                break;
                            default:
                                Logger.debug("FragmentCourseHome", "onFailure code = " + response.code());
                                break;
                        }
                    }
                    else {
                        Logger.warning("FragmentCourseHome", response.body().toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBase> call, Throwable t) {
                // A transport failure is only logged.
                Logger.debug("FragmentCourseHome", "onFailure " + t.getMessage());
            }
        });
    }

    /**
     * 公告確認日期是否為今日（比對月、日，compareMinutes 時再比對分鐘）
     */
    private boolean isNoticeDateToday(String entryNoticeDate) {
        // Compares the key saved under EntryNoticeConfirmDate with buildNoticeDateKey for now. For
        // example, with now "3_5_7" and saved "3_5_42", the result is true when compareMinutes is
        // false and false when it is true.
        boolean isToday = true;

        // A notice that was never confirmed has a null date and never counts as today.
        if (entryNoticeDate==null) return false;

        // Both keys are split on "_" into month, day and minute. The year is not part of the key,
        // so the same month and day in another year also match.
        String todayTime = buildNoticeDateKey();
        String[] todays = todayTime.split("_");
        String[] settings = entryNoticeDate.split("_");

        if (!todays[0].equals(settings[0]))
            isToday = false;
        if (!todays[1].equals(settings[1]))
            isToday = false;
        // The minute field is compared only when the static compareMinutes flag is set.
        if (compareMinutes) {
            if (!todays[2].equals(settings[2]))
                isToday = false;
        }
        return isToday;
    }
    /**
     * Joins the month, day of month and minute of the hour with "_" and no zero padding, so month
     * 3, day 5 and minute 7 give "3_5_7".
     */
    public static String buildNoticeDateKey() {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH) + 1; // 0 - 11
        int day = c.get(Calendar.DATE);
        int minutes = c.get(Calendar.MINUTE);

        String todayTime;
        todayTime = String.valueOf(month) + "_" + String.valueOf(day) + "_" + String.valueOf(minutes);

        return todayTime;
    }


    /**
     * 初始化Layout寬度參數
     */
    private void initLayoutParams() {
        // 寬區
        wideLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 9f);
        // 中寬區
        mediumLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 7.5f);
        // 隱藏寬區
        hiddenLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    /**
     * 廣告圖片
     */
    private void loadBannerPictures() {
        // A successful response with slides replaces the whole banner list; other outcomes leave
        // the current banners in place.
        ApiClient.initialize();
        ApiClient.retrofit.create(API_command.class).BannerPicture(AppConfig.apiKey).enqueue(new Callback<BannerPictureResponse>() {
            @Override
            public void onResponse(Call<BannerPictureResponse> call, Response<BannerPictureResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.debug("FragmentCourseHome", response.body().toString());
                    } else {
                        if (response.errorBody() == null) {
                            ArrayList<BannerItem> bannerList = new ArrayList<>();
                            // Each slide gives one banner with its photo URL, URI and link; an
                            // empty link makes a tap record analytics only.
                            for (BannerPictureResponse.SlideshowBean item : response.body().getSlideshow()) {
                                BannerItem bannerItem = new BannerItem();
                                bannerItem.setImageUrl(item.getPhoto().getUrl());
                                bannerItem.setImageUri(item.getPhoto().getUri());
                                bannerItem.setLinkUrl(item.getLinkURL());
                                bannerList.add(bannerItem);
                            }

                            // 啟動廣告輪播
                            bannerStepAdapter.setCount(bannerList.size());
                            bannerRecycler.setVisibility(bannerList.isEmpty() ? View.GONE : View.VISIBLE);
                            bannerStepRecycler.setVisibility(bannerList.isEmpty() ? View.GONE : View.VISIBLE);
                            bannerAdapter.setItems(bannerList);
                            // The server interval is in seconds and is converted to milliseconds,
                            // so 5 becomes 5000.
                            bannerAdapter.setIntervalMs(response.body().getInterval() * 1000);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BannerPictureResponse> call, Throwable t) {
                Logger.debug("FragmentCourseHome", "onFailure " + t.getMessage());
            }
        });
    }

    /**
     * 有關店家部分的廣播
     */
    private BroadcastReceiver storeReceiver;
    /**
     * Creates a new receiver on each call and overwrites the field, so every register must be
     * matched by the unregister in onPause.
     */
    private void registerStoreReceiver() {
        storeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.debug("FragmentCourseHome", "[Receive MSG] : " + intent.getAction());

                // Only the two actions added to the filter below can arrive here.
                if (intent.getAction().equals(ACTION_PASS_CARD_INFOS)) {
                    // 重新取得通行證
                    loadPassCardInfo();
                }
                else if (intent.getAction().equals(ACTION_REFRESH_MAIN_PAGE_POPULATION)) {
                    // 主頁重繪容留資訊區塊
                    focusFlags = PrefsUtil.getList(getAppContext(), "listFocus");
                    // Redraws from the current lists and prefs without a network call.
                    refreshPopulationView();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PASS_CARD_INFOS);
        intentFilter.addAction(ACTION_REFRESH_MAIN_PAGE_POPULATION);
        // Registered on the context stored in onAttach, so unregisterStoreReceiver must use the
        // same context.
        context.registerReceiver(storeReceiver, intentFilter);
    }
    private void unregisterStoreReceiver() {
        if (storeReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that is caught and logged so onPause always goes on to stop the timer.
            try {
                context.unregisterReceiver(storeReceiver);
            } catch (Exception e) {
                Logger.warning("FragmentCourseHome", "[EXCEPTION] e : " + e.getMessage());
            }
        }
    }

    /**
     * 禮物卡popup
     */
    private void loadGiftPopup() {
        ApiClient.initialize();
        // GiftPopupCallback shows the popup, sends the read request through loadGiftPopupRead and
        // updates giftBoxIcon, so it is given this fragment.
        ApiClient.retrofit.create(API_command.class).GiftPopup(AppConfig.apiKey).enqueue(new GiftPopupCallback(this));
    }
    /**
     * 禮物卡已讀請求
     */
    final void loadGiftPopupRead() {
        // Called by GiftPopupCallback right after the popup is shown; a successful response
        // changes nothing on screen.
        ApiClient.initialize();
        ApiClient.retrofit.create(API_command.class).GiftPopupRead(AppConfig.apiKey).enqueue(new Callback<GiftPopupReadResponse>() {
            @Override
            public void onResponse(Call<GiftPopupReadResponse> call, Response<GiftPopupReadResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.debug("FragmentCourseHome", response.body().toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<GiftPopupReadResponse> call, Throwable t) {
                Logger.debug("FragmentCourseHome", "onFailure " + t.getMessage());

                // A transport failure is passed to ResponseErrorHandler with giftPopupCallback,
                // whose button handler is defined below.
                new ResponseErrorHandler(getAppContext(), giftPopupCallback, false, false, null, 0);
            }
        });
    }
    /**
     * Shared with GiftPopupCallback's failure path. The dialog must be a CustomDialog and the
     * button a TextView with tag_first and tag_second set, which TagBinder receives.
     */
    DialogCallback giftPopupCallback = new DialogCallback() {
        @Override
        public void onDismiss() {
        }

        @Override
        public void onButtonClick(final Object dialog, final Object button) {
            new TagBinder(getAppContext(), (CustomDialog) dialog, ((TextView) button).getTag(R.id.tag_first), ((TextView) button).getTag(R.id.tag_second));
        }
    };
    /**
     * 顯示禮物卡popup
     */
    public void showGiftPopup() {
        // Same request as handler code 100, exposed for callers outside this class.
        loadGiftPopup();
    }



    /**
     * 通行證資訊
     */
    private void loadPassCardInfo() {
        ((MainActivity) getHostActivity()).showLoading();

        // The loading indicator shown just above is hidden in both onResponse and onFailure.
        ApiClient.initialize();
        ApiClient.retrofit.create(API_command.class).PassCardInfo(AppConfig.apiKey, AppConfig.appVersion).enqueue(new Callback<PassCardInfoResponse>() {
            @Override
            public void onResponse(Call<PassCardInfoResponse> call, Response<PassCardInfoResponse> response) {
                // On a successful status, the body is cached as JSON under passCardInfos and then
                // parsed into screen items.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.debug("FragmentCourseHome", response.body().toString());
                    }
                    else {
                        // save passcard infos
                        CacheUtils.save(getAppContext(), "passCardInfos", new Gson().toJson(response.body()));

                        // parser passcard infos
                        parsePassCardInfo(response.body());
                    }
                }

                // hide process loading..
                ((MainActivity) getHostActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<PassCardInfoResponse> call, Throwable t) {
                Logger.debug("FragmentCourseHome", "onFailure " + t.getMessage());

                // hide process loading..
                ((MainActivity) getHostActivity()).hideLoading();
            }
        });
    }
    /**
     * Turns each server item into a display item and opens either the empty-state screen or the QR
     * screen. A null response does nothing, so no screen opens.
     */
    private void parsePassCardInfo(final PassCardInfoResponse response) {
        if (response != null) {
            final ArrayList<PassCardAdapter.PassCardItem> passCardList = new ArrayList<>();
            for (final PassCardItem item : response.getItems()) {
                final PassCardAdapter.PassCardItem passCard = new PassCardAdapter.PassCardItem();

                // usageType
                switch (item.getUsageType()) {
                    // Usage types 1, 2 and 3 map to POINTS, COUNT and MONTH; any other value
                    // leaves the usage type unset.
                    case 1: {
                        passCard.setUsageType(PassCardAdapter.PassCardItem.UsageType.POINTS);
                        break;
                    }
                    case 2: {
                        passCard.setUsageType(PassCardAdapter.PassCardItem.UsageType.COUNT);
                        break;
                    }
                    case 3: {
                        passCard.setUsageType(PassCardAdapter.PassCardItem.UsageType.MONTH);
                        break;
                    }
                }

                // imageUrl
                passCard.setImageUrl(item.getImageUrl());
                // The image URI stays null when the item has no image object.
                passCard.setImageUri(item.getImage() != null ? item.getImage().getUri() : null);

                // title & deduction
                passCard.setTitle(item.getTitle());
                if (!TextUtils.isEmpty(item.getDeduction())) passCard.setDeduction(item.getDeduction());

                // contentText & suffix
                if (!TextUtils.isEmpty(item.getExpiryDate())) {
                    // With an expiry date, the content text is the formatted date, and the suffix
                    // is the formatted month and day joined with "."; without one, the server's
                    // content text is used and the suffix is empty.
                    final Date date = DateUtils.parse(item.getExpiryDate(), DateUtils.INPUT_PATTERN);
                    passCard.setContentText(DateUtils.format(date, DateUtils.CONTENT_PATTERN));
                    passCard.setSuffix((DateUtils.format(date, DateUtils.MONTH_PATTERN)) + "." + (DateUtils.format(date, DateUtils.DAY_PATTERN)));
                }
                else {
                    passCard.setContentText(item.getContentText());
                    passCard.setSuffix("");
                }

                // count
                passCard.setCount(item.getCount());

                // usageNote & infoText
                passCard.setUsageNote(item.getUsageNote());
                passCard.setInfoText(item.getInfoText());
                passCard.setReserved(item.getReserved());

                // statusText & description
                passCard.setStatusText(!TextUtils.isEmpty(response.getStatusText()) ? response.getStatusText() : (!TextUtils.isEmpty(item.getContentText()) ? item.getContentText() : null));
                // The response-level status text and description take priority over each item's
                // own values; when both are empty, the item gets null.
                passCard.setDescription(!TextUtils.isEmpty(response.getDescription()) ? response.getDescription() : (!TextUtils.isEmpty(item.getDescription()) ? item.getDescription() : null));

                // viewType: a name that is not a ViewType falls back to A, as an empty one does
                try {
                    // An empty view type name gives ViewType.A directly.
                    passCard.setViewType(!TextUtils.isEmpty(item.getViewTypeName()) ? PassCardAdapter.PassCardItem.ViewType.valueOf(item.getViewTypeName()) : PassCardAdapter.PassCardItem.ViewType.A);
                } catch (IllegalArgumentException e) {
                    passCard.setViewType(PassCardAdapter.PassCardItem.ViewType.A);
                }

                // tagTextColor & baseRGB
                passCard.setTagTextColor(Color.parseColor(item.getTagTextColorHex()));
                // Color.parseColor throws IllegalArgumentException for text that is not a colour
                // such as #RRGGBB, so every hex field here must be well formed.
                passCard.setLayoutBackgroundColor(Color.parseColor(item.getLayoutBackgroundColorHex()));

                // textColor
                passCard.setInfoTextColor(Color.parseColor(item.getInfoTextColorHex()));
                passCard.setTitleColor(Color.parseColor(item.getTitleColorHex()));
                passCard.setDeductionColor(Color.parseColor(item.getDeductionColorHex()));
                passCard.setContentColor(Color.parseColor(item.getContentColorHex()));

                // After the loop, the list replaces populationList; an empty list opens the
                // empty-state screen, and any items open the QR screen with that list.
                passCardList.add(passCard);
            }

            // apply data
            populationList = passCardList;

            // no passcards available
            if (passCardList.isEmpty()) {
                ((MainActivity) getHostActivity()).showPasscardInfos();

            }
            else {
                ((MainActivity) getHostActivity()).showPasscardQR("", 1, populationList, Boolean.TRUE);
            }
        }
    }

    /**
     * The task runs on the Timer's own background thread and only enqueues the request; Retrofit
     * delivers the response through its callback.
     */
    private void schedulePopulationRefresh() {
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // get population from server
                Logger.info("FragmentCourseHome", "~ 取容留資訊 ～ ");
                loadCurrentPopulation();
            }
        }, refreshIntervalMs, refreshIntervalMs);
    }

    /**
     * 啟動定時器
     */
    public void startPopulationTimer() {
        // Repeat calls while a Timer is running do nothing, so the responses that call this do not
        // stack extra schedules.
        if (!timerRunning) {
            // A cancelled Timer cannot schedule again, so each start creates a new one.
            refreshTimer = new Timer();
            Logger.info("FragmentCourseHome", "~ startTimer_getCurrentPopulation ～ ");
            timerRunning = true;
            schedulePopulationRefresh();
        }
    }

    /**
     * 關閉定時器
     */
    public void stopPopulationTimer() {
        // Does nothing before the first start; otherwise cancels the Timer and clears the flag, so
        // the next start builds a new Timer.
        if (refreshTimer != null) {
            Logger.info("FragmentCourseHome", "~ stopTimer_getCurrentPopulation ～ ");
            timerRunning = false;
            refreshTimer.cancel();
        }
    }

    /**
     * 檢查 CoverRemind 提醒
     */
    public void checkCoverRemind() {
        ApiClient.initialize();
        // Triggered by handler code 301.
        ApiClient.retrofit.create(API_command.class).CheckCoverRemind(AppConfig.apiKey, AppConfig.appVersion).enqueue(new Callback<CoverRemindResponse>() {
            @Override
            public void onResponse(Call<CoverRemindResponse> call, Response<CoverRemindResponse> response) {
                // The dialog is shown only when a body exists and its reminder flag is on; every
                // other outcome does nothing.
                if (response.body()!= null && response.body().isRemindEnabled()) {
                    final DeductFailDialogFragment fragment = new DeductFailDialogFragment(response.body());
                    fragment.show(getSupportFragmentManager(), DeductFailDialogFragment.TAG);
                }
            }

            @Override
            public void onFailure(Call<CoverRemindResponse> call, Throwable t) {
            }
        });
    }
}
