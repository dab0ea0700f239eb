/*
 * Shows the signed-in member's account page: a greeting, a notice, an optional web link, a
 * horizontal row of pass cards, and two ticket lists (pending and regular). Data arrives through
 * loadAccountInfo, which fetches it with Retrofit when online and caches the JSON, or reads that
 * cached JSON when offline. showAccountInfo then fills the header and passes the same response to
 * showCardBanners and showTickets. Refreshes go through the static main-thread handler: message -1
 * reloads, and it is sent by pull-to-refresh and by the event-bus observer, which is registered
 * only between onResume and onPause.
 */
package com.galdetia.doraemon.myaccount;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfast.fitness.theyogashala.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.PassCardAdapter;
import com.galdetia.doraemon.adapter.TicketInfoAdapter;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.calendar.CacheUtils;
import com.galdetia.doraemon.calendar.DateUtils;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.EventMessage;
import com.galdetia.doraemon.data.response.my.MyAccountInfoResponse;
import com.galdetia.doraemon.data.response.my.card.CardInfo;
import com.galdetia.doraemon.core.DataObserver;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.dialog2.DialogButton;
import com.galdetia.doraemon.dialog2.WarnDialogFragment;
import com.galdetia.doraemon.ui.programdetail.ticket.ProgramTermFragment;
import com.galdetia.doraemon.dialog.ticket.WebFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAccountInfoFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefresh;
    private ImageView logOutImage;
    private ImageView myInfoImage;
    private ConstraintLayout welcomeLayout;
    private TextView welcomeText;
    private TextView nameText;
    private TextView noticeText;
    private Button linkButton;
    private ConstraintLayout cardInfoLayout;
    private TextView cardDetailText;
    private ConstraintLayout pendingTicketLayout;
    private TicketInfoAdapter pendingTicketAdapter;
    private RecyclerView pendingTicketList;
    private PassCardAdapter cardBannerAdapter;
    private TextView ticketDetailText;
    private TicketInfoAdapter ticketAdapter;
    private RecyclerView ticketList;

    /**
     * Created in onCreate and shared statically across instances. Message -1 reloads the account
     * info and 100 opens the user profile; any other code is ignored.
     */
    public static Handler handler;

    /**
     * 資料更新通知
     */
    private DataObserver walletObserver = new DataObserver() {
        @Override
        public void update(Observable observable, Object o) {
            super.update(observable, o);
            // The observer payload is cast to EventMessage. Only code 500 triggers a reload, and
            // it is posted to the handler instead of run here so loadAccountInfo runs on the main
            // looper.
            EventMessage em = (EventMessage) o;
            Log.i("FragmentMyAccountInfo", "mData---->>" + em.getCode());
            if (em.getCode() == 500) {
                handler.sendEmptyMessage(-1);
            }
        }
    };

    /**
     * 以底下按鈕點擊的View ID 執行什麼功能
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // One listener is attached in onCreateView to the logout and profile icons, the link
            // button and both detail texts. It dispatches on view ID, so an unlisted ID does
            // nothing.
            switch (view.getId()) {
                case R.id.imgLogOut: // 登出按鈕
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.AccountDetail_LogoutBtn);
                    // A new dialog is built on every tap. Both buttons dismiss it first, and only
                    // the confirm path resets the activity's navigation and reselects the MY tab
                    // at position 0.
                    final WarnDialogFragment logoutDialog = new WarnDialogFragment();
                    logoutDialog.setAnchorView(view);
                    logoutDialog.setContent(getContext().getResources().getString(R.string.fragment_my_account_logout));

                    DialogButton logout = new DialogButton(getString(R.string.default_text_determine), 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            logoutDialog.dismiss();

                            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.AccountDetail_LogoutBtnYes);

                            // 點擊登出
                            ((MainActivity)getActivity()).resetNavigation();
                            ((MainActivity)getActivity()).selectTabAndScroll(MainActivity.MainTab.MY, 0);
                        }
                    });
                    logout.setTextColor(Color.parseColor(AppConfig.themeColor));
                    logoutDialog.putButton("CONFIRM", logout);

                    DialogButton cancel = new DialogButton(getString(R.string.default_text_cancel), 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            logoutDialog.dismiss();

                            AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.AccountDetail_LogoutBtnNo);
                        }
                    });
                    cancel.setTextColor(Color.parseColor(AppConfig.themeColor));
                    logoutDialog.putButton("CANCEL", cancel);

                    logoutDialog.show(getChildFragmentManager(), "FragmentMyAccountInfo");
                    break;
                case R.id.imgMyInfo: //編輯個資
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.AccountDetail_EditProfileBtn);
                    ((MainActivity) getActivity()).showUserProfile();
                    break;
                case R.id.btn_link:
                    WebFragment webFragment = new WebFragment();
                    // Title and URL come from the button itself: showAccountInfo sets its text to
                    // the response's link text and its tag to the link URL.
                    Button btn = (Button) view;
                    webFragment.setTitle(btn.getText().toString());
                    webFragment.setUrl(view.getTag().toString());
                    webFragment.setShowShare(false);
                    webFragment.show(getChildFragmentManager(), "FragmentMyAccountInfo");
                    break;
                case R.id.my_card_detail:
                    ((MainActivity) getActivity()).showActivityLog();
                    break;
                case R.id.my_ticket_detail:
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.AccountDetail_ActivityLogBtn);
                    ((MainActivity) getActivity()).showTicketRecord();
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MainActivity)context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).retryNetworkRequest();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper so that messages sent from the observer or the refresh listener
        // update views on the main thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    //更新資料
                    case -1:
                        loadAccountInfo();
                        break;
                    //個資頁
                    case 100:
                        ((MainActivity) getActivity()).showUserProfile();
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_account_info, container, false);

        swipeRefresh = view.findViewById(R.id.layout_swipe_refresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.AccountDetail_Reload);

                // The reload is queued through the handler and the swipe spinner is stopped at
                // once. Progress for the request itself is shown by the activity's showLoading and
                // hideLoading.
                handler.sendEmptyMessage(-1);
                swipeRefresh.setRefreshing(false);
            }
        });

        logOutImage = view.findViewById(R.id.imgLogOut);
        logOutImage.setOnClickListener(clickListener);
        myInfoImage = view.findViewById(R.id.imgMyInfo);
        myInfoImage.setOnClickListener(clickListener);

        welcomeLayout = view.findViewById(R.id.layout_welcome);
        welcomeText = view.findViewById(R.id.my_string_welcome);
        nameText = view.findViewById(R.id.my_string_name);
        noticeText = view.findViewById(R.id.my_string_notice);

        linkButton = view.findViewById(R.id.btn_link);
        linkButton.setOnClickListener(clickListener);
        // Rounded background selector with radius 10, built from the theme color and the
        // disabled-background color.
        ViewUtils.setBackground(linkButton,
                DrawableUtils.createRoundedSelector(10, Color.parseColor(AppConfig.themeColor),
                        getContext().getResources().getColor(R.color.color_disable_background)));

        cardInfoLayout = view.findViewById(R.id.layout_my_card_info);
        cardDetailText = view.findViewById(R.id.my_card_detail);
        cardDetailText.setOnClickListener(clickListener);
        cardDetailText.setTextColor(Color.parseColor(AppConfig.themeColor));
        ViewUtils.applyTintColor(cardDetailText, Color.parseColor(AppConfig.themeColor));

        // Forced into horizontal layout for the banner row. It starts empty and is filled by
        // showCardBanners through updateItems.
        cardBannerAdapter = new PassCardAdapter(getContext(), getChildFragmentManager(), new ArrayList<>()) {
            @Override
            public boolean isHorizontalLayout() {
                return true;
            }
        };
        RecyclerView cardList = view.findViewById(R.id.recycler_card_banner);
        cardList.setAdapter(cardBannerAdapter);

        ticketDetailText = view.findViewById(R.id.my_ticket_detail);
        ticketDetailText.setOnClickListener(clickListener);
        ticketDetailText.setTextColor(Color.parseColor(AppConfig.themeColor));
        ViewUtils.applyTintColor(ticketDetailText, Color.parseColor(AppConfig.themeColor));

        // An empty ticket code marks the voided-ticket entry and opens that list. Any other code
        // opens a single ProgramTermFragment that is created once per adapter and reused for every
        // tap, always with the ticket title in this list.
        ticketAdapter = new TicketInfoAdapter(new ArrayList<>()) {
            final ProgramTermFragment programFragment = new ProgramTermFragment();

            @Override
            public void onItemClick(String ticketCode, boolean isTerm) {
                if (TextUtils.isEmpty(ticketCode)) {
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.AccountDetail_VoidedTicketList);
                    ((MainActivity) MyAccountInfoFragment.this.getActivity()).showVoidedTicket();
                } else {
                    programFragment.setTitle(MyAccountInfoFragment.this.getString(R.string.fragment_program_ticket_title));
                    programFragment.setTicketId(ticketCode);
                    programFragment.show(MyAccountInfoFragment.this.getChildFragmentManager(), "ListAdapter_MyTicketWithPointType");
                }
            }
        };
        ticketList = view.findViewById(R.id.recycler_ticket_list);
        ticketList.setAdapter(ticketAdapter);

        // Same behavior as the regular list, except the title depends on isTerm: the term title
        // when true, the ticket title otherwise.
        pendingTicketAdapter = new TicketInfoAdapter(new ArrayList<>()) {
            final ProgramTermFragment programFragment = new ProgramTermFragment();

            @Override
            public void onItemClick(String ticketCode, boolean isTerm) {
                if (TextUtils.isEmpty(ticketCode)) {
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.AccountDetail_VoidedTicketList);
                    ((MainActivity) MyAccountInfoFragment.this.getActivity()).showVoidedTicket();
                } else {
                    if (isTerm) {
                        programFragment.setTitle(MyAccountInfoFragment.this.getString(R.string.fragment_program_term_title));
                    } else {
                        programFragment.setTitle(MyAccountInfoFragment.this.getString(R.string.fragment_program_ticket_title));
                    }
                    programFragment.setTicketId(ticketCode);
                    programFragment.show(MyAccountInfoFragment.this.getChildFragmentManager(), "ListAdapter_MyTicketWithPointType");
                }
            }
        };

        pendingTicketLayout = view.findViewById(R.id.layout_my_pending_ticket_info);
        pendingTicketList = view.findViewById(R.id.recycler_pending_ticket_list);
        pendingTicketList.setAdapter(pendingTicketAdapter);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removed here and added again in onResume, so a code-500 event reloads the page only
        // while this fragment is resumed. The two calls must stay paired.
        EventBus.getInstance().deleteObserver(walletObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(walletObserver);
    }


    /**
     * 使用 retrofit2 讀取資料
     */
    private void loadAccountInfo() {
        // Online path: shows the activity loader, requests account info with the API key and app
        // version, then caches and renders the body. Offline path renders what was last cached
        // under myWalletWithPointType.
        if (NetworkUtils.checkConnection(getContext(), 0)) {
            ((MainActivity)getActivity()).showLoading();

            ApiClient.init();
            API_command command = ApiClient.retrofit.create(API_command.class);
            command.MyAccountInfo(AppConfig.apiKey, AppConfig.appVersion)
                    .enqueue(new Callback<MyAccountInfoResponse>() {
                        @Override
                        public void onResponse(Call<MyAccountInfoResponse> call, Response<MyAccountInfoResponse> response) {
                            // The callback can arrive after the fragment is detached. A null
                            // activity means there is nothing to update, so it returns early, and
                            // hideLoading is skipped in that case too.
                            if (getActivity() == null) return;
                            if (response.isSuccessful()) {
                                if (response.errorBody() != null) {
                                    Logger.log("FragmentMyAccountInfo", response.body().toString());
                                } else {
                                    // The whole body is stored as JSON under this key so that the
                                    // offline branch can rebuild the same response later.
                                    CacheUtils.putString(getContext(), "myWalletWithPointType", new Gson().toJson(response.body()));

                                    showAccountInfo(response.body());
                                }

                            } else {
                                if (!response.isSuccessful()) {
                                }
                            }
                            ((MainActivity)getActivity()).hideLoading();
                        }

                        @Override
                        public void onFailure(Call<MyAccountInfoResponse> call, Throwable t) {
                            if (getActivity() == null) return;
                            // A failed request only logs and hides the loader; whatever was shown
                            // before stays on screen.
                            Logger.log("FragmentMyAccountInfo", "onFailure " + t.getMessage());
                            ((MainActivity)getActivity()).hideLoading();
                        }
                    });

        } else {
            // If the cached string parses to null, showAccountInfo does nothing and the page keeps
            // its current content.
            MyAccountInfoResponse body = new Gson().fromJson(CacheUtils.getString(getContext(), "myWalletWithPointType"),
                    new TypeToken<MyAccountInfoResponse>() {
                    }.getType());
            showAccountInfo(body);
        }
    }

    /**
     * 設定資料畫面
     */
    private void showAccountInfo(MyAccountInfoResponse body) {
        // A null body leaves every view unchanged.
        if (null != body) {
            // The member name is written into the shared AppConfig field as well as shown here.
            AppConfig.memberName = body.getName();
            welcomeText.setText(body.getWelcome());
            nameText.setText(body.getName());
            noticeText.setText(body.getNotice());
            // The notice is hidden only when it is empty and guest mode is on. For example, an
            // empty notice for a non-guest still leaves the text view visible with no text.
            noticeText.setVisibility((TextUtils.isEmpty(body.getNotice()) && AppConfig.guestMode) ? View.GONE : View.VISIBLE);
            linkButton.setVisibility((body.isShowLink()) ? View.VISIBLE : View.GONE);
            linkButton.setText(body.getLinkText());
            linkButton.setTag(body.getLinkUrl());
            // Without the link button, the welcome block gets 16dp of bottom padding, converted to
            // pixels for the display density (16dp at density 3.0 gives 48px).
            if (linkButton.getVisibility() == View.GONE) {
                welcomeLayout.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics()));
            }

            showCardBanners(body);
            showTickets(body);
        }
    }

    /**
     * Converts each CardInfo into a PassCardItem in response order and replaces the adapter's
     * items. The card section is hidden when the resulting list is empty. A null card list leaves
     * the adapter and the section as they were.
     */
    private void showCardBanners(MyAccountInfoResponse body) {
        if (null != body.getCards()) {
            ArrayList<PassCardAdapter.PassCardItem> cardList = new ArrayList<>();

            for (CardInfo item : body.getCards()) {
                PassCardAdapter.PassCardItem card = new PassCardAdapter.PassCardItem();

                // usage type
                switch (item.getUsageType()) {
                    // Usage types 1, 2 and 3 map to POINTS, COUNT and MONTH; any other value
                    // leaves the item's usage type unset.
                    case 1:
                        card.setUsageType(PassCardAdapter.PassCardItem.UsageType.POINTS);
                        break;
                    case 2:
                        card.setUsageType(PassCardAdapter.PassCardItem.UsageType.COUNT);
                        break;
                    case 3:
                        card.setUsageType(PassCardAdapter.PassCardItem.UsageType.MONTH);
                        break;
                }

                card.setImageUrl(item.getImageUrl());
                // The image URI is copied only when the card has an image object; otherwise it is
                // null.
                card.setImageUri(null != item.getImage() ? item.getImage().getUri() : null);
                card.setTitle(item.getTitle());

                if (!TextUtils.isEmpty(item.getDeduction())) {
                    card.setDeduction(item.getDeduction());
                }

                // A non-empty date replaces the content text with the date in contentPattern, and
                // the suffix becomes two further formats joined by a dot. Without a date, the
                // card's own content text is used with an empty suffix.
                if (!TextUtils.isEmpty(item.getDate())) {
                    Date date = DateUtils.parse(item.getDate(), DateUtils.inputPattern);
                    card.setContentText(DateUtils.format(date, DateUtils.contentPattern));
                    card.setSuffix(DateUtils.format(date, DateUtils.suffixFirstPattern) + "." + DateUtils.format(date, DateUtils.suffixSecondPattern));
                } else {
                    card.setContentText(item.getContentText());
                    card.setSuffix("");
                }

                card.setCount(item.getCount());
                card.setUsageNote(item.getUsageNote());
                card.setInfoText(item.getInfoText());
                card.setReserved(item.getReserved());

                // Status text and description prefer the response-level value over the card's own
                // and fall back to null when both are empty. The card-level fallback for status
                // text is its content text, so an empty response statusText with a card
                // contentText of "X" yields "X".
                card.setStatusText(!TextUtils.isEmpty(body.getStatusText()) ? body.getStatusText() :
                        !TextUtils.isEmpty(item.getContentText()) ? item.getContentText() : null);
                card.setDescription(!TextUtils.isEmpty(body.getDescription()) ? body.getDescription() :
                        !TextUtils.isEmpty(item.getDescription()) ? item.getDescription() : null);

                card.setTicketType(item.getTicketType());

                // A view type string that does not match a ViewType constant name exactly falls
                // back to A, as an empty value does.
                try {
                    // Enum valueOf is case-sensitive, so "a" throws and ends in A, the same as an
                    // empty value.
                    card.setViewType(!TextUtils.isEmpty(item.getViewType()) ? PassCardAdapter.PassCardItem.ViewType.valueOf(item.getViewType()) : PassCardAdapter.PassCardItem.ViewType.A);
                } catch (IllegalArgumentException e) {
                    card.setViewType(PassCardAdapter.PassCardItem.ViewType.A);
                }

                // Each color string goes through Color.parseColor, so it must be in a form that
                // method accepts, such as #RRGGBB or #AARRGGBB; otherwise parseColor throws.
                card.setTagTextColor(Color.parseColor(item.getTagTextColor()));
                card.setLayoutBackgroundColor(Color.parseColor(item.getLayoutBackgroundColor()));
                card.setInfoTextColor(Color.parseColor(item.getInfoTextColor()));
                card.setTitleColor(Color.parseColor(item.getTitleColor()));
                card.setDeductionColor(Color.parseColor(item.getDeductionColor()));
                card.setContentColor(Color.parseColor(item.getContentColor()));
                cardList.add(card);
            }

            cardBannerAdapter.updateItems(cardList);
            cardInfoLayout.setVisibility(!cardList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 設定已有票卷資料
     */
    private void showTickets(MyAccountInfoResponse body) {
        // Splits tickets into two lists. Status -2 goes to the pending list; of the rest, tickets
        // with expired true are dropped, and those with expired false or null go to the regular
        // list. A null ticket list leaves both adapters and the pending section unchanged.
        if (null != body.getTickets()) {
            ArrayList<TicketInfoAdapter.TicketInfo> pendingTickets = new ArrayList<>();
            ArrayList<TicketInfoAdapter.TicketInfo> tickets = new ArrayList<>();

            // 設定
            for (MyAccountInfoResponse.TicketInfo ticket : body.getTickets()) {
                TicketInfoAdapter.TicketInfo item = new TicketInfoAdapter.TicketInfo();
                item.setId(ticket.getCode());
                item.setName(ticket.getTitle());
                item.setLabel(ticket.getContent());
                item.setTime(ticket.getPeriod());
                item.setNote(ticket.getNote());
                // The tag appears only on pending items (status -2).
                item.setTagVisibility((ticket.getStatus() == -2) ? View.VISIBLE : View.GONE);
                item.setStatus(ticket.getStatus());
                if (null != ticket.getExpired()) {
                    // The enabled flag takes the expired value directly when it is present; when
                    // expired is null it keeps the item's default.
                    item.setEnabled(ticket.getExpired());
                }
                // The invalid icon goes only on an entry with an empty code that sits at the last
                // position. indexOf returns the first equal element, so a duplicate of an earlier
                // entry would not count as last. For 4 tickets with the last code empty, index 3
                // equals size - 1 and the icon is set.
                if (TextUtils.isEmpty(ticket.getCode()) && body.getTickets().indexOf(ticket) == body.getTickets().size() - 1) {
                    item.setIcon(new TicketInfoAdapter.TicketInfo.TicketIcon(null, R.drawable.icon_invalid));
                }

                // 狀態 -2 的票券放在待處理列表
                if (ticket.getStatus() == -2) {
                    pendingTickets.add(item);
                } else if (null != ticket.getExpired()) {
                    if (!ticket.getExpired()) {
                        tickets.add(item);
                    }
                } else {
                    tickets.add(item);
                }
            }
            pendingTicketAdapter.setItems(pendingTickets);
            ticketAdapter.setItems(tickets);

            // The pending section is shown only when at least one status -2 ticket exists. The
            // regular list has no matching visibility toggle.
            int size = pendingTickets.size();
            if (size == 0) {
                pendingTicketLayout.setVisibility(View.GONE);
            } else {
                pendingTicketLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
