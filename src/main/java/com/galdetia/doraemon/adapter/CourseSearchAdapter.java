/*
 * Shows course search results in a RecyclerView as a mix of section header rows and course rows,
 * and shows an empty-state row when there are no results. Each SearchSection is a header when its
 * item is null and a course row when it carries a CourseInfo. getItemViewType returns a layout
 * resource ID; onCreateViewHolder inflates that same ID, and onBindViewHolder casts the holder by
 * it. While the section list is empty, the count, view type, holder creation and binding are all
 * handed to VerticalEmptyAdapter, so the one list these overrides share decides which path each
 * call takes. A tap on a course row passes its SearchSection to onItemClick.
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
import com.galdetia.doraemon.adapter.base.BookingItemProvider;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;
import com.galdetia.doraemon.adapter2.TagAdapter;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.CourseType;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared abstract, so only a subclass can be instantiated. The list given to the constructor or
 * to setItems must not be null, because every override below calls isEmpty on it.
 */
public abstract class CourseSearchAdapter extends VerticalEmptyAdapter implements BookingItemProvider<CourseSearchAdapter.SearchSection> {

    /**
     * The adapter keeps the caller's list by reference rather than copying it, and both the
     * constructor and setItems replace it wholesale.
     */
    private List<SearchSection> items = new ArrayList<>();

    public CourseSearchAdapter(List<SearchSection> items) {
        this.items = items;
    }

    /**
     * Holder for header rows; onCreateViewHolder builds one for every view type other than the
     * course layout.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
        }
    }

    /**
     * Holder for course rows. It looks up every field view once at creation, so bindCourse only
     * has to set text, visibility and adapters.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView courseImage;
        private TextView courseName;
        private TextView courseTag;
        private TextView startTime;
        private TextView durationText;
        private TextView descriptionText;
        private TextView storeText;
        private ImageView storeIcon;
        private ImageView payIcon;
        public TextView teacherName;
        private RecyclerView tagList;
        private TextView courseTypeTag;


        public CourseViewHolder(@NonNull View itemView) {
            super(itemView);
            courseImage = itemView.findViewById(R.id.course_image);
            courseName = itemView.findViewById(R.id.course_name);
            courseTag = itemView.findViewById(R.id.course_tag);
            startTime = itemView.findViewById(R.id.course_startTime);
            durationText = itemView.findViewById(R.id.course_duration);
            teacherName = itemView.findViewById(R.id.course_teacherName);
            storeIcon = itemView.findViewById(R.id.imageView_store);
            storeText = itemView.findViewById(R.id.course_store);
            descriptionText = itemView.findViewById(R.id.course_description);
            payIcon = itemView.findViewById(R.id.imageView_pay);
            tagList = itemView.findViewById(R.id.recycler_tag_list);
            courseTypeTag = itemView.findViewById(R.id.textview_course_type_tag);
        }
    }

    /**
     * Puts the section title into the header. Only the row at position 0 has its top margin set to
     * 0, so a header at the top of the list sits flush while headers further down keep whatever
     * margin they have.
     */
    private void bindHeader(@NonNull HeaderViewHolder holder, int position) {
        final SearchSection section = this.items.get(position);
        if (position == 0) {
            ViewUtils.setTopMargin(holder.titleView, 0);
        }
        holder.titleView.setText(section.getTitle());
    }

    /**
     * Fills a course row from the section's CourseInfo. The item must be non-null, which
     * getItemViewType ensures by sending sections with a null item to the header layout.
     */
    private void bindCourse(@NonNull CourseViewHolder holder, int position) {
        final SearchSection section = this.items.get(position);
        final SearchSection.CourseInfo info = section.getItem();
        holder.courseImage.setImageURI(info.getImageUrl());
        holder.courseName.setText(info.getName());
        // TextUtils.isEmpty is true for both null and "", so each text line is set to GONE when
        // its value is missing. For example, a course with no tag collapses that line instead of
        // leaving a blank gap.
        holder.courseName.setVisibility(TextUtils.isEmpty(info.getName()) ? View.GONE : View.VISIBLE);
        holder.courseTag.setText(info.getTag());
        holder.courseTag.setVisibility(TextUtils.isEmpty(info.getTag()) ? View.GONE : View.VISIBLE);
        holder.startTime.setText(info.getStartTime());
        holder.startTime.setVisibility(TextUtils.isEmpty(info.getStartTime()) ? View.GONE : View.VISIBLE);
        holder.durationText.setText(info.getDuration());
        holder.durationText.setVisibility(TextUtils.isEmpty(info.getDuration()) ? View.GONE : View.VISIBLE);
        holder.descriptionText.setText(info.getDescription());
        holder.descriptionText.setVisibility(TextUtils.isEmpty(info.getDescription()) ? View.GONE : View.VISIBLE);
        holder.storeText.setText(info.getStoreName());
        holder.storeText.setVisibility(TextUtils.isEmpty(info.getStoreName()) ? View.GONE : View.VISIBLE);
        // The store icon follows the store name, so the two appear or disappear together.
        holder.storeIcon.setVisibility(TextUtils.isEmpty(info.getStoreName()) ? View.GONE : View.VISIBLE);
        holder.teacherName.setText(info.getTeacherName());
        holder.teacherName.setVisibility(TextUtils.isEmpty(info.getTeacherName()) ? View.GONE : View.VISIBLE);
        // The pay icon shows only when the course has at least one tag, so getTags must return a
        // list and not null.
        holder.payIcon.setVisibility(info.getTags().isEmpty() ? View.GONE : View.VISIBLE);

        // A new TagAdapter is attached on every bind and lays the tags out with the
        // HORIZONTAL_SCROLL layout type.
        holder.tagList.setAdapter(new TagAdapter(info.getTags(), TagLayoutType.HORIZONTAL_SCROLL));

        // The badge's visibility comes from CourseType.isVisible, and its text is set either way.
        // courseType must therefore be set before binding.
        holder.courseTypeTag.setVisibility(info.getCourseType().isVisible() ? View.VISIBLE : View.GONE);
        holder.courseTypeTag.setText(info.getCourseType().getName());
        // The same theme colour is passed for both colour arguments of the rounded background.
        // Color.parseColor throws IllegalArgumentException if AppConfig.themeColor is not a colour
        // string it can parse.
        final int tagColor = Color.parseColor(AppConfig.themeColor);
        ViewUtils.setBackground(holder.courseTypeTag, DrawableUtils.createRoundedDrawable(50, tagColor, tagColor));

        // The listener captures the section bound here. Rebinding a recycled row replaces the
        // listener with one for the new section.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseSearchAdapter.this.onItemClick(section);
            }
        });
    }

    /**
     * With no sections, the base class supplies the count for its empty state. Otherwise there is
     * one row per section, headers included; for example, one header plus two courses gives 3.
     */
    @Override
    public int getItemCount() {
        if (this.items.isEmpty()) {
            return super.getItemCount();
        }

        return this.items.size();
    }

    /**
     * The view type is a layout ID: item_search_header for sections whose item is null and
     * item_search_chlid for the rest. For example, [header, course, course] gives header, chlid,
     * chlid.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.items.isEmpty()) {
            return super.getItemViewType(position);
        }

        if (this.items.get(position).getItem() == null) {
            return R.layout.item_search_header;
        }

        return R.layout.item_search_chlid;
    }

    /**
     * In the empty case, the icon and the no-class message are set before the base bind runs, so
     * the base bind has them to show. Both are loaded from resources on every empty bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (this.items.isEmpty()) {
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(holder.itemView.getContext().getString(R.string.fragment_filter_no_available_class));
            super.onBindViewHolder(holder, position);
            return;
        }

        // The holder is cast according to the view type, so it matches what onCreateViewHolder
        // built for the same ID.
        switch (getItemViewType(position)) {
            case R.layout.item_search_chlid:
                bindCourse((CourseViewHolder) holder, position);
                break;
            case R.layout.item_search_header:
                bindHeader((HeaderViewHolder) holder, position);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (this.items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }

        // The view type is itself the layout to inflate. With attachToRoot set to false, parent
        // supplies only the layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Every type other than the course layout gets a header holder. Adding a new view type
        // therefore needs its own branch here and in onBindViewHolder.
        if (viewType != R.layout.item_search_chlid) {
            return new HeaderViewHolder(view);
        }
        return new CourseViewHolder(view);
    }

    /**
     * Swaps in the whole list and refreshes every row. This also moves the adapter between the
     * empty-state path and the section path when the new list's emptiness differs from the old
     * one's.
     */
    public void setItems(List<SearchSection> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    //=============================================================================
    //=============================================================================
    //==                         CourseSearchAdapter.SearchSection               ==
    //=============================================================================
    //=============================================================================
    public static class SearchSection {

        /**
         * Only bindHeader reads title. A section counts as a course row as soon as item is set.
         */
        private String title;
        private CourseInfo item;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setHint(String hint) {
        }

        public void setItem(CourseInfo item) {
            this.item = item;
        }

        public String getTitle() {
            return title;
        }

        public CourseInfo getItem() {
            return item;
        }

        //=============================================================================
        //=============================================================================
        //==                      CourseSearchAdapter.SearchSection.CourseInfo           ==
        //=============================================================================
        //=============================================================================
        public static class CourseInfo {

            /**
             * Display values for one course row. bindCourse reads every field except category and
             * scheduleId; those stay reachable through the section that onItemClick receives.
             */
            private String imageUrl;
            private String name;
            private String tag;
            private String startTime;
            private String duration;
            private String description;
            private String storeName;
            private String teacherName;
            private String category;
            private List<String> tags;
            /**
             * bindCourse calls isVisible and getName on this value, so it must be set before the
             * row is bound.
             */
            private CourseType courseType;
            private String scheduleId;

            public String getName() {
                return name;
            }

            public String getTag() {
                return tag;
            }

            public String getDuration() {
                return duration;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getDescription() {
                return description;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getCategory() {
                return category;
            }

            public List<String> getTags() {
                return tags;
            }

            public CourseType getCourseType() {
                return courseType;
            }

            public void setSubtitle(String subtitle) {
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setCaption(String caption) {
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRemark(String remark) {
            }

            public void setNote(String note) {

            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setStoreName(String storeName) {
                this.storeName = storeName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public void setTags(List<String> tags) {
                this.tags = tags;
            }

            public void setCourseType(CourseType courseType) {
                this.courseType = courseType;
            }

            public String getScheduleId() {
                return scheduleId;
            }

            public void setScheduleId(String scheduleId) {
                this.scheduleId = scheduleId;
            }
        }
    }


}
