/*
 * Shows a paged teacher list filtered by a three-option picker, with a JSON cache fallback for the
 * first page. loadTeachers fetches the first page, or reads "infoTeacher" when offline or after an
 * error, and replaces the adapter items. loadMoreTeachers asks for the page after a given teacher
 * id and appends it; the scroll listener triggers it when scrolling stops at the end. hasMore is
 * shared paging state: every full load resets it to true, only an empty page sets it false, and
 * loadMoreTeachers checks it first. Both requests send the server code that filterCodes maps from
 * the picker's selected index, and onCreateView fills that map before the first load.
 */
package com.galdetia.doraemon.about.teacher;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.data.response.about.InfoTeacherResponse;
import com.galdetia.doraemon.dialog.calendar.TextPickerFragment;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.core.DataObserver;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.teacher.TeacherAdapter;
import com.galdetia.doraemon.teacher.TeacherItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherListFragment extends BaseFragment {

    /**
     * Maps a picker position to the code sent to the API: position 0 (all) sends 2, position 1
     * (private) sends 1 and position 2 (group) sends 0.
     */
    private LinkedHashMap<Integer, Integer> filterCodes = new LinkedHashMap<>();
    /**
     * Holds the labels at the same positions as filterCodes. Its values, in insertion order,
     * become the picker options, which keeps the two maps aligned.
     */
    private LinkedHashMap<Integer, String> filterNames = new LinkedHashMap<>();
    /**
     * Created once with the fragment and reused. Its selected index chooses the filter code for
     * every request.
     */
    private TextPickerFragment filterDialog = new TextPickerFragment();

    private TeacherAdapter teacherAdapter;

    /**
     * Shows the total count reported by the response. It is visible only when
     * AppConfig.crashReportingEnabled is set.
     */
    private TextView counterText;

    /**
     * Stays true until a load-more page comes back empty. Every first-page load sets it back to
     * true.
     */
    private boolean hasMore = true;

    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            EventMessage message = (EventMessage) arg;
            if (message.getCode() == 500) {
                loadTeachers(true);
            }
        }
    };

    /**
     * hasMore is reset first, so a refresh or a filter change re-enables paging even after an
     * empty page ended it.
     */
    private void loadTeachers(boolean showLoading) {
        hasMore = true;
        if (!NetworkUtils.checkConnection(getContext(), 0)) {
            String cachedData = CacheUtils.load(getContext(), "infoTeacher");
            Gson gson = new Gson();
            InfoTeacherResponse respose = gson.fromJson(cachedData, new TypeToken<InfoTeacherResponse>() {
            }.getType());
            // The cache key carries no filter, so offline results show whichever filter last
            // loaded successfully, whatever the picker now shows.
            showTeachers(true, respose);
            return;
        }
        if (showLoading)
            ((MainActivity) getActivity()).showLoading();
        ApiClient.init();
        API_command interf = ApiClient.retrofit.create(API_command.class);

        // Looks up the server code for the picker position. For example, with "private" selected
        // (index 1), the request sends 1.
        Call<InfoTeacherResponse> call = interf.TeacherInformations(AppConfig.apiKey, filterCodes.get(filterDialog.getSelectedIndex()));

        call.enqueue(new Callback<InfoTeacherResponse>() {
            @Override
            public void onResponse(Call<InfoTeacherResponse> call, Response<InfoTeacherResponse> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("FragmentAboutTeacher", response.body().toString());
                    } else if (response.errorBody() == null) {
                        // Only first pages are cached under this key. Load-more pages go to
                        // "aboutTeachersMore", which the offline path here does not read.
                        CacheUtils.save(getContext(), "infoTeacher", new Gson().toJson(response.body()));
                        showTeachers(true, response.body());
                    }
                } else {
                    String cachedData = CacheUtils.load(getContext(), "infoTeacher");
                    Gson gson = new Gson();
                    InfoTeacherResponse respose = gson.fromJson(cachedData, new TypeToken<InfoTeacherResponse>() {
                    }.getType());
                    showTeachers(true, respose);
                }
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<InfoTeacherResponse> call, Throwable t) {
                if (getActivity() == null) return;
                Logger.log("FragmentAboutTeacher", "onFailure " + t.getMessage());
                String cachedData = CacheUtils.load(getContext(), "infoTeacher");
                Gson gson = new Gson();
                InfoTeacherResponse respose = gson.fromJson(cachedData, new TypeToken<InfoTeacherResponse>() {
                }.getType());
                showTeachers(true, respose);
                ((MainActivity) getActivity()).hideLoading();
            }
        });

    }

    /**
     * Always shows the overlay, unlike loadTeachers. An error or a failure leaves the list
     * unchanged and hasMore true, so the next stop at the end retries.
     */
    private void loadMoreTeachers(String lastTeacherId) {
        if (!hasMore) {
            Toast.makeText(getContext(), getString(R.string.fragment_about_teacher_no_more_message), Toast.LENGTH_SHORT).show();
            return;
        }
        ((MainActivity) getActivity()).showLoading();
        ApiClient.init();
        API_command interf = ApiClient.retrofit.create(API_command.class);

        // The last loaded teacher's id serves as the cursor for the next page, and the same filter
        // code is sent as in the first-page request.
        Call<InfoTeacherResponse> call = interf.TeacherInformations(AppConfig.apiKey, lastTeacherId, filterCodes.get(filterDialog.getSelectedIndex()));

        call.enqueue(new Callback<InfoTeacherResponse>() {
            @Override
            public void onResponse(Call<InfoTeacherResponse> call, Response<InfoTeacherResponse> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("FragmentAboutTeacher", response.body().toString());
                        hasMore = true;
                    } else if (response.errorBody() == null) {
                        CacheUtils.save(getContext(), "aboutTeachersMore", new Gson().toJson(response.body()));
                        showTeachers(false, response.body());
                        // The response must include a non-null teacher list. An empty page ends
                        // paging, and later scrolls only show the toast from the guard until
                        // loadTeachers resets hasMore.
                        if (response.body().getTeachers().size() != 0)
                            hasMore = true;
                        else {
                            Toast.makeText(getContext(), getString(R.string.fragment_about_teacher_no_more_message), Toast.LENGTH_SHORT).show();
                            hasMore = false;
                        }
                    }
                } else if (!response.isSuccessful()) {
                    // no body
                    hasMore = true;
                }
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<InfoTeacherResponse> call, Throwable t) {
                if (getActivity() == null) return;
                Logger.log("FragmentAboutTeacher", "onFailure " + t.getMessage());
                // Keeps paging enabled, so another scroll to the end retries the same page.
                hasMore = true;
                ((MainActivity) getActivity()).hideLoading();
            }
        });

    }

    /**
     * newLoad true replaces the list and false appends to it. A null response leaves the counter
     * text untouched, so a replace clears the list while an append adds nothing.
     */
    private void showTeachers(boolean newLoad, InfoTeacherResponse response) {
        List<TeacherItem> teachers = new ArrayList<TeacherItem>();
        if (response != null) {
            counterText.setText(getString(R.string.fragment_about_count, response.getCount()));

            for (InfoTeacherResponse.TeacherBean teacherBean : response.getTeachers()) {
                TeacherItem teacher = new TeacherItem(teacherBean);
                teachers.add(teacher);
            }
        }

        if (newLoad)
            teacherAdapter.setItems(teachers);
        else
            teacherAdapter.addItems(teachers);
    }

    // Loads the next page once scrolling stops on the last item of a list that overflows the screen
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Set only on the first scroll-state change, to the last fully visible position at that
        // moment, and never updated afterwards. Later checks use it as the number of rows that fit
        // on screen.
        int lastCompleteItem = -1;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            int visibleItemCount = 0;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayout = (LinearLayoutManager) layoutManager;
                // Despite the name, this holds the last visible adapter position, not a count.
                visibleItemCount = linearLayout.findLastVisibleItemPosition();
                if (lastCompleteItem == -1)
                    lastCompleteItem = linearLayout.findLastCompletelyVisibleItemPosition();
            }

            // Example: 6 rows fit (lastCompleteItem 5) and 20 items are loaded. Once scrolling
            // stops with position 19 visible, 19 + 1 == 20 and 5 + 1 < 20, so the id of item 19 is
            // sent as the cursor. With 4 items that all fit, 3 + 1 < 4 fails and nothing loads.
            if (teacherAdapter != null)
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    if (lastCompleteItem + 1 < teacherAdapter.getItemCount() && visibleItemCount + 1 == teacherAdapter.getItemCount())
                        loadMoreTeachers(teacherAdapter.getItems().get(visibleItemCount).getTeacher().getTeacherId());
        }
    };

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
     * The host must be MainActivity. Its cancel button is rebound to retry the network request
     * through that activity.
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
        View rootView = inflater.inflate(R.layout.fragment_about_teacher, container, false);

        counterText = (TextView) rootView.findViewById(R.id.txt_counter);
        // The counter and the filter chip both depend on the same config flag.
        counterText.setVisibility(AppConfig.crashReportingEnabled ? View.VISIBLE : View.GONE);

        final TextView filterView = (TextView) rootView.findViewById(R.id.txt_filter);
        ViewUtils.setBackground(filterView, DrawableUtils.createBackground(50, 1, getResources().getColor(R.color.color_icon_tint), getResources().getColor(R.color.color_icon_tint)));
        filterView.setTextColor(getResources().getColor(R.color.color_textView_content));
        filterView.setVisibility(AppConfig.crashReportingEnabled ? View.VISIBLE : View.GONE);
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker runs in the child fragment manager, so its lifetime follows this
                // fragment.
                filterDialog.show(getChildFragmentManager(), "PickerDialogFragment");
            }
        });

        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.TrainerInfo_Reload);
                // The spinner stops at once, and the reload shows MainActivity's overlay instead.
                refreshLayout.setRefreshing(false);
                loadTeachers(true);
            }
        });

        teacherAdapter = new TeacherAdapter(new ArrayList<TeacherItem>()) {
            @Override
            public void onItemClick(TeacherItem item) {
                // A tap logs an analytics event and opens the detail screen for the tapped
                // teacher's id.
                AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.TrainerInfo_TrainerInfoCard);
                ((MainActivity) getActivity()).showTeacherInfo(item.getTeacher().getTeacherId());
            }
        };

        RecyclerView teacherList = (RecyclerView) rootView.findViewById(R.id.about_teacher_list);
        teacherList.setAdapter(teacherAdapter);
        teacherList.addOnScrollListener(scrollListener);

        // Both maps must be filled before loadTeachers below, because the request looks up the
        // selected index in filterCodes.
        filterCodes.clear();
        filterCodes.put(0, 2);
        filterCodes.put(1, 1);
        filterCodes.put(2, 0);

        filterNames.clear();
        filterNames.put(0, getString(R.string.teacher_filter_all));
        filterNames.put(1, getString(R.string.teacher_filter_private));
        filterNames.put(2, getString(R.string.teacher_filter_group));

        // Converted in insertion order, so the picker lists all, private and group at positions 0,
        // 1 and 2.
        String[] reservationFiltersText = filterNames.values().toArray(new String[filterNames.values().size()]);
        filterDialog.setValues(reservationFiltersText);
        filterDialog.setListener(new TextPickerFragment.OnTextSelectedListener() {
            @Override
            public void onSelected(int position, String value) {
                filterView.setText(value);
                loadTeachers(true);
            }
        });

        // The first load passes false, so no overlay covers the initial display.
        loadTeachers(false);

        return rootView;
    }
}
