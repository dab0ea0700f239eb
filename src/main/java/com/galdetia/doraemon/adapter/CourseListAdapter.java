/*
 * Abstract adapter for a week's course schedule: one card per course or, when the list is empty,
 * the count and view types of VerticalEmptyAdapter with the no-course icon and text. Each card
 * hides any text field whose value is empty, lists payment tags in a nested horizontal TagAdapter,
 * and shows a themed course-type badge. Tapping a card records a tag or no-tag analytics event
 * when the course has no info link, then calls onItemSelected from CourseItemProvider.
 */
package com.galdetia.doraemon.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.adapter.base.tag.TagLayoutType;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;
import com.galdetia.doraemon.adapter.base.CourseItemProvider;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;
import com.galdetia.doraemon.adapter2.TagAdapter;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.List;

public abstract class CourseListAdapter extends VerticalEmptyAdapter implements CourseItemProvider<EveryWeekCourseResponse.DataByListBean.ScheduleListBean> {

    /**
     * Held by reference and set only in the constructor; it must not be null, as getItemCount and
     * getItemViewType call isEmpty on it.
     */
    private List<EveryWeekCourseResponse.DataByListBean.ScheduleListBean> courses = new ArrayList<>();

    public CourseListAdapter(List<EveryWeekCourseResponse.DataByListBean.ScheduleListBean> courses) {
        this.courses = courses;
    }

    @Override
    public int getItemCount() {
        // With no courses, the count and view type come from VerticalEmptyAdapter, and its row is
        // bound in the default branch of onBindViewHolder.
        if (this.courses.isEmpty() == true) {
            return super.getItemCount();
        }
        return this.courses.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (this.courses.isEmpty() == true) {
            return super.getItemViewType(position);
        }
        return R.layout.item_course_all;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (this.getItemViewType(position)) {
            case R.layout.item_course_all:
                bindCourseItem((CourseViewHolder) holder, position);
                break;
            default:
                // Icon and text are set before super binds the row, so the base class's empty view
                // shows the course-specific image and message.
                if (this.courses.isEmpty()) {
                    setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
                    setText(holder.itemView.getContext().getString(R.string.no_available_course));
                }
                super.onBindViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflation uses the layout id as the view type; for any type other than item_course_all,
        // the base class builds its own holder.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.item_course_all:
                return new CourseViewHolder(v);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    public void bindCourseItem(CourseViewHolder holder, int position) {
        // Positions map straight onto the list, with no header offset, unlike
        // AppointmentListAdapter.
        EveryWeekCourseResponse.DataByListBean.ScheduleListBean course = this.courses.get(position);
        holder.coverImage.setImageURI(course.getPhoto().getUrl());
        holder.nameText.setText(course.getCourseName());
        // Each text field pairs setText with a visibility check: a null or empty value gives GONE
        // so no blank gap is left; e.g. an empty tag hides tagText only.
        holder.nameText.setVisibility(TextUtils.isEmpty(course.getCourseName()) == true ? View.GONE : View.VISIBLE);
        holder.tagText.setText(course.getTag());
        holder.tagText.setVisibility(TextUtils.isEmpty(course.getTag()) == true ? View.GONE : View.VISIBLE);
        holder.startTimeText.setText(course.getStartTime());
        holder.startTimeText.setVisibility(TextUtils.isEmpty(course.getStartTime()) == true ? View.GONE : View.VISIBLE);
        holder.durationText.setText(course.getDuration());
        holder.durationText.setVisibility(TextUtils.isEmpty(course.getDuration()) == true ? View.GONE : View.VISIBLE);
        holder.descriptionText.setText(course.getDescription());
        holder.descriptionText.setVisibility(TextUtils.isEmpty(course.getDescription()) == true ? View.GONE : View.VISIBLE);
        holder.storeText.setText(course.getStoreName());
        holder.storeText.setVisibility(TextUtils.isEmpty(course.getStoreName()) == true ? View.GONE : View.VISIBLE);
        // The store icon follows the store name, so both disappear together when the name is
        // empty.
        holder.storeIcon.setVisibility(TextUtils.isEmpty(course.getStoreName()) == true ? View.GONE : View.VISIBLE);
        holder.teacherText.setText(course.getTeacherName());
        holder.teacherText.setVisibility(TextUtils.isEmpty(course.getTeacherName()) == true ? View.GONE : View.VISIBLE);

        // The pay icon shows only when the payment list has entries; the same list feeds a new
        // TagAdapter in horizontal-scroll mode, created on every bind.
        holder.payIcon.setVisibility(course.getPaymentInfoList().isEmpty() == false ? View.VISIBLE : View.GONE);
        holder.tagList.setAdapter(new TagAdapter(course.getPaymentInfoList(), TagLayoutType.HORIZONTAL_SCROLL));

        // The badge is GONE unless hasInfo is true; its rounded background uses the theme colour
        // for both colour arguments.
        holder.courseTypeText.setVisibility(course.getCourseInfo().hasInfo() == false ? View.GONE : View.VISIBLE);
        holder.courseTypeText.setText(course.getCourseInfo().getInfoText());
        ViewUtils.setBackground(holder.courseTypeText, DrawableUtils.createRoundedDrawable(50, Color
                .parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));

        // course and position are captured at bind time; each rebind installs a new listener, so a
        // recycled card always points at its current course.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //AnalyticsManager
                if(course.getCourseInfo().getInfoLink() == null) {
                    // getTag() may be null here, as in the TextUtils checks above.
                    if (TextUtils.isEmpty(course.getTag()) == false) {
                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.CourseList_CourseCard_Tag);
                    } else {
                        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.CourseList_CourseCard_NoTag);
                    }
                }
                // onItemSelected runs on every tap, whether or not an analytics event was sent.
                onItemSelected(course, position);
            }
        });
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView coverImage;
        private TextView nameText;
        private TextView tagText;
        private TextView startTimeText;
        private TextView durationText;
        public TextView teacherText;
        private ImageView storeIcon;
        private TextView storeText;
        private TextView descriptionText;
        private ImageView payIcon;
        private RecyclerView tagList;
        private TextView courseTypeText;

        public CourseViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.course_image);
            nameText = itemView.findViewById(R.id.course_name);
            tagText = itemView.findViewById(R.id.course_tag);
            startTimeText = itemView.findViewById(R.id.course_startTime);
            durationText = itemView.findViewById(R.id.course_duration);
            teacherText = itemView.findViewById(R.id.course_teacherName);
            storeIcon = itemView.findViewById(R.id.imageView_store);
            storeText = itemView.findViewById(R.id.course_store);
            descriptionText = itemView.findViewById(R.id.course_description);
            payIcon = itemView.findViewById(R.id.imageView_pay);
            tagList = itemView.findViewById(R.id.recycler_tag_list);
            courseTypeText = itemView.findViewById(R.id.textview_course_type_tag);
        }
    }
}
