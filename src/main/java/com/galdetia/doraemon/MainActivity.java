/*
 * Runs the app's main screen: a bottom tab bar over a ViewPager of page fragments, plus
 * full-screen fragments pushed into the main_root container on named back-stack entries, a loading
 * overlay, a no-network banner and login prompts. onCreate binds the views and shows the logo
 * fragment. In this class the tabs are built only when a back press finds that logo on top; a
 * 3-second timer then pops the logo and routes push-notification extras. tabTypes and the pager
 * fragments are added in the same order, so a MainTab maps to a page position through tabTypes.
 * currentTab and previousTab hold the selection shared by the tab listener, onBackPressed and the
 * session reset.
 */
package com.galdetia.doraemon;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bookfast.fitness.theyogashala.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.galdetia.doraemon.adapter.CourseSearchAdapter;
import com.galdetia.doraemon.adapter.PassCardAdapter;
import com.galdetia.doraemon.adapter.base.TabPagerAdapter;
import com.galdetia.doraemon.course.CourseTypeAdapter;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.EventMessage;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.fragment.about.AboutFragment;
import com.galdetia.doraemon.courseinfo.CourseTypeDialogFragment;
import com.galdetia.doraemon.about.store.AboutStoreInfoFragment;
import com.galdetia.doraemon.about.teacher.TeacherInfoFragment;
import com.galdetia.doraemon.login.LoginDialogFragment;
import com.galdetia.doraemon.login.LoginListener;
import com.galdetia.doraemon.entry.EntryInfoFragment;
import com.galdetia.doraemon.entry.EntryNoticeFragment;
import com.galdetia.doraemon.entry.EntryNoticeSingleFragment;
import com.galdetia.doraemon.entry.EntryStoresFragment;
import com.galdetia.doraemon.course2.CourseAllFragment;
import com.galdetia.doraemon.course2.CourseCancelFragment;
import com.galdetia.doraemon.course2.CourseHomeFragment;
import com.galdetia.doraemon.course2.CourseInfoFragment;
import com.galdetia.doraemon.course2.CoursePayFragment;
import com.galdetia.doraemon.ui.gift.GiftBoxFragment;
import com.galdetia.doraemon.message.system.MessageCenterFragment;
import com.galdetia.doraemon.ui.passcard.PassCardFragment;
import com.galdetia.doraemon.qrscan.ui.QrControlFragment;
import com.galdetia.doraemon.search.dialog.ResultCallback;
import com.galdetia.doraemon.search.dialog.SearchDetailDialogFragment;
import com.galdetia.doraemon.search.dialog.SearchFilterDialogFragment;
import com.galdetia.doraemon.search.dialog.SearchRequest;
import com.galdetia.doraemon.ui.logo.LogoFragment;
import com.galdetia.doraemon.myaccount.MyTabsFragment;
import com.galdetia.doraemon.myaccount.TicketInvalidFragment;
import com.galdetia.doraemon.member.edit.EditMemberInfoFragment;
import com.galdetia.doraemon.ui.programdetail.passcard.PasscardDialogFragment;
import com.galdetia.doraemon.ui.programdetail.ticket.ProgramTermFragment;
import com.galdetia.doraemon.ui.myaccount.record.passcard.DecreaseRecordFragment;
import com.galdetia.doraemon.ui.myaccount.record.passcard.IncreaseRecordFragment;
import com.galdetia.doraemon.ui.myaccount.record.passcard.PasscardRecordFragment;
import com.galdetia.doraemon.ticket.list.DecreaseTicketFragment;
import com.galdetia.doraemon.ticket.list.IncreaseTicketFragment;
import com.galdetia.doraemon.ticket.list.TicketRecordFragment;
import com.galdetia.doraemon.dialog.ticket.SettingFragment;
import com.galdetia.doraemon.dialog.ticket.WebFragment;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.util.ColorUtils;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.calendar.ViewUtils;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends BaseActivity {

    /**
     * Static handle to the most recently created MainActivity, set in onCreate. The banner
     * animations and several preference reads use it as their Context.
     */
    public static Context appContext;

    /**
     * Tab types in page order. setupTabs rebuilds this list and must add entries in the same order
     * as the pager fragments, because indexOfTab(tab) is used directly as a TabLayout position.
     * With betaFeatures on it is [INDEX, COURSE, EMPTY, MY, INTRODUCTION], so MY is position 3;
     * with betaFeatures off MY is position 2.
     */
    public ArrayList<MainTab> tabTypes = new ArrayList<>();

    /**
     * Both fields start as INDEX through the chained assignment on the next line.
     * handleTabSelection copies currentTab here before changing it, so a cancelled login on the MY
     * tab can switch back. clearSessionData resets both fields to INDEX.
     */
    public MainTab previousTab;
    public MainTab currentTab = previousTab = MainTab.INDEX;
    TabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    RelativeLayout noNetworkLayout;
    public ImageView noNetworkCancelButton;
    ViewGroup loadingLayout;
    ImageView loadingImage;
    private CourseCancelFragment bookingRecordFragment;
    private CourseInfoFragment courseInfoFragment;
    private CoursePayFragment coursePayFragment;
    private EditMemberInfoFragment editMemberInfoFragment;
    private GiftBoxFragment giftBoxFragment;
    private QrControlFragment qrControlFragment;
    private MessageCenterFragment messageCenterFragment;
    private PassCardFragment passcardInfosFragment;
    private TicketInvalidFragment voidedTicketFragment;
    private SettingFragment settingsFragment;
    private TeacherInfoFragment teacherInfoFragment;
    private AboutStoreInfoFragment storeInfoFragment;
    private CourseTypeDialogFragment courseTypeFragment;
    private com.galdetia.doraemon.courseinfo.CourseInfoFragment courseDetailFragment;
    private EntryNoticeFragment entryNoticeFragment;
    private LogoFragment logoFragment;
    private PasscardRecordFragment passcardRecordFragment;
    private TicketRecordFragment ticketRecordFragment;
    private SearchDetailDialogFragment timeRangeDialog;
    private SearchFilterDialogFragment infoDialog;
    private EntryInfoFragment populationFragment;
    private HintAnimator hintAnimator;
    /**
     * Listener added to the tab bar in setupTabs. For both fresh selections and reselections it
     * records analytics, switches the status-bar style and updates currentTab.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {

        // One login dialog is shared by every unauthenticated selection of the MY tab, so each
        // such selection replaces the dialog's listener before showing it.
        final LoginDialogFragment loginDialog = new LoginDialogFragment();

        // Identifies the chosen tab by comparing its visible text with the four title strings. The
        // forShow flag is true on reselection and picks the Reselected analytics event instead of
        // the Selected one.
        private void handleTabSelection(TabLayout.Tab tab, boolean forShow) {
            previousTab = currentTab;

            if (tab.getText().toString().equals(getString(R.string.fragment_main_tab_home_title))) {
                AnalyticsManager.getInstance().getTracker().track(
                        !forShow ? AnalyticsEvent.TabBar_Home_Selected : AnalyticsEvent.TabBar_Home_Reselected);
                applyStatusBarStyle(true);
                currentTab = MainTab.INDEX;
            } else if (tab.getText().toString().equals(getString(R.string.fragment_main_tab_course_title))) {
                AnalyticsManager.getInstance().getTracker().track(
                        !forShow ? AnalyticsEvent.TabBar_Course_Selected : AnalyticsEvent.TabBar_Course_Reselected);
                applyStatusBarStyle(false);
                currentTab = MainTab.COURSE;
            } else if (tab.getText().toString().equals(getString(R.string.fragment_main_tab_my_title))) {
                AnalyticsManager.getInstance().getTracker().track(
                        !forShow ? AnalyticsEvent.TabBar_My_Selected : AnalyticsEvent.TabBar_My_Reselected);
                applyStatusBarStyle(false);
                currentTab = MainTab.MY;
                // A stored sessionId marks a logged-in user. Without one, the login dialog opens
                // over the MY page. Cancelling restores previousTab through selectTab, while any
                // login result leaves MY selected.
                if (PrefsUtil.get(getBaseContext(), "sessionId", "string") != null) {
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.TabBar_My_Is_Login);
                } else {
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.TabBar_My_Not_Login);
                    loginDialog.setLoginListener(new LoginListener() {
                        @Override
                        public void onLoginResult(boolean success) {

                        }

                        @Override
                        public void onLoginCancel() {
                            currentTab = previousTab;
                            // Selecting the earlier tab re-enters onTabSelected for it, and
                            // because currentTab was just reset, both previousTab and currentTab
                            // end up as that earlier tab.
                            selectTab(currentTab, false);
                        }
                    });
                    loginDialog.show(getSupportFragmentManager(), "MainActivity");
                }
            } else if (tab.getText().toString().equals(getString(R.string.fragment_main_tab_about_title))) {
                AnalyticsManager.getInstance().getTracker().track(
                        !forShow ? AnalyticsEvent.TabBar_Introduction_Selected : AnalyticsEvent.TabBar_Introduction_Reselected);
                applyStatusBarStyle(false);
                currentTab = MainTab.INTRODUCTION;
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Reselection only re-runs the bookkeeping with forShow set to true; it does not start
            // the 500 ms enabled-state lock that fresh selections use.
            handleTabSelection(tab, true);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            handleTabSelection(tab, false);

            // Turns the tab bar's enabled state off for 500 ms after each fresh selection. The
            // Handler is bound to the calling thread's looper, which here is the UI thread, and
            // that looper runs the re-enable.
            tabLayout.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayout.setEnabled(true);
                }
            }, 500);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Only API 21 and above can set the status-bar colour. The INDEX tab gets the theme colour
     * with no system UI flags. Every other tab gets the layout background colour with
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which asks for dark icons on a light bar.
     */
    private void applyStatusBarStyle(boolean forIndexTab) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (forIndexTab) {
                applyStatusBarFlags(Color.parseColor(AppConfig.themeColor), 0);
            } else {
                applyStatusBarFlags(getResources().getColor(R.color.color_layout_background), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * 绑定视图UI元素
     */
    private void bindViews() {
        // Looks up views in activity_main, so it must run after setContentView. setupTabs, the
        // banner methods and the loading methods all read the fields filled here.
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        viewPager = (ViewPager) findViewById(R.id.main_tab_content);
        // A limit of four keeps up to four pages alive on each side of the current one. That
        // covers all five pages, so switching tabs keeps every page fragment's view.
        viewPager.setOffscreenPageLimit(4);

        noNetworkLayout = (RelativeLayout) findViewById(R.id.no_network_layout);
        noNetworkCancelButton = (ImageView) findViewById(R.id.img_no_network_cancel);
        // The banner's cancel image calls onNoNetworkCancel, which posts a retry event through
        // retryNetworkRequest; it does not change the banner's visibility itself.
        noNetworkCancelButton.setOnClickListener((view) -> onNoNetworkCancel(view));

        loadingLayout = (ViewGroup) findViewById(R.id.layoutLoading);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
    }

    private void setupTabs() {
        // The theme colour is parsed once and reused for the centre button tint, the tab text
        // colours and the icon tint lists. Color.parseColor throws IllegalArgumentException if
        // AppConfig.themeColor is not a valid colour string.
        int primaryColor = Color.parseColor(AppConfig.themeColor);

        // 提示层UI处理
        final ConstraintLayout ec_hint_layout = (ConstraintLayout) findViewById(R.id.layout_ec_hint);
        final TextView ec_hint_txt = (TextView) findViewById(R.id.txt_ec_hint);

        // 中间高凸按钮UI处理
        final FrameLayout tab_center = (FrameLayout) findViewById(R.id.layout_tab_center);
        ImageView ic_tab_center = (ImageView) findViewById(R.id.img_tab_center);

        // The raised centre button starts hidden. It is shown later only when a tab with an empty
        // title, the EMPTY placeholder, is built.
        tab_center.setVisibility(View.GONE);

        // The hint layout bobs while its animation runs. The listener makes the layout visible at
        // start and hides it at end, and a 5-second timer calls stop(). Tapping the centre button
        // also calls stop().
        hintAnimator = new HintAnimator(ec_hint_layout);
        hintAnimator.setAnimationListener(new Animation.AnimationListener() {
            // CountDownTimer(5000, 1000) ticks once a second with nothing to do and calls onFinish
            // after five seconds. The one timer instance is started on each animation start and
            // cancelled on each animation end.
            final CountDownTimer hintTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    hintAnimator.stop();
                }
            };

            @Override
            public void onAnimationStart(Animation animation) {
                ec_hint_layout.setVisibility(View.VISIBLE);

                hintTimer.start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ec_hint_layout.setVisibility(View.GONE);

                hintTimer.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ViewUtils.setBackgroundTint(tab_center, primaryColor);
        // Tapping the raised centre button stops the hint and opens a WebFragment dialog with
        // sharing enabled, titled with ec_title and loading the address in AppConfig.languageCode.
        tab_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintAnimator.stop();

                WebFragment cw = new WebFragment();
                cw.setTitle(getString(R.string.ec_title));
                // languageCode holds the online shop's address (ecURL) from the version check.
                cw.setUrl(AppConfig.languageCode);
                cw.setShowShare(true);

                cw.show(getSupportFragmentManager(), "MainActivity");
            }
        });

        // Tab types and pager fragments are added in pairs and in the same order, and the optional
        // EMPTY slot is matched by a blank BaseFragment page, so positions line up whether
        // betaFeatures is on or off.
        tabTypes = new ArrayList<>();
        tabTypes.add(MainTab.INDEX);
        tabTypes.add(MainTab.COURSE);
        if (AppConfig.betaFeatures) {
            tabTypes.add(MainTab.EMPTY);
        }
        tabTypes.add(MainTab.MY);
        tabTypes.add(MainTab.INTRODUCTION);

        // Page titles come from getTabTitle, so the EMPTY placeholder page gets a null title.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return getTabTitle(tabTypes.get(position));
            }
        };
        pagerAdapter.addFragment(new CourseHomeFragment());
        pagerAdapter.addFragment(new CourseAllFragment());
        if (AppConfig.betaFeatures) {
            // 中间Tab占位
            pagerAdapter.addFragment(new BaseFragment());
        }
        pagerAdapter.addFragment(new MyTabsFragment());
        pagerAdapter.addFragment(new AboutFragment());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per page, using the page title as the tab text. The
        // selection listener is added only after that.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        LayoutInflater layoutInflater = getLayoutInflater();
        // Gives each generated tab a custom icon-and-text view. The title is matched against the
        // four tab strings to pick the icon. The text colour list gets the theme colour three
        // times and color_tab_textView_content once, and each icon tint list mixes the disabled
        // tint, the theme colour and the normal tab icon tint.
        for (int i = 0; i < tabTypes.size(); i++) {
            View tabView = layoutInflater.inflate(R.layout.tabs_main_item, null);
            ImageView tabImageView = (ImageView) tabView.findViewById(R.id.tabs_icon);
            TextView tabTextView = (TextView) tabView.findViewById(R.id.tabs_text);
            tabTextView.setTextColor(ColorUtils.createTextColors(primaryColor, primaryColor, primaryColor,
                    ContextCompat.getColor(this, R.color.color_tab_textView_content)));

            CharSequence tabPageTitle = pagerAdapter.getPageTitle(i);
            // A null or empty page title becomes an empty string, which sends the EMPTY
            // placeholder into the final else branch.
            String tabText = TextUtils.isEmpty(tabPageTitle) ? "" : tabPageTitle.toString();
            tabTextView.setText(tabText);

            if (tabText.equals(getString(R.string.fragment_main_tab_home_title))) {
                tabImageView.setImageDrawable(ViewUtils.tintDrawable(ContextCompat.getDrawable(this, R.drawable.ico_tabbar_index),
                        DrawableUtils.createTintStateList(getResources().getColor(R.color.color_icon_disable_tint),
                                primaryColor, primaryColor,
                                primaryColor, getResources().getColor(R.color.color_tab_icon_tint))));
            } else if (tabText.equals(getString(R.string.fragment_main_tab_course_title))) {
                tabImageView.setImageDrawable(ViewUtils.tintDrawable(ContextCompat.getDrawable(this, R.drawable.ico_tabbar_class),
                        DrawableUtils.createTintStateList(getResources().getColor(R.color.color_icon_disable_tint),
                                primaryColor, primaryColor,
                                primaryColor, getResources().getColor(R.color.color_tab_icon_tint))));
            } else if (tabText.equals(getString(R.string.fragment_main_tab_my_title))) {
                tabImageView.setImageDrawable(ViewUtils.tintDrawable(ContextCompat.getDrawable(this, R.drawable.ico_tabbar_my),
                        DrawableUtils.createTintStateList(getResources().getColor(R.color.color_icon_disable_tint),
                                primaryColor, primaryColor,
                                primaryColor, getResources().getColor(R.color.color_tab_icon_tint))));
            } else if (tabText.equals(getString(R.string.fragment_main_tab_about_title))) {
                tabImageView.setImageDrawable(ViewUtils.tintDrawable(ContextCompat.getDrawable(this, R.drawable.ico_tabbar_introduction),
                        DrawableUtils.createTintStateList(getResources().getColor(R.color.color_icon_disable_tint),
                                primaryColor, primaryColor,
                                primaryColor, getResources().getColor(R.color.color_tab_icon_tint))));
            } else {
                // A title that matches none of the four strings gets no icon. An empty title marks
                // the EMPTY placeholder: its tab view is disabled and the raised centre button is
                // made visible.
                tabImageView.setImageDrawable(null);

                // 由于没有设置标题文字，因此该Tab是中间的高凸图标Placeholder
                if (TextUtils.isEmpty(tabText)) {
                    // Relies on the TabLayout's first child being the LinearLayout strip that
                    // holds one view per tab in order, so index i addresses the same tab as
                    // tabTypes.get(i).
                    LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    View placeholder = tabStrip.getChildAt(i);
                    placeholder.setEnabled(false);

                    tab_center.setVisibility(View.VISIBLE);
                }
            }

            int tabIndex = i;
            tabLayout.getTabAt(tabIndex).setCustomView(tabView);
        }

        // Sizes the bar from the first tab's measured custom view. The width-based fallback
        // applies only if that tab has no custom view; for example, a 1080-pixel-wide display with
        // 5 tabs gives 1080 / 5 - 8 = 208. measure(0, 0) passes UNSPECIFIED specs, so the height
        // is the view's natural wrap-content height.
        if (tabLayout.getTabCount() != 0) {
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            int defaultHeight = getWindowManager().getDefaultDisplay().getWidth() / tabLayout.getTabCount() - (int) (8);
            int tabViewHeight = defaultHeight;
            View customView = tab.getCustomView();
            if (customView != null) {
                customView.measure(0, 0);
                tabViewHeight = customView.getMeasuredHeight();
            }

            tabLayout.getLayoutParams().height = tabViewHeight;
            tabLayout.requestLayout();

            // The centre button becomes a square as tall as the bar, pushed down by 40% of that
            // height. A 150-pixel bar gives a 150 x 150 button shifted 60 pixels down.
            tab_center.getLayoutParams().width = tabViewHeight;
            tab_center.getLayoutParams().height = tabViewHeight;
            tab_center.requestLayout();
            tab_center.setTranslationY((int) (tabViewHeight * 0.4));
        }

        // Selecting INDEX runs the tab listener so the home analytics event and the INDEX
        // status-bar style apply at start. Because setupWithViewPager already selected tab 0, this
        // counts as a reselection. It requires INDEX to be present in tabTypes.
        selectTab(MainTab.INDEX, false);
    }

    private void onNoNetworkCancel(View button) {
        // Ignores which view was tapped and just posts the retry event.
        retryNetworkRequest();
    }

    /**
     * Sets the status-bar colour and replaces the decor view's system UI visibility flags as a
     * whole. Passing 0 therefore also clears any flag set earlier, including the light-status-bar
     * flag.
     */
    private void applyStatusBarFlags(int color, int systemUiVisibility) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
    }

    /**
     * Makes the status bar transparent and lets the window draw beyond the screen bounds with
     * FLAG_LAYOUT_NO_LIMITS. restoreStatusBar clears that flag again, and onBackPressed calls
     * restoreStatusBar when it pops the QR screen.
     */
    public void setTransparentStatusBar() {
        applyStatusBarFlags(Color.TRANSPARENT, 0);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Switches to the given tab. Then, in a message posted to the main loop, it selects sub-tab
     * scrollTab inside that page's own TabLayout, so the inner selection runs after the current
     * message finishes. For MY the inner step happens only when a sessionId is stored; tabs other
     * than MY and INTRODUCTION get no inner step. scrollTab must be a valid index in the page's
     * tab bar.
     */
    public void selectTabAndScroll(MainTab tab, int scrollTab) {
        selectTab(tab, false);

        switch (tab) {
            case MY:
                if (PrefsUtil.get(getBaseContext(), "sessionId", "string") != null) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Casts the page at the selected position to MyTabsFragment, so the MY
                            // page must still be selected when this runnable runs.
                            MyTabsFragment myFragment = (MyTabsFragment) pagerAdapter.getItem(tabLayout.getSelectedTabPosition());
                            myFragment.getTabLayout().getTabAt(scrollTab).select();
                        }
                    });
                }
                break;
            case INTRODUCTION:
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Same as the MY case, but casts the selected page to AboutFragment.
                        AboutFragment aboutFragment = (AboutFragment) pagerAdapter.getItem(tabLayout.getSelectedTabPosition());
                        aboutFragment.getTabLayout().getTabAt(scrollTab).select();
                    }
                });
                break;
        }
    }

    /**
     * Shows or hides the no-network banner with a slide animation. A call that matches the current
     * visibility returns early, so repeated calls do not restart the animation. The banner becomes
     * visible as the slide-up starts and gone only when the slide-down ends, so it stays on screen
     * while sliding out.
     */
    public void showNoNetworkBanner(boolean show, String message) {
        if (show) {
            if (noNetworkLayout.getVisibility() == View.VISIBLE) {
                return;
            }

            Animation slideUpAnimation = AnimationUtils.loadAnimation(appContext, R.anim.no_network_slide_up);
            slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            noNetworkLayout.startAnimation(slideUpAnimation);
        } else {
            if (noNetworkLayout.getVisibility() == View.GONE) {
                return;
            }

            Animation slideDownAnimation = AnimationUtils.loadAnimation(appContext, R.anim.no_network_slide_down);
            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    noNetworkLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            noNetworkLayout.startAnimation(slideDownAnimation);
        }
    }

    /**
     * Shows the full-screen loading overlay with an animated image and sets FLAG_NOT_TOUCHABLE on
     * the window, blocking all touches until hideLoading clears the flag. While the overlay is
     * visible, isLoading returns true and onBackPressed does nothing. A second call while the
     * overlay is visible returns early.
     */
    public void showLoading() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        loadingLayout.setVisibility(View.VISIBLE);

        Animation progressAnimation = AnimationUtils.loadAnimation(this, R.anim.progress_loading_animation);
        loadingImage.startAnimation(progressAnimation);

        // Disable user input - after loading is displayed
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * 清空返回栈并回到首页TAB
     */
    public void clearFragmentStack() {
        // popBackStack only enqueues a pop, so the entries are removed after this method returns.
        // One pop is queued per entry counted at the start, which empties the stack, and then
        // INDEX is selected.
        for (int i = getSupportFragmentManager().getBackStackEntryCount() - 1; i >= 0; i--) {
            getSupportFragmentManager().popBackStack();
        }

        selectTab(MainTab.INDEX, true);
    }

    /**
     * Most screens below follow one pattern: log an analytics event, reuse one cached fragment
     * instance, give it fresh arguments, replace whatever is in main_root and push the transaction
     * under a back-stack name so back pops it. This one passes the course id under COURSE_ID to
     * the courseinfo package's CourseInfoFragment.
     */
    public void showCourseInfo(String courseID) {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.SingleCourseInfo);
        if (courseDetailFragment == null) {
            courseDetailFragment = new com.galdetia.doraemon.courseinfo.CourseInfoFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("COURSE_ID", courseID);
        courseDetailFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_root, courseDetailFragment);
        transaction.addToBackStack("FragmentAboutCourseInfo");
        transaction.commit();
    }

    public void showCourseSchedule(CourseTypeAdapter.CourseType type) {
        // Unlike the other screens, this builds a new CourseTypeDialogFragment on every call from
        // the type's name and course list. It pushes the fragment under the same back-stack name
        // that showCourseInfo uses.
        courseTypeFragment = new CourseTypeDialogFragment(type.getName(), type.getAllCourses());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_root, courseTypeFragment);
        transaction.addToBackStack("FragmentAboutCourseInfo");
        transaction.commit();
    }

    public void showStoreInfo(String storeID) {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.SingleStoreInfo);
        if (storeInfoFragment == null) {
            storeInfoFragment = new AboutStoreInfoFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("STORE_ID", storeID);
        storeInfoFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_root, storeInfoFragment);
        transaction.addToBackStack("FragmentAboutStoreInfo");
        transaction.commit();
    }

    public void showTeacherInfo(String teacherID) {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.SingleInstructor);
        if (teacherInfoFragment == null) {
            teacherInfoFragment = new TeacherInfoFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("TEACHER_ID", teacherID);
        teacherInfoFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_root, teacherInfoFragment);
        transaction.addToBackStack("FragmentAboutTeacherInfo");
        transaction.commit();
    }

    public void showQRControl(String scheduleID, int scannerType, ArrayList<String> bookingIDs, Boolean isPast,
                              Boolean isFromBooking) {
        // Opens the QR screen for a schedule with type 0, no pass cards and list position 0.
        // scannerType travels as DATA_COUNT and bookingIDs as DATA_CHECK_IDs.
        showQRControlFragment(0, scheduleID, scannerType, bookingIDs, isPast, null, 0,
                isFromBooking);
    }

    public void showBookingRecord(String bookingOrderID) {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.BookingRecord);
        // Passes BOOKING_ORDER_ID to the cached CourseCancelFragment. resetNavigation counts this
        // screen among those that empty the back stack when they are on top.
        if (bookingRecordFragment == null) {
            bookingRecordFragment = new CourseCancelFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("BOOKING_ORDER_ID", bookingOrderID);
        bookingRecordFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_root, bookingRecordFragment);
        transaction.addToBackStack("CourseCancelFragment");
        transaction.commit();
    }

    public void showCourseReserve(String scheduleID) {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.CourseReserve);
        // Passes SCHEDULE_ID to the cached course2 CourseInfoFragment; clearCourseSelection later
        // reaches into this same instance.
        if (courseInfoFragment == null) {
            courseInfoFragment = new CourseInfoFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("SCHEDULE_ID", scheduleID);
        courseInfoFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_root, courseInfoFragment);
        transaction.addToBackStack("CourseInfoFragment");
        transaction.commit();
    }

    public void showCheckout(String scheduleID, String courseName, String storeID, int hasInvoice) {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Checkout);
        if (coursePayFragment == null) {
            coursePayFragment = new CoursePayFragment();
        }

        // Packs the schedule id, course name, store id and the int hasInvoice value (stored as
        // STORE_HAS_INVOICE) into the cached CoursePayFragment's arguments.
        Bundle bundle = new Bundle();
        bundle.putString("SCHEDULE_ID", scheduleID);
        bundle.putString("COURSE_NAME", courseName);
        bundle.putString("STORE_ID", storeID);
        bundle.putInt("STORE_HAS_INVOICE", hasInvoice);
        coursePayFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_root, coursePayFragment);
        transaction.addToBackStack("CoursePayFragment");
        transaction.commit();
    }

    public void showUserProfile() {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.UserProfile);
        if (editMemberInfoFragment == null) {
            editMemberInfoFragment = new EditMemberInfoFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_root, editMemberInfoFragment);
        transaction.addToBackStack("EditMemberInfoFragment");
        transaction.commit();
    }

    public void showEntryNotice() {
        // 进场须知tab
        if (entryNoticeFragment == null) {
            entryNoticeFragment = new EntryNoticeFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_root, entryNoticeFragment);
        transaction.addToBackStack("FragmentEntryNotice");
        transaction.commit();
    }

    public void showGiftBox() {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.GiftBox);

        // The transaction is built first and committed only for a logged-in user: either a
        // sessionId is already stored, or the dialog reports a successful login. A failed or
        // cancelled login drops the transaction and leaves the current screen in place. In the
        // dialog case the commit happens inside the login callback, whenever that arrives.
        if (giftBoxFragment == null) {
            giftBoxFragment = new GiftBoxFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_root, giftBoxFragment);
        transaction.addToBackStack("GiftBoxFragment");

        if (PrefsUtil.get(getBaseContext(), "sessionId", "string") == null) {
            LoginDialogFragment loginDialog = new LoginDialogFragment();
            loginDialog.setLoginListener(new LoginListener() {
                @Override
                public void onLoginResult(boolean success) {
                    if (success) {
                        transaction.commit();
                    }
                }

                @Override
                public void onLoginCancel() {
                }
            });

            loginDialog.show(getSupportFragmentManager(), "MainActivity");
        } else {
            transaction.commit();
        }
    }

    public void showLogo() {
        // No enter or exit animation is used, but the pop animations are fades. So when the
        // startup timer pops the logo, the logo fades out and the revealed screen fades in.
        if (logoFragment == null) {
            logoFragment = new LogoFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, 0, android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.main_root, logoFragment);
        transaction.addToBackStack("FragmentLogo");
        transaction.commit();
    }

    public void showMessageCenter() {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.MessageCenter);
        // Uses the same login gating as showGiftBox: the message center is committed only with a
        // stored sessionId or after a successful login.
        if (messageCenterFragment == null) {
            messageCenterFragment = new MessageCenterFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_root, messageCenterFragment);
        transaction.addToBackStack("MessageCenterFragment");

        if (PrefsUtil.get(getBaseContext(), "sessionId", "string") == null) {
            LoginDialogFragment loginDialog = new LoginDialogFragment();
            loginDialog.setLoginListener(new LoginListener() {
                @Override
                public void onLoginResult(boolean success) {
                    if (success) {
                        transaction.commit();
                    }
                }

                @Override
                public void onLoginCancel() {
                }
            });

            loginDialog.show(getSupportFragmentManager(), "MainActivity");
        } else {
            transaction.commit();
        }
    }

    public void showPasscardInfos() {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.PasscardInfos);
        if (passcardInfosFragment == null) {
            passcardInfosFragment = new PassCardFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_root, passcardInfosFragment);
        transaction.addToBackStack("PasscardInfosFragment");
        transaction.commit();
    }

    public void showActivityLog() {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ActivityLog);
        // Opens the pass-card record screen under the ActivityLog event; showTicketRecord logs
        // that same event for the ticket record screen.
        if (passcardRecordFragment == null) {
            passcardRecordFragment = new PasscardRecordFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_root, passcardRecordFragment);
        transaction.addToBackStack("PasscardRecordFragment");
        transaction.commit();
    }

    public void showPopulation() {
        if (populationFragment == null) {
            populationFragment = new EntryInfoFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_root, populationFragment);
        transaction.addToBackStack("FragmentPopulation_Tab");
        transaction.commit();
    }

    public void showQRControlFragment(int type, String id, int count, ArrayList<String> scheduleOpts,
                                      Boolean isPast, ArrayList<PassCardAdapter.PassCardItem> items, int position, Boolean isFromBooking) {
        // Central entry for the QR screen: showQRControl uses type 0 for schedules, and the
        // pass-card variants use type 1. The items list goes to the fragment directly through
        // setPasscards rather than through the Bundle, and whether it is non-null sets
        // HOME_PAGE_PASSCARD.
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.QRControl);
        if (qrControlFragment == null) {
            qrControlFragment = new QrControlFragment();
        }

        qrControlFragment.setPasscards(items);

        // Copies scheduleOpts into a new list so later changes by the caller do not reach the
        // arguments; a null list stays null.
        ArrayList<String> options = null;
        if (scheduleOpts != null) {
            options = new ArrayList<>(scheduleOpts);
        }

        Bundle bundle = new Bundle();
        // For type 0 this flag is always false. For any other type it is read from the
        // usePasscardQRPassive preference and converted with Boolean.valueOf.
        bundle.putBoolean("QRControlFragment",
                type == 0 ? false : Boolean.valueOf(PrefsUtil.get(appContext, "usePasscardQRPassive", "string"))
        );
        bundle.putInt("DATA_TYPE", type);
        bundle.putString("DATA_ID", id);
        bundle.putInt("DATA_COUNT", count);
        bundle.putStringArrayList("DATA_CHECK_IDs", options);
        // putBoolean takes a primitive, so isPast and isFromBooking are unboxed here and must not
        // be null.
        bundle.putBoolean("DATA_IS_PAST", isPast);
        bundle.putBoolean("IS_FROM_HOME", isFromBooking);
        bundle.putBoolean("HOME_PAGE_PASSCARD", items != null);
        bundle.putInt("PASSCARD_LIST_POSITION", position);

        qrControlFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_root, qrControlFragment);
        transaction.addToBackStack("QRControlFragment");
        transaction.commit();
    }

    public void showPasscardQRWithPosition(String passcardId, int passcardCount, ArrayList<PassCardAdapter.PassCardItem> passcards,
                                           int position, Boolean isFromHome) {
        // Both pass-card variants use type 1 with no schedule list and isPast set to false. This
        // one keeps the caller's list position, while showPasscardQR always passes position 0.
        showQRControlFragment(1, passcardId, passcardCount, null, false, passcards, position,
                isFromHome);
    }

    public void showPasscardQR(String passcardId, int passcardCount, ArrayList<PassCardAdapter.PassCardItem> passcards,
                               Boolean isFromHome) {
        showQRControlFragment(1, passcardId, passcardCount, null, false, passcards, 0, isFromHome);
    }

    /**
     * 显示首页课程搜索
     * 根据搜索参数不同而显示不一样的结果
     *
     * @param request  搜索请求参数对象
     * @param date     搜索日期
     * @param storeId  选中的StoreId
     * @param courseId 选中的courseId
     * @param guruId   选中的讲师
     * @param start    搜索开始时间字符串
     * @param end      搜索截止时间字符串
     * @param callback 搜索结果回调
     */
    public void showTimeRangeDialog(SearchRequest.ChatTarget request, String date, String storeId, String courseId, String guruId,
                                    String start, String end, ResultCallback<CourseSearchAdapter.SearchSection> callback) {
        // Reuses one dialog instance and gives it a fresh SearchRequest built from request. The
        // arguments land in fields as named here: date as target id, storeId as title, courseId as
        // store name and guruId as keyword. Blank times widen to the whole day, so a null start
        // with end "18:00" searches 00:00 to 18:00. A blank guruId becomes an empty keyword.
        if (timeRangeDialog == null) {
            timeRangeDialog = new SearchDetailDialogFragment();
        }

        SearchRequest searchRequest = new SearchRequest(request);
        searchRequest.setTargetId(date);
        searchRequest.setTitle(storeId);
        searchRequest.setStoreName(courseId);
        searchRequest.setKeyword(TextUtils.isEmpty(guruId) ? "" : guruId);
        searchRequest.setStartTime(TextUtils.isEmpty(start) ? "00:00" : start);
        searchRequest.setEndTime(TextUtils.isEmpty(end) ? "23:59" : end);
        timeRangeDialog.setSearchRequest(searchRequest);

        // The callback becomes the dialog's item click listener, replacing the one set by any
        // earlier call.
        timeRangeDialog.setOnItemClickListener(callback);

        timeRangeDialog.show(getSupportFragmentManager(), "MainActivity");
    }

    public void showInfoDialog() {
        // One filter dialog instance is created on first use and shown again on later calls.
        if (infoDialog == null)
            infoDialog = new SearchFilterDialogFragment();

        infoDialog.show(getSupportFragmentManager(), "MainActivity");
    }

    public void showSettings() {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Settings);
        if (settingsFragment == null) {
            settingsFragment = new SettingFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_root, settingsFragment);
        transaction.addToBackStack("FragmentSetting");
        transaction.commit();
    }

    public void showVoidedTicket() {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.VoidedTicket);
        // Opens the cached voided-ticket screen. The isInvalidWallet notification route also
        // reaches this method.
        if (voidedTicketFragment == null) {
            voidedTicketFragment = new TicketInvalidFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_root, voidedTicketFragment);
        transaction.addToBackStack("TicketInvalidFragment");
        transaction.commit();
    }

    public void showTicketRecord() {
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.ActivityLog);
        if (ticketRecordFragment == null) {
            ticketRecordFragment = new TicketRecordFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_root, ticketRecordFragment);
        transaction.addToBackStack("TicketRecordFragment");
        transaction.commit();
    }

    public void hideLoading() {
        // Reverses showLoading: it hides the overlay, stops the image animation and clears
        // FLAG_NOT_TOUCHABLE so the window accepts touches again. It returns early when the
        // overlay is already gone.
        if (loadingLayout.getVisibility() == View.GONE) {
            return;
        }

        loadingLayout.setVisibility(View.GONE);

        loadingImage.clearAnimation();

        // Enable user input - after loading is removed
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void resetNavigation() {
        // With no fragment in main_root, returns to INDEX. With one of the listed account or
        // payment screens on top, it empties the back stack, which also selects INDEX; other
        // fragments stay. It then clears the session, passing the remember_pwd preference as the
        // isRemember flag.
        if (getSupportFragmentManager().findFragmentById(R.id.main_root) == null) {
            selectTab(MainTab.INDEX, true);
        } else if (getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof CoursePayFragment
                || getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof GiftBoxFragment
                || getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof TicketInvalidFragment
                || getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof TicketRecordFragment
                || getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof IncreaseTicketFragment
                || getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof DecreaseTicketFragment
                || getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof PasscardRecordFragment
                || getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof IncreaseRecordFragment
                || getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof DecreaseRecordFragment
                || getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof CourseCancelFragment
                || getSupportFragmentManager().findFragmentById(R.id.main_root) instanceof EditMemberInfoFragment) {
            clearFragmentStack();
        }

        // 按记住密码设置清除会话数据
        clearSessionData(Boolean.valueOf(PrefsUtil.get(appContext, "remember_pwd", "boolean")));
    }

    public int indexOfTab(MainTab tabType) {
        // Returns the page position of tabType, or -1 when the type is not in tabTypes, such as
        // EMPTY without betaFeatures or any type before setupTabs has run.
        return tabTypes.indexOf(tabType);
    }

    public String getTabTitle(MainTab tabType) {
        // Titles exist only for the four real tabs. EMPTY falls to the default case and returns
        // null, which setupTabs turns into an empty tab label.
        switch (tabType) {
            case INDEX:
                return getString(R.string.fragment_main_tab_home_title);
            case COURSE:
                return getString(R.string.fragment_main_tab_course_title);
            case MY:
                return getString(R.string.fragment_main_tab_my_title);
            case INTRODUCTION:
                return getString(R.string.fragment_main_tab_about_title);
            default:
                return null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the loading overlay is showing. super.onBackPressed is never
        // called, so with an empty back stack, or an unlisted fragment on top, a back press leaves
        // the activity open.
        if (isLoading()) {
            return;
        }

        // Loops at most once per back-stack entry, but each popping branch breaks after one
        // popBackStack, so one press removes at most one fragment. For a fragment type not listed,
        // every pass finds the same top fragment and nothing is popped.
        int backCount = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < backCount; i++) {
            Fragment onTopFragment = getSupportFragmentManager().findFragmentById(R.id.main_root);

            //logo页显示
            if (onTopFragment instanceof LogoFragment) {
                // With the logo on top, back builds the tab bar, and after three seconds the timer
                // pops the logo. If both betaFeatures and darkMode are set it starts the hint
                // animation. It then sends message 301 to CourseHomeFragment's static handler and
                // routes any notification extras.
                setupTabs();
                new CountDownTimer(3000, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        getSupportFragmentManager().popBackStack();
                        if (AppConfig.betaFeatures && AppConfig.darkMode) {
                            hintAnimator.start();
                        }
                        CourseHomeFragment.handler.sendEmptyMessage(301);
                        handleNotificationExtras();
                    }
                }.start();
            }

            if (onTopFragment instanceof MessageCenterFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if (onTopFragment instanceof CourseInfoFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if (onTopFragment instanceof CoursePayFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if (onTopFragment instanceof QrControlFragment) {
                getSupportFragmentManager().popBackStack();
                // Leaving the QR screen restores the INDEX status-bar style and clears the
                // FLAG_LAYOUT_NO_LIMITS flag that setTransparentStatusBar set.
                restoreStatusBar(true);
                break;
            } else if (onTopFragment instanceof CourseCancelFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if (onTopFragment instanceof EditMemberInfoFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if (onTopFragment instanceof SettingFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if (onTopFragment instanceof com.galdetia.doraemon.courseinfo.CourseInfoFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if (onTopFragment instanceof AboutStoreInfoFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if (onTopFragment instanceof TeacherInfoFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if (onTopFragment instanceof TicketInvalidFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if (onTopFragment instanceof TicketRecordFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if (onTopFragment instanceof PasscardRecordFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if (onTopFragment instanceof CourseTypeDialogFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if (onTopFragment instanceof GiftBoxFragment) {
                // Reselects currentTab before popping the gift box so the tab listener re-applies
                // that tab's status-bar style. If that tab's page is the CourseHomeFragment, it
                // shows the gift popup. The cached gift box is dropped so the next showGiftBox
                // builds a new one.
                selectTab(currentTab, false);
                getSupportFragmentManager().popBackStack();

                if (pagerAdapter.getItem(indexOfTab(currentTab)) instanceof CourseHomeFragment) {
                    CourseHomeFragment fragment = (CourseHomeFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                    fragment.showGiftPopup();
                }

                giftBoxFragment = null;
                break;
            } else if (onTopFragment instanceof PassCardFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if (onTopFragment instanceof SettingFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if (onTopFragment instanceof EntryNoticeFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if (onTopFragment instanceof EntryNoticeSingleFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if (onTopFragment instanceof EntryStoresFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            } else if (onTopFragment instanceof EntryInfoFragment) {
                getSupportFragmentManager().popBackStack();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Stores this activity in appContext and the device language under LANGUAGE before any
        // later step reads them.
        appContext = this;
        PrefsUtil.put(this, "LANGUAGE", Locale.getDefault().getLanguage(), "string");

        // 清除之前保存过的Fragment
        int backCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backCount > 0) {
            for (int i = backCount - 1; i >= 0; i--) {
                getSupportFragmentManager().popBackStack();
            }
        }

        bindViews();
        // 切换语言重建时不展示Logo页面
        if (!isLanguageChanged()) {
            showLogo();
        }

        // The INDEX status-bar style matches the home tab that setupTabs selects first.
        applyStatusBarStyle(true);
    }

    public void handleNotificationExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getExtras returns a copy. Removing the MainActivity extra from the Intent stops a
            // later call from handling the same message again, while the local copy still holds
            // it.
            getIntent().removeExtra("MainActivity");

            if (bundle.containsKey("MainActivity")) {
                RemoteMessage remoteMessage = bundle.getParcelable("MainActivity");
                if (remoteMessage.getData() != null) {
                    // Each known key in the message data opens its own screen, so a message with
                    // several known keys can open several. The ticketId, passcardId,
                    // isInvalidWallet and bookingOrderId routes need a stored sessionId and
                    // otherwise wait for a successful login; scheduleId opens directly. For data
                    // {scheduleId: S1} it logs Notification_CourseRsv, opens the reservation
                    // screen for S1, then sends message 201.
                    for (String key : remoteMessage.getData().keySet()) {
                        switch (key) {
                            case "scheduleId":
                                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Notification_CourseRsv);
                                showCourseReserve(remoteMessage.getData().get(key));
                                break;
                            case "ticketId":
                                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Notification_TicketId);
                                if (PrefsUtil.get(getBaseContext(), "sessionId", "string") == null) {
                                    LoginDialogFragment loginDialog = new LoginDialogFragment();
                                    loginDialog.setLoginListener(new LoginListener() {
                                        @Override
                                        public void onLoginResult(boolean success) {
                                            if (success) {
                                                ProgramTermFragment ticketFrag = new ProgramTermFragment();
                                                ticketFrag.setTitle(getString(R.string.fragment_program_ticket_title));
                                                ticketFrag.setTicketId(remoteMessage.getData().get(key));
                                                ticketFrag.show(getSupportFragmentManager(), "MainActivity");
                                            }
                                        }

                                        @Override
                                        public void onLoginCancel() {
                                        }
                                    });

                                    loginDialog.show(getSupportFragmentManager(), "MainActivity");
                                } else {
                                    ProgramTermFragment ticketFrag = new ProgramTermFragment();
                                    ticketFrag.setTitle(getString(R.string.fragment_program_ticket_title));
                                    ticketFrag.setTicketId(remoteMessage.getData().get(key));
                                    ticketFrag.show(getSupportFragmentManager(), "MainActivity");
                                }
                                break;
                            case "passcardId":
                                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Notification_PasscardId);
                                if (PrefsUtil.get(getBaseContext(), "sessionId", "string") == null) {
                                    LoginDialogFragment loginDialog = new LoginDialogFragment();
                                    loginDialog.setLoginListener(new LoginListener() {
                                        @Override
                                        public void onLoginResult(boolean success) {
                                            if (success) {
                                                PasscardDialogFragment passcardFragment = new PasscardDialogFragment();
                                                passcardFragment.setTitle(getString(R.string.fragment_program_passcard_title));
                                                passcardFragment.setPasscardId(remoteMessage.getData().get(key));
                                                passcardFragment.show(getSupportFragmentManager(), "MainActivity");
                                            }
                                        }

                                        @Override
                                        public void onLoginCancel() {
                                        }
                                    });

                                    loginDialog.show(getSupportFragmentManager(), "MainActivity");
                                } else {
                                    PasscardDialogFragment passcardFragment = new PasscardDialogFragment();
                                    passcardFragment.setTitle(
                                            getResources().getString(R.string.fragment_program_passcard_title));
                                    passcardFragment.setPasscardId(remoteMessage.getData().get(key));
                                    passcardFragment.show(getSupportFragmentManager(), "MainActivity");
                                }
                                break;
                            case "isWallet":
                                // Boolean.parseBoolean is true only for "true", ignoring case, so
                                // "false", "1" or a null value do nothing. A true value opens the
                                // MY tab at its first sub-tab, but the inner selection happens
                                // only with a stored sessionId.
                                if (Boolean.parseBoolean(remoteMessage.getData().get(key))) {
                                    selectTabAndScroll(MainTab.MY, 0);
                                }
                                break;
                            case "isInvalidWallet":
                                if (Boolean.parseBoolean(remoteMessage.getData().get(key))) {
                                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Notification_VoidedTicket);
                                    if (PrefsUtil.get(getBaseContext(), "sessionId", "string") == null) {
                                        LoginDialogFragment loginDialog = new LoginDialogFragment();
                                        loginDialog.setLoginListener(new LoginListener() {
                                            @Override
                                            public void onLoginResult(boolean success) {
                                                if (success) {
                                                    showVoidedTicket();
                                                }
                                            }

                                            @Override
                                            public void onLoginCancel() {
                                            }
                                        });

                                        loginDialog.show(getSupportFragmentManager(), "MainActivity");
                                    } else {
                                        showVoidedTicket();
                                    }
                                    // A true isInvalidWallet returns from the whole method,
                                    // skipping any remaining keys and the 201 message; a false
                                    // value just moves on to the next key.
                                    return;
                                }
                                break;
                            case "bookingOrderId":
                                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Notification_BookingRecord);
                                if (PrefsUtil.get(getBaseContext(), "sessionId", "string") == null) {
                                    LoginDialogFragment loginDialog = new LoginDialogFragment();
                                    loginDialog.setLoginListener(new LoginListener() {
                                        @Override
                                        public void onLoginResult(boolean success) {
                                            if (success) {
                                                showBookingRecord(remoteMessage.getData().get(key));
                                            }
                                        }

                                        @Override
                                        public void onLoginCancel() {
                                        }
                                    });

                                    loginDialog.show(getSupportFragmentManager(), "MainActivity");
                                } else {
                                    showBookingRecord(remoteMessage.getData().get(key));
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    // Once the loop finishes without an early return, message 201 goes to
                    // CourseHomeFragment's static handler whenever the data map was non-null.
                    CourseHomeFragment.handler.sendEmptyMessage(201);
                }
            }
        }
    }

    public boolean isLoading() {
        // The overlay's visibility is the only loading state, so showLoading, hideLoading and this
        // check always agree.
        return loadingLayout.getVisibility() == View.VISIBLE;
    }

    public void clearSessionData(boolean isRemember) {
        // Resets three global config fields and the tab bookkeeping. It then clears stored session
        // data through PrefsUtil with the isRemember flag and sends -1 to the static handlers of
        // CourseAllFragment and CourseHomeFragment. The cached QR fragment is replaced by a new
        // instance, so the next QR screen does not reuse the old instance.
        AppConfig.cdnHost = null;
        AppConfig.retryCount = 0;
        AppConfig.offlineMode = false;
        this.currentTab = this.previousTab = MainTab.INDEX;
        PrefsUtil.clearSession(appContext, isRemember);

        // 通知各页面刷新
        CourseAllFragment.refreshHandler.sendEmptyMessage(-1);
        CourseHomeFragment.handler.sendEmptyMessage(-1);
        qrControlFragment = new QrControlFragment();
    }

    public void selectTab(MainTab tab, boolean forceLoad) {
        // The tab must be in tabTypes and setupTabs must already have built the tabs. Otherwise
        // indexOfTab gives -1, getTabAt returns null and select() throws. Selecting the tab that
        // is already selected reaches the listener as a reselection.
        int tabIndex = indexOfTab(tab);
        TabLayout.Tab tabPage = tabLayout.getTabAt(tabIndex);
        tabPage.select();
    }

    public void retryNetworkRequest() {
        // Logs the reload-button event and posts an EventMessage carrying a 500 ms delay value on
        // the project's EventBus.
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.NoInternetConnection_ReloadBtn);
        EventMessage message = new EventMessage();
        message.setDelay(500);
        EventBus.getDefault().post(message);
    }

    public void restoreStatusBar(Boolean isReserve) {
        // isReserve set to true gives the INDEX style with the theme colour, and false gives the
        // light style. In both cases the FLAG_LAYOUT_NO_LIMITS flag from setTransparentStatusBar
        // is cleared.
        applyStatusBarStyle(isReserve);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public void clearCourseSelection() {
        // Clears the free-seat value on the cached reservation fragment, so showCourseReserve must
        // have run at least once before this is called.
        courseInfoFragment.setFreeSeat(null);
    }

    public enum MainTab {
        /**
         * EMPTY is the untitled placeholder slot under the raised centre button, and it is added
         * to tabTypes only when betaFeatures is on.
         */
        EMPTY, INDEX, COURSE, MY, INTRODUCTION
    }

    /**
     * 显示/隐藏提示层动画操作类
     */
    public class HintAnimator {

        /**
         * Holds one repeating TranslateAnimation for the hint view. Each start() restarts that
         * same Animation object and each stop() clears it.
         */
        private View hintView;
        private Animation hintAnimation;

        public HintAnimator(View ui) {
            hintView = ui;
            // measure(0, 0) uses UNSPECIFIED specs, giving the natural height even before layout.
            // The animation starts a fifth of that height below rest and moves up to rest. An
            // 80-pixel hint starts 16 pixels low, and integer division makes 84 pixels give 16 as
            // well.
            hintView.measure(0, 0);

            int PopUpHeight = hintView.getMeasuredHeight() / 5;

            hintAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, PopUpHeight, Animation.ABSOLUTE, 0f);

            ((TranslateAnimation) hintAnimation).setInterpolator(new DecelerateInterpolator());
            // Each leg lasts 1.5 s with deceleration. INFINITE repeats in REVERSE mode make the
            // view rise and sink until stop() clears the animation.
            hintAnimation.setDuration(1500);
            hintAnimation.setRepeatCount(Animation.INFINITE);
            hintAnimation.setRepeatMode(Animation.REVERSE);
        }


        public void setAnimationListener(Animation.AnimationListener animlistener) {
            hintAnimation.setAnimationListener(animlistener);
        }

        public void start() {
            hintView.startAnimation(hintAnimation);
        }

        public void stop() {
            // clearAnimation removes the running animation from the view, dropping its translation
            // so the hint returns to its resting position.
            hintView.clearAnimation();
        }

    }
}
