/*
 * Shows one teacher's details in a collapsing-header screen. onAttach reads the teacher id from
 * the arguments. onCreateView binds the views, wires the collapse animation and calls
 * loadTeacherDetails. That method enqueues a Retrofit request whose successful body is cached as
 * JSON and handed to showTeacherDetails, which fills the photo, names, store and type tags, the
 * memo and the all-courses button. Between onResume and onPause an EventBus observer refetches on
 * code 500, and the shared click listener either closes the screen or opens a course search scoped
 * to this teacher.
 */
package com.galdetia.doraemon.about.teacher;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.base.tag.TagLayoutType;
import com.galdetia.doraemon.adapter.CourseSearchAdapter;
import com.galdetia.doraemon.adapter2.TagAdapter;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.EventMessage;
import com.galdetia.doraemon.core.DataObserver;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.data.response.about.TeacherDetailsResponse;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.search.dialog.ResultCallback;
import com.galdetia.doraemon.search.dialog.SearchRequest;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.calendar.CacheUtils;
import com.galdetia.doraemon.calendar.DialogCallback;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.ResponseErrorHandler;
import com.galdetia.doraemon.calendar.TagBinder;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherInfoFragment extends BaseFragment {
    private ImageView cancelButton;
    private Toolbar toolbar;
    private TextView titleText;
    private TextView nameText;
    private ImageView teacherIcon;
    private TagAdapter tagAdapter;
    private ImageView storeIcon;
    private TagAdapter storeTagAdapter;
    private TextView memoText;
    private AppBarLayout appBarLayout;
    private Button allCoursesButton;
    private ConstraintLayout bodyLayout;
    private SimpleDraweeView teacherImage;
    /**
     * Filled from the "TEACHER_ID" argument in onAttach and stays null when no arguments were
     * given; it is sent with the details request and with the course search.
     */
    private String teacherId;
    /**
     * Refetches the details whenever an EventMessage with code 500 is posted on the EventBus. It
     * is registered in onResume and removed in onPause, so it only reacts between those two calls.
     */
    private DataObserver dataObserver = new DataObserver() {

        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            // The cast throws ClassCastException if the EventBus ever notifies with a value that
            // is not an EventMessage.
            EventMessage eventMessage = (EventMessage) arg;
            Log.i("FragmentAboutTeacherInfo", "mData---->>" + eventMessage.getCode());
            if (eventMessage.getCode() == 500) {
                loadTeacherDetails();
            }
        }
    };
    /**
     * One listener serves both the cancel icon and the all-courses button and dispatches on the
     * clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            switch (viewId) {
                case R.id.img_cancel:
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.SingleInstructor_Close);
                    getActivity().onBackPressed();
                    break;
                // The search dialog is limited to this teacher by id and by the name currently
                // shown; the chosen result's schedule id is passed on to open its reservation.
                case R.id.btn_check_teacher_all_courses:
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.SingleInstructor_SearchBtn);
                    ((MainActivity) getActivity()).showTimeRangeDialog(SearchRequest.ChatTarget.TEACHER, teacherId, nameText.getText().toString(), null, null, null, null, new ResultCallback<CourseSearchAdapter.SearchSection>() {
                        @Override
                        public void onResult(CourseSearchAdapter.SearchSection searchItem) {
                            ((MainActivity) getActivity()).showCourseReserve(searchItem.getItem().getScheduleId());
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Called once from onCreateView and again by dataObserver. When there is no connection it
     * returns before showLoading, so no spinner is left hanging.
     */
    private void loadTeacherDetails() {
        boolean connected = NetworkUtils.checkConnection(MainActivity.appContext, 1);

        if (!connected) return;

        ((MainActivity) getActivity()).showLoading();

        // init runs before the static retrofit field is read on the next line.
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class)
                .TeacherDetails(AppConfig.apiKey, teacherId)
                .enqueue(new Callback<TeacherDetailsResponse>() {
                    // Used only by the error handler in onFailure; a button click builds a
                    // TagBinder from the two tags stored on the clicked TextView, and dismissing
                    // does nothing.
                    private DialogCallback dialogCallback = new DialogCallback() {

                        @Override
                        public void onButtonClick(Object dialog, Object content) {
                            new TagBinder(getContext(), (CustomDialog) dialog, ((TextView) content).getTag(R.id.tag_first), ((TextView) content).getTag(R.id.tag_second));
                        }

                        @Override
                        public void onDismiss() {

                        }
                    };

                    @Override
                    public void onResponse(Call<TeacherDetailsResponse> call, Response<TeacherDetailsResponse> response) {
                        // The callback can arrive after the fragment has been detached; returning
                        // here avoids every activity and view call below.
                        if (getActivity() == null) return;
                        // Only a successful response with no error body is cached under
                        // "infoTeacherDetails" and shown. hideLoading runs on every path of
                        // onResponse while the fragment is attached.
                        if (response.isSuccessful()) {
                            if (response.errorBody() != null) {
                                Logger.log("FragmentAboutTeacherInfo", response.body().toString());
                            } else if (response.errorBody() == null) {
                                // The body is serialized with Gson and stored under a fixed key,
                                // so each successful load replaces the previous teacher's cached
                                // details.
                                CacheUtils.saveString(MainActivity.appContext, "infoTeacherDetails", new Gson().toJson(response.body()));
                                showTeacherDetails(response.body());
                            }
                        } else {
                            boolean successful = response.isSuccessful();
                        }
                        ((MainActivity) getActivity()).hideLoading();
                    }

                    @Override
                    public void onFailure(Call<TeacherDetailsResponse> call, Throwable t) {
                        // Logged before the detach check, so failures are recorded even when
                        // nothing is shown.
                        Logger.log("FragmentAboutTeacherInfo", "onFailure " + t.getMessage());
                        if (getActivity() == null) return;

                        new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 0);

                        ((MainActivity) getActivity()).hideLoading();
                    }
                });
    }

    /**
     * A null response is ignored, but getPhoto, getStores, getTypes and getMemo are dereferenced
     * without checks once the response is present.
     */
    private void showTeacherDetails(TeacherDetailsResponse response) {
        if (response == null) return;

        teacherImage.setImageURI(response.getPhoto().getUrl());

        titleText.setText(response.getName());
        nameText.setText(response.getName());

        // The store icon is shown only when at least one store tag will be listed.
        storeIcon.setVisibility(response.getStores().isEmpty() ? View.GONE : View.VISIBLE);
        storeTagAdapter.setItems(response.getStores());

        List<String> tags = new ArrayList<String>();
        String[] teacherTypes = getContext().getResources().getStringArray(R.array.fragment_about_teacher_filter);
        // Each type maps to a label: "GroupTeacher" gives teacherTypes[2] and any other value
        // gives teacherTypes[1]; index 0 is not used here. Duplicates are kept, so types
        // ["GroupTeacher", "X", "Y"] give [array[2], array[1], array[1]].
        for (String s : response.getTypes()) {
            if ("GroupTeacher".equals(s)) {
                tags.add(teacherTypes[2]);
            } else {
                tags.add(teacherTypes[1]);
            }
        }

        teacherIcon.setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);
        tagAdapter.setItems(tags);

        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24; older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            memoText.setText(Html.fromHtml(response.getMemo(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            memoText.setText(Html.fromHtml(response.getMemo()));
        }

        // The button shows when AppConfig.crashReportingEnabled is false, or otherwise only when
        // one of the mapped tags is the group label.
        allCoursesButton.setVisibility((!AppConfig.crashReportingEnabled || tags.contains(teacherTypes[2])) ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about_teacher_info, container, false);

        cancelButton = v.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(clickListener);
        titleText = v.findViewById(R.id.textView_fragment_teacher_info_title);

        appBarLayout = v.findViewById(R.id.bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // The theme color's channels are parsed once when the listener is created, not on each
            // offset change.
            int r_value = Color.red(Color.parseColor(AppConfig.themeColor));
            int g_value = Color.green(Color.parseColor(AppConfig.themeColor));
            int b_value = Color.blue(Color.parseColor(AppConfig.themeColor));

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The fraction runs from 0 when expanded to 1 when fully collapsed; for a scroll
                // range of 300 and an offset of -150, f is 0.5.
                float f = (float) Math.abs(offset) / appBarLayout.getTotalScrollRange();

                // fade the cancel icon from white towards the theme color as the bar collapses
                int red = 255 - (int) ((255 - r_value) * f);
                // Each channel moves linearly from 255 toward the theme value; with r_value 0 and
                // f 0.5, red is 255 - 127 = 128.
                int green = 255 - (int) ((255 - g_value) * f);
                int blue = 255 - (int) ((255 - b_value) * f);

                ViewUtils.setImageTint(cancelButton, Color.argb(255, red, green, blue));
                // Toolbar alpha follows the same fraction, so at f 0.5 it is round(127.5) = 128.
                ViewUtils.setBackgroundColor(toolbar, androidx.core.graphics.ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_toolbar_background), Math.round(f * 255)));
                titleText.setAlpha(f);
                nameText.setAlpha(1 - f);
                // The title fades in as the large name fades out, and the body moves up by the
                // name's height times f so it fills the gap left by the name.
                bodyLayout.setTranslationY(-(nameText.getHeight() * f));
            }
        });

        teacherImage = v.findViewById(R.id.about_teacher_details_img);

        bodyLayout = v.findViewById(R.id.layout_body);
        toolbar = v.findViewById(R.id.toolbar);
        titleText = v.findViewById(R.id.textView_fragment_teacher_info_title);
        nameText = v.findViewById(R.id.textView_fragment_teacher_info_name);

        teacherIcon = v.findViewById(R.id.img_teacher_icon);

        // Both adapters start empty and are refilled by setItems in showTeacherDetails.
        tagAdapter = new TagAdapter(new ArrayList<>(), TagLayoutType.HORIZONTAL_LIN_UP);
        RecyclerView tagList = v.findViewById(R.id.recycler_teacher_tag_list);
        tagList.setAdapter(tagAdapter);

        storeIcon = v.findViewById(R.id.img_store_icon);

        storeTagAdapter = new TagAdapter(new ArrayList<>(), TagLayoutType.HORIZONTAL_LIN_UP);
        RecyclerView storeTagList = v.findViewById(R.id.recycler_store_tag_list);
        storeTagList.setAdapter(storeTagAdapter);

        memoText = v.findViewById(R.id.textView_teacher_info_memo);

        allCoursesButton = v.findViewById(R.id.btn_check_teacher_all_courses);
        allCoursesButton.setOnClickListener(clickListener);

        allCoursesButton.setTextColor(DrawableUtils.createColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)
        ));

        ViewUtils.setBackground(allCoursesButton, DrawableUtils.createButtonBackground(0, Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background)));

        // Runs last, so every view that showTeacherDetails writes to is already bound when the
        // response arrives.
        loadTeacherDetails();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with addObserver in onResume, so no refetch is triggered while the fragment is
        // paused.
        EventBus.getInstance().deleteObserver(dataObserver);
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getInstance().addObserver(dataObserver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Read in onAttach, which precedes onCreateView, so teacherId is set before
        // loadTeacherDetails sends it.
        final Bundle bundle = getArguments();

        if (bundle != null) {
            teacherId = bundle.getString("TEACHER_ID");
        }

        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            // Replaces the activity's no-network button action with a retry; the context must be a
            // MainActivity or the cast above throws.
            @Override
            public void onClick(View v) {
                ((MainActivity)context).retryNetworkRequest();
            }
        });
    }
}
