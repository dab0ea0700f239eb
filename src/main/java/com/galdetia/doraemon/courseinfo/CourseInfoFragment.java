/*
 * Loads one course's details from the API and shows them on a collapsing-header screen: cover
 * image, name, course-type and store tags, and an HTML memo. onAttach reads the course id from the
 * arguments before onCreateView binds the views and starts the first load. The load shows the
 * activity's loading indicator, caches the response JSON and fills the views, and hides the
 * indicator in both callbacks. While the fragment is resumed, an event-bus observer reloads the
 * details on message code 500. Scrolling the app bar blends the header colors, and the teachers
 * button opens a search dialog whose chosen schedule opens a reservation.
 */
package com.galdetia.doraemon.courseinfo;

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
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.EventMessage;
import com.galdetia.doraemon.core.DataObserver;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.data.response.about.CourseDetailsResponse;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.search.dialog.ResultCallback;
import com.galdetia.doraemon.search.dialog.SearchRequest;
import com.galdetia.doraemon.adapter.CourseSearchAdapter;
import com.galdetia.doraemon.adapter2.TagAdapter;
import com.galdetia.doraemon.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseInfoFragment extends BaseFragment {
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private ImageView cancelButton;
    private TextView titleView;
    private String courseId;
    private ConstraintLayout bodyLayout;
    private SimpleDraweeView coverImage;
    private TextView nameView;
    private ImageView courseIconView;
    private TagAdapter courseTagAdapter;
    private ImageView storeIconView;
    private TagAdapter storeTagAdapter;
    private TextView memoView;
    private Button teachersButton;
    /**
     * Registered in onResume and removed in onPause, so reloads only happen while the fragment is
     * in the foreground. It assumes every notification argument is an EventMessage, because the
     * cast runs before the code check.
     */
    private DataObserver observer = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            EventMessage msg = (EventMessage) arg;
            Log.i("FragmentAboutCourseInfo", "mData---->>" + msg.getCode());

            if (msg.getCode() == 500) {
                //请求课程信息
                loadCourseDetails();
            }
        }
    };

    /**
     * Shared by the teachers button and the close icon, which are told apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_check_course_all_teachers: {
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SingleCourseInfo_SearchBtn);
                    ((MainActivity) getActivity()).showTimeRangeDialog(SearchRequest.ChatTarget.COURSE, courseId, nameView.getText().toString(), null, null, null, null, new ResultCallback<CourseSearchAdapter.SearchSection>() {
                        @Override
                        public void onResult(CourseSearchAdapter.SearchSection item) {
                            ((MainActivity) getActivity()).showCourseReserve(item.getItem().getScheduleId());
                        }
                    });
                    break;
                }
                case R.id.img_cancel: {
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.SingleCourseInfo_Close);
                    getActivity().onBackPressed();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_course_info, container, false);

        cancelButton = rootView.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(clickListener);
        titleView = rootView.findViewById(R.id.textView_fragment_course_info_title);
        appBarLayout = rootView.findViewById(R.id.bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // The theme color is parsed once, when the listener is built, and its components are
            // reused on every scroll offset.
            int r = Color.red(Color.parseColor(AppConfig.themeColor));
            int g = Color.green(Color.parseColor(AppConfig.themeColor));
            int blueBase = Color.blue(Color.parseColor(AppConfig.themeColor));

            @Override
            public void onOffsetChanged(AppBarLayout layout, int v) {
                // The ratio is 0 when the bar is fully expanded and 1 when fully collapsed, since
                // the offset runs from 0 down to minus the total scroll range.
                float ratio = (float) Math.abs(v) / layout.getTotalScrollRange();
                // Each channel moves linearly from 255 toward the theme value. For example, a red
                // channel of 51 at ratio 0.5 gives 255 - (int)(204 * 0.5) = 153.
                int red = 255 - (int) ((255 - r) * ratio);
                int green = 255 - (int) ((255 - g) * ratio);
                int blue = 255 - (int) ((255 - blueBase) * ratio);
                ViewUtils.tintDrawable(cancelButton, Color.argb(255, red, green, blue));
                // The toolbar background alpha rises with the ratio, giving round(255 * 0.5) = 128
                // halfway through. The toolbar, body and name fields are assigned after this
                // listener is added, which works because they are only read when a scroll event
                // arrives.
                ViewUtils.setBackgroundColor(toolbar, androidx.core.graphics.ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_toolbar_background), Math.round(255f * ratio)));
                titleView.setAlpha(ratio);
                nameView.setAlpha(1 - ratio);
                // The body slides up by the same fraction of the name's height while the name
                // fades out.
                bodyLayout.setTranslationY(-(ratio * nameView.getHeight()));
            }
        });
        coverImage = rootView.findViewById(R.id.about_course_details_img);
        bodyLayout = rootView.findViewById(R.id.layout_body);
        toolbar = rootView.findViewById(R.id.toolbar);
        titleView = rootView.findViewById(R.id.textView_fragment_course_info_title);
        nameView = rootView.findViewById(R.id.textView_fragment_course_info_name);
        courseIconView = rootView.findViewById(R.id.img_course_icon);
        RecyclerView courseTagList = rootView.findViewById(R.id.recycler_course_tag_list);
        // Both tag lists start with empty adapters and are filled later by showCourseDetails.
        courseTagAdapter = new TagAdapter(new ArrayList<>(), TagLayoutType.HORIZONTAL_LIN_UP);
        courseTagList.setAdapter(courseTagAdapter);
        storeIconView = rootView.findViewById(R.id.img_store_icon);
        RecyclerView storeTagList = rootView.findViewById(R.id.recycler_store_tag_list);
        storeTagAdapter = new TagAdapter(new ArrayList<>(), TagLayoutType.HORIZONTAL_LIN_UP);
        storeTagList.setAdapter(storeTagAdapter);
        memoView = rootView.findViewById(R.id.textview_course_info_memo);
        teachersButton = rootView.findViewById(R.id.btn_check_course_all_teachers);
        teachersButton.setOnClickListener(clickListener);
        // The text color list is built from one disable color and four button-content colors.
        teachersButton.setTextColor(DrawableUtils.createColorStateList(getContext().getResources().getColor(R.color.color_button_disable), getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content)));
        ViewUtils.setBackground(teachersButton, DrawableUtils.createButtonBackground(0, Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background)));

        // courseId is already set here because onAttach runs before onCreateView.
        loadCourseDetails();
        return rootView;
    }

    private void loadCourseDetails() {

        // With no connection the method returns before the loading indicator is shown, so nothing
        // needs to be hidden.
        if (!NetworkUtils.checkConnection(MainActivity.appContext, 1))
            return;
        ((MainActivity) getActivity()).showLoading();
        // Initializes the client before its static retrofit instance is used to build the API
        // call.
        ApiClient.init();

        ApiClient.retrofit.create(API_command.class).CourseDetails(AppConfig.apiKey, courseId).enqueue(new Callback<CourseDetailsResponse>() {
            // Handed to ResponseErrorHandler on failure. A button click binds a TagBinder to the
            // dialog using the two tags stored on the clicked TextView.
            private DialogCallback dialogCallback = new DialogCallback() {
                @Override
                public void onButtonClick(Object o, Object sender) {
                    CustomDialog dialog = (CustomDialog) o;
                    new TagBinder(getContext(), dialog, ((TextView) sender).getTag(R.id.tag_first), ((TextView) sender).getTag(R.id.tag_second));
                }

                @Override
                public void onDismiss() {
                }
            };

            @Override
            public void onResponse(Call<CourseDetailsResponse> call, Response<CourseDetailsResponse> response) {
                // The response can arrive after the fragment has detached. Returning early avoids
                // casting a null activity and touching views that are gone.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("FragmentAboutCourseInfo", response.body().toString());
                    } else if (response.errorBody() == null) {
                        // The raw response is stored as JSON under "infoCourseDetails" before the
                        // views are filled.
                        CacheUtils.saveString(MainActivity.appContext, "infoCourseDetails", new Gson().toJson(response.body()));
                        showCourseDetails(response.body());
                    }
                } else {
                    response.isSuccessful();
                }
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<CourseDetailsResponse> call, Throwable t) {
                if (getActivity() == null) return;
                Logger.log("FragmentAboutCourseInfo", "onFailure " + t.getMessage());
                // Hides the loading indicator after handing the failure to the error handler.
                new ResponseErrorHandler(getContext(), dialogCallback, false, false, null, 0);
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    private void showCourseDetails(CourseDetailsResponse response) {
        // A null body leaves every view unchanged.
        if (response != null) {
            coverImage.setImageURI(response.getImage().getUrl());
            titleView.setText(response.getName());
            nameView.setText(response.getName());
            // The store icon is hidden when the course lists no stores, so an icon never appears
            // beside an empty tag row.
            storeIconView.setVisibility(response.getStores().isEmpty() ? View.GONE : View.VISIBLE);
            storeTagAdapter.setTags(response.getStores());
            List<String> course = new ArrayList<>();
            String[] courseFilter = getContext().getResources().getStringArray(R.array.fragment_about_course_filter);
            // Each type maps to one label from the filter array. "TermCourse" maps to index 3,
            // "GroupCourse" to index 2 and anything else to index 1; index 0 is never used, so the
            // array needs at least four entries. For example, ["GroupCourse", "Private"] gives
            // [filter[2], filter[1]], and repeated types give repeated tags.
            for (String t: response.getTypes()) {
                if ("TermCourse".equals(t))
                    course.add(courseFilter[3]);
                else if ("GroupCourse".equals(t))
                    course.add(courseFilter[2]);
                else
                    course.add(courseFilter[1]);
            }
            courseIconView.setVisibility(course.isEmpty() ? View.GONE : View.VISIBLE);
            courseTagAdapter.setTags(course);
            // From API 24 the two-argument fromHtml with compact mode is used; older devices fall
            // back to the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                memoView.setText(Html.fromHtml(response.getMemo(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                memoView.setText(Html.fromHtml(response.getMemo()));
            }
            // With the flag on, the teachers button shows only when a group or term label is
            // present and is otherwise GONE. With the flag off it is INVISIBLE, so it keeps its
            // layout space.
            if (AppConfig.crashReportingEnabled) {
                if (course.contains(courseFilter[2]) || course.contains(courseFilter[3])) {
                    teachersButton.setVisibility(View.VISIBLE);
                } else {
                    teachersButton.setVisibility(View.GONE);
                }
            } else {
                teachersButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, courseId stays null and is sent as-is in the details request.
            courseId = arguments.getString("COURSE_ID");
        }
        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).retryNetworkRequest();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().deleteObserver(observer);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(observer);
    }
}
