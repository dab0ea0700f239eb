/*
 * Shows recent course records as a horizontal timeline of square cards, each with a pin on a line
 * across the card. setRecords normalises the list and appends a placeholder with no record id when
 * the list is empty or has five or more entries; the first row then shows empty-state text, or the
 * last row shows a "more" label. onAttachedToRecyclerView measures the screen to derive the card
 * width used by onCreateViewHolder and bindRecord, so it must run before holders are created. The
 * first row's back pin blinks while attached, driven by one shared BlinkAnimator.
 */
package com.galdetia.doraemon.adapter2;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.base.BookingItemProvider;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class RecentAdapter extends VerticalEmptyAdapter implements BookingItemProvider<RecentAdapter.RecentItem> {

    private List<RecentItem> records;
    /**
     * Left margin of the RecyclerView, read on attach; a single-item row is widened to the screen
     * width minus this.
     */
    int startMargin = 0;
    int screenWidth = 0;
    /**
     * Card width and height, set on attach as screen width / 2.5; a 1080-pixel screen gives 432.
     */
    int itemWidth = 0;

    public static class RecentItem {
        /**
         * Getter
         */
        public String getCourseName() {
            return courseName;
        }

        public String getRecordId() {
            return recordId;
        }

        public String getTime() {
            return time;
        }
        public String getTeacherName() {
            return teacherName;
        }

        private String courseName;
        private String recordId;
        private String time;
        private String teacherName;

        public RecentItem(String recordId) {
            this.recordId = recordId;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }
    }

    /**
     * One instance serves the whole adapter, and its single flag tracks one blinking view at a
     * time.
     */
    public class BlinkAnimator {
        private boolean blinking = false;

        /**
         * Fades from 0.7 to 0.1 over one second and back, repeating without end.
         */
        private Animation animation = new AlphaAnimation(0.7f, 0.1f);

        public BlinkAnimator() {
            animation.setInterpolator(new DecelerateInterpolator());

            animation.setDuration(1000);
            animation.setRepeatCount(-1);
            animation.setRepeatMode(Animation.REVERSE);
        }

        private void startBlink(View v) {
            // Ignores a start while already blinking, so re-attaching the first row does not
            // restart the animation.
            if (blinking) return;
            blinking = true;
            // Resets the zero alpha set in bindRecord; otherwise the animated view would stay
            // invisible.
            v.setAlpha(1f);
            v.startAnimation(animation);
        }

        private void stopBlink(View v) {
            if (!blinking) return;
            blinking = false;
            v.clearAnimation();
        }
    }

    private BlinkAnimator blinker = new BlinkAnimator();

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout recordLayout;
        private TextView courseNameView;
        private TextView teacherNameView;
        private View timeLine;
        private View pinFrontView;
        private View pinBackView;
        private TextView timeView;

        public RecordViewHolder(View view) {
            super(view);

            recordLayout = (LinearLayout) view.findViewById(R.id.item_record_layout);
            courseNameView = (TextView) view.findViewById(R.id.item_record_course_name);
            teacherNameView = (TextView) view.findViewById(R.id.item_record_teacher_name);
            timeLine = view.findViewById(R.id.item_time_line);
            pinBackView = view.findViewById(R.id.item_pint_back_view);
            // Both pin views are tinted with the theme color once per holder.
            ViewUtils.tintBackground(pinBackView, Color.parseColor(AppConfig.themeColor));
            pinFrontView = view.findViewById(R.id.item_pint_front_view);
            ViewUtils.tintBackground(pinFrontView, Color.parseColor(AppConfig.themeColor));
            timeView = (TextView) view.findViewById(R.id.item_record_time);
        }
    }

    public RecentAdapter(List<RecentItem> records) {
        super();
        // Called without notifyDataSetChanged because the adapter has no observers yet.
        setRecords(records);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Assumes the RecyclerView has margin layout params and an Activity context; both casts
        // throw otherwise.
        startMargin = ((ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams()).leftMargin;

        WindowManager wm = ((Activity) recyclerView.getContext()).getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        itemWidth = (int) (screenWidth / 2.5);
    }

    @Override
    public int getItemCount() {
        return this.records.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_course_recent_record;
    }

    public void setRecords(List<RecentItem> records) {
        // The caller's list is kept and, when the placeholder is added, changed in place.
        this.records = records;
        if (this.records == null) this.records = new ArrayList<>();
        // An item without a record id stands for the empty or "more" placeholder
        if (this.records.isEmpty() || this.records.size() >= 5) {
            // An empty list becomes one placeholder, shown as the empty-state card; five records
            // become six items with the placeholder last, shown as "more"; one to four records get
            // no placeholder.
            RecentItem emptyItem = new RecentItem(null);
            this.records.add(emptyItem);
        }
    }

    public void updateRecords(List<RecentItem> records) {
        setRecords(records);
        notifyDataSetChanged();
    }

    private void bindRecord(RecordViewHolder contactViewHolder, final int position) {
        final RecentItem item = this.records.get(position);
        contactViewHolder.courseNameView.setText(item.getCourseName());
        contactViewHolder.teacherNameView.setText(item.getTeacherName());
        // Hides the back pin; only the first row's pin becomes visible again, through startBlink
        // on attach.
        contactViewHolder.pinBackView.setAlpha(0.0f);
        contactViewHolder.timeView.setText(item.getTime());

        // Set on every row, including a placeholder in last position, which therefore reports an
        // item whose record id is null.
        contactViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(item);
            }
        });

        // The first row draws the time line from its pin to the right edge so the line starts at
        // the pin; this branch wins even when the row is also the last.
        if (position == 0) {
            ConstraintSet set = new ConstraintSet();
            set.clone((ConstraintLayout) contactViewHolder.itemView);
            set.connect(contactViewHolder.timeLine.getId(), ConstraintSet.LEFT, contactViewHolder.pinFrontView.getId(), ConstraintSet.LEFT, 0);
            set.connect(contactViewHolder.timeLine.getId(), ConstraintSet.RIGHT, contactViewHolder.itemView.getId(), ConstraintSet.RIGHT, 0);
            set.applyTo((ConstraintLayout) contactViewHolder.itemView);

            // A lone row, either the empty placeholder or a single record, spans the rest of the
            // screen while its card keeps the normal width.
            if (records.size() == 1) {
                contactViewHolder.recordLayout.getLayoutParams().width = itemWidth;
                contactViewHolder.itemView.getLayoutParams().width = screenWidth - startMargin;
                contactViewHolder.itemView.requestLayout();
            } else {
                // The card shrinks by its right margin so card plus gap fits within the row width.
                contactViewHolder.recordLayout.getLayoutParams().width =
                        itemWidth - ((ViewGroup.MarginLayoutParams) contactViewHolder.recordLayout.getLayoutParams()).rightMargin;
                contactViewHolder.itemView.getLayoutParams().width = itemWidth;
                contactViewHolder.itemView.requestLayout();
            }

            if (TextUtils.isEmpty(item.getRecordId())) {
                contactViewHolder.courseNameView.setText(contactViewHolder.itemView.getContext().getString(R.string.fragment_course_recent_empty_title));
                contactViewHolder.teacherNameView.setText(contactViewHolder.itemView.getContext().getString(R.string.fragment_course_recent_empty_subtitle));
                // The empty-state placeholder is not clickable.
                contactViewHolder.itemView.setOnClickListener(null);
            }
        } else if (position == records.size() - 1) {
            ConstraintSet set = new ConstraintSet();
            set.clone((ConstraintLayout) contactViewHolder.itemView);
            set.connect(contactViewHolder.timeLine.getId(), ConstraintSet.LEFT, contactViewHolder.itemView.getId(), ConstraintSet.LEFT, 0);
            set.connect(contactViewHolder.timeLine.getId(), ConstraintSet.RIGHT, contactViewHolder.pinFrontView.getId(), ConstraintSet.RIGHT, 0);
            set.applyTo((ConstraintLayout) contactViewHolder.itemView);

            if (TextUtils.isEmpty(item.getRecordId())) {
                contactViewHolder.courseNameView.setText(contactViewHolder.itemView.getContext().getString(R.string.fragment_course_recent_more));
            }
        } else {
            // Middle rows draw the line across the full width.
            ConstraintSet set = new ConstraintSet();
            set.clone((ConstraintLayout) contactViewHolder.itemView);
            set.connect(contactViewHolder.timeLine.getId(), ConstraintSet.LEFT, contactViewHolder.itemView.getId(), ConstraintSet.LEFT, 0);
            set.connect(contactViewHolder.timeLine.getId(), ConstraintSet.RIGHT, contactViewHolder.itemView.getId(), ConstraintSet.RIGHT, 0);
            set.applyTo((ConstraintLayout) contactViewHolder.itemView);

            contactViewHolder.recordLayout.getLayoutParams().width =
                    itemWidth - ((ViewGroup.MarginLayoutParams) contactViewHolder.recordLayout.getLayoutParams()).rightMargin;
            contactViewHolder.itemView.getLayoutParams().width = itemWidth;
            contactViewHolder.itemView.requestLayout();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        int type = this.getItemViewType(position);
        if (type == R.layout.item_course_recent_record) {
            bindRecord((RecordViewHolder) viewHolder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(viewType, parent, false);
                // Uses itemWidth from onAttachedToRecyclerView; holders created before attach
                // would get zero size.
                view.getLayoutParams().width = itemWidth;
                view.getLayoutParams().height = itemWidth;
                return new RecordViewHolder(view);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Layout position 0 is the first row, so only its back pin blinks; detaching that row
        // stops the animation and frees the shared blinker.
        if (holder.getLayoutPosition() == 0) {
            blinker.startBlink(((RecordViewHolder) holder).pinBackView);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder.getLayoutPosition() == 0) {
            blinker.stopBlink(((RecordViewHolder) holder).pinBackView);
        }
    }
}
