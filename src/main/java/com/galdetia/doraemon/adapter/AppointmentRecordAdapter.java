package com.galdetia.doraemon.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.adapter.base.BookingItemProvider;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.permission.PermissionCallback;
import com.galdetia.doraemon.permission.PermissionManager;
import com.galdetia.doraemon.dialog2.DialogButton;
import com.galdetia.doraemon.dialog2.HintDialogFragment;
import com.galdetia.doraemon.dialog2.WarnDialogFragment;
import com.galdetia.doraemon.util.CalendarHelper;
import com.galdetia.doraemon.calendar.DateUtils;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * RecyclerView adapter for booked appointments. When the list is empty it hands every call to
 * VerticalEmptyAdapter so a single placeholder row shows; otherwise each row uses the record
 * layout, whose resource id doubles as the view type.
 */
public abstract class AppointmentRecordAdapter
        extends VerticalEmptyAdapter
        implements BookingItemProvider<AppointmentRecordAdapter.Appointment> {

    private ArrayList<Appointment> items = new ArrayList<>();
    private FragmentManager fragmentManager;

    /**
     * The list is held as given, not copied, so later changes by the caller only show after
     * another notify call.
     */
    public void setItems(ArrayList<Appointment> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Without a FragmentManager the calendar dialogs have none to show on, so this constructor
     * suits screens that never tap the calendar icon.
     */
    public AppointmentRecordAdapter(ArrayList<Appointment> items) {
        this.items = items;
    }

    public AppointmentRecordAdapter(FragmentManager fragmentManager, ArrayList<Appointment> items) {
        this(items);
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected boolean hasDivider() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // The empty check must match getItemCount and onCreateViewHolder, or a placeholder holder
        // could be bound as an AppointmentViewHolder.
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        }

        return R.layout.item_my_appointment_record_item;
    }

    @Override
    public int getItemCount() {
        if (items.isEmpty()) {
            return super.getItemCount();
        }

        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        if (items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }

        // viewType is the layout resource id returned by getItemViewType, so it can be inflated
        // directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new AppointmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            // The icon and text are set before super binds, since the base class reads them while
            // binding.
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(holder.itemView.getContext().getString(R.string.no_available_appointment));

            super.onBindViewHolder(holder, position);
        } else if (getItemViewType(position) == R.layout.item_my_appointment_record_item) {
            bindItem(((AppointmentViewHolder) holder), position);
        }
    }

    /**
     * Binds one appointment. Every optional view is reset first because recycled holders keep the
     * state of the row they showed before.
     */
    private void bindItem(final AppointmentViewHolder holder, int position) {

        final Appointment appointment = items.get(position);

        // Hidden by default so a recycled row from a dated appointment does not keep its icon when
        // this one has no date.
        holder.calendarIcon.setVisibility(View.GONE);

        if (appointment.getDate() != null) {
            holder.calendarIcon.setVisibility(View.VISIBLE);
            holder.calendarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View anchor) {
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.MyBooking_AddToCalendar);

                    // The callback removes itself on every outcome; otherwise each tap would add
                    // another listener and later grants would open duplicate dialogs.
                    PermissionManager.getInstance().getRequester().addListener(new PermissionCallback() {
                        @Override
                        public void onDenied() {
                            PermissionManager.getInstance().getRequester().removeListener(this);
                            // anchor.setEnabled(true) is called only on deny or cancel; on grant
                            // the anchor goes to the dialog instead.
                            anchor.setEnabled(true);
                        }

                        @Override
                        public void onGranted() {
                            PermissionManager.getInstance().getRequester().removeListener(this);
                            showCalendarDialog();
                        }

                        @Override
                        public void onCancelled() {
                            PermissionManager.getInstance().getRequester().removeListener(this);
                            anchor.setEnabled(true);
                        }

                        // Tells the user the event already exists, or asks before adding it to the calendar
                        private void showCalendarDialog() {
                            CalendarHelper kit = new CalendarHelper();
                            String desc = "";
                            // Duration must look like "start - end", for example "09:00 - 10:00"
                            // gives "09:00" and "10:00"; without a dash, index 1 throws. Dashes in
                            // the formatted date become slashes for CalendarHelper.
                            if (kit.hasEvent(holder.itemView.getContext(), appointment.getCourseName(), desc,
                                    DateUtils.format(appointment.getDate().getTime(), DateUtils.DATE_FORMAT).replace("-", "/"), appointment.getDuration().split("-")[0].trim(), appointment.getDuration().split("-")[1].trim())) {
                                final HintDialogFragment existDialog = new HintDialogFragment();
                                existDialog.setAnchorView(anchor);
                                existDialog.setContent(holder.itemView.getContext().getResources().getString(R.string.fragment_cancel_add_google_calendar_exist_context));
                                // Confirm only closes the dialog, since the event already exists.
                                DialogButton confirmButton = new DialogButton(holder.itemView.getContext().getResources().getString(R.string.default_text_confirm), 0, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        existDialog.dismiss();
                                    }
                                });
                                confirmButton.setTextColor(Color.parseColor(AppConfig.themeColor));
                                existDialog.setButton("CONFIRM", confirmButton);
                                existDialog.show(fragmentManager, "ListAdapter_MyAppointment_Record");
                            } else {

                                final WarnDialogFragment addDialog = new WarnDialogFragment();
                                addDialog.setAnchorView(anchor);
                                addDialog.setContent(holder.itemView.getContext().getResources().getString(R.string.fragment_cancel_add_google_calendar_context));

                                DialogButton confirmButton = new DialogButton(holder.itemView.getContext().getResources().getString(R.string.default_text_determine), 0, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The event values are rebuilt here with the same parsing
                                        // used in the hasEvent check above, so both steps see the
                                        // same title, date and times.
                                        addDialog.dismiss();
                                        String title = appointment.getCourseName();
                                        String monthAndDayString = DateUtils.format(appointment.getDate().getTime(), DateUtils.DATE_FORMAT).replace("-", "/");
                                        String startTime = appointment.getDuration().split("-")[0].trim();
                                        String endTime = appointment.getDuration().split("-")[1].trim();

                                        // An empty note is passed as null instead of "", so the
                                        // event gets no remark.
                                        String remarkString = null;
                                        if (!TextUtils.isEmpty(appointment.getNote())) {
                                            remarkString = appointment.getNote();
                                        }
                                        // Any failure while adding the event shows the failure
                                        // toast instead of crashing; the success toast shows only
                                        // when addEvent returns.
                                        try {
                                            new CalendarHelper().addEvent(holder.itemView.getContext(),
                                                    title,
                                                    "",
                                                    monthAndDayString,
                                                    startTime,
                                                    endTime,
                                                    remarkString);
                                            Toast.makeText(holder.itemView.getContext(), holder.itemView.getContext().getString(R.string.fragment_cancel_add_google_calendar_success), Toast.LENGTH_SHORT).show();
                                        } catch (Exception ex) {
                                            Toast.makeText(holder.itemView.getContext(), holder.itemView.getContext().getString(R.string.fragment_cancel_add_google_calendar_fault), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                });
                                confirmButton.setTextColor(Color.parseColor(AppConfig.themeColor));
                                addDialog.putButton("CONFIRM", confirmButton);
                                DialogButton cancelButton = new DialogButton(holder.itemView.getContext().getResources().getString(R.string.default_text_cancel));
                                cancelButton.setTextColor(Color.parseColor(AppConfig.themeColor));
                                addDialog.putButton("CANCEL", cancelButton);
                                addDialog.show(fragmentManager, "ListAdapter_MyAppointment_Record");

                            }
                        }
                    });
                    PermissionManager.getInstance().requestCalendarPermission();
                }
            });
        }

        holder.conflictTag.setText(appointment.getConflictTag());
        // Hidden when the text is null or empty, so setting null above leaves nothing visible.
        holder.conflictTag.setVisibility(TextUtils.isEmpty(appointment.getConflictTag()) ? View.GONE : View.VISIBLE);

        holder.tag.setVisibility(View.GONE);
        if (appointment.getTag() != null) {
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setText(appointment.getTag().getText());
            holder.tag.setClickable(false);
            // The same color is passed for both colors of the rounded background, giving a
            // single-color rounded tag with radius 40.
            ViewUtils.setBackground(holder.tag, DrawableUtils.createRoundRect(40, appointment.getTag().getColor2(), appointment.getTag().getColor2()));
        }

        // With no image the thumbnail is left as it is, so a recycled row may still show the
        // previous image.
        if (appointment.getImage() != null) {
            // -1 means no local resource, so the URI is loaded instead. ImageSource defaults
            // resourceId to -1, so a source built from a URI always takes that path unless
            // resourceId is set afterwards.
            if (appointment.getImage().getResourceId() != -1) {
                holder.thumbnail.setImageResource(appointment.getImage().getResourceId());
            } else {
                holder.thumbnail.setImageURI(appointment.getImage().getUri());
            }
        }

        holder.startTime.setText(appointment.getStartTime());
        holder.courseName.setText(appointment.getCourseName());
        holder.teacherName.setText(appointment.getTeacherName());
        holder.duration.setText(appointment.getDuration());
        holder.classroom.setText(appointment.getClassroom());
        holder.payMethod.setText(appointment.getPayMethod());
        holder.courseType.setText(appointment.getCourseType());
        holder.store.setText(appointment.getStore());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handled by the subclass; the listener captures this appointment, so a recycled
                // row always reports what it is showing now.
                onItemClick(appointment);
            }
        });
    }

    /**
     * One row's data. Every field except bookingId is optional, but the calendar action needs date
     * and a duration of the form "start-end".
     */
    public static class Appointment {

        private String bookingId;
        private String startTime;
        private String courseName;
        /**
         * A null conflict tag hides the conflict label.
         */
        private String conflictTag = null;
        private String teacherName;
        private String duration;
        private String classroom;
        private String payMethod;
        private String courseType;
        private Calendar date;
        private ImageSource image;
        private Tag tag;
        private String store;
        private String note;

        public Appointment(String bookingId) {
            this.bookingId = bookingId;
        }

        public void setStore(String store) {
            this.store = store;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getBookingId() {
            return bookingId;
        }

        public Calendar getDate() {
            return date;
        }

        public String getClassroom() {
            return classroom;
        }

        public String getConflictTag() {
            return conflictTag;
        }

        public String getPayMethod() {
            return payMethod;
        }

        public String getDuration() {
            return duration;
        }

        public ImageSource getImage() {
            return image;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getStartTime() {
            return startTime;
        }

        public Tag getTag() {
            return tag;
        }

        public String getCourseType() {
            return courseType;
        }

        public void setDate(Calendar date) {
            this.date = date;
        }

        public void setClassroom(String classroom) {
            this.classroom = classroom;
        }

        public void setConflictTag(String conflictTag) {
            this.conflictTag = conflictTag;
        }

        public void setPayMethod(String payMethod) {
            this.payMethod = payMethod;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setImage(ImageSource image) {
            this.image = image;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        /**
         * Stored as the note that becomes the calendar event's remark.
         */
        public void setRemark(String note) {
            this.note = note;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setTag(Tag tag) {
            this.tag = tag;
        }

        public void setCourseType(String courseType) {
            this.courseType = courseType;
        }

        // Accepted but not stored
        public void setDescription(String description) {}

        public String getNote() {
            return note;
        }

        public String getStore() {
            return store;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public static class ImageSource {
            /**
             * -1 marks no local drawable; only the uri is used then.
             */
            public int resourceId = -1;
            public String uri;

            public ImageSource(String uri) {
                this.uri = uri;
            }

            public int getResourceId() {
                return resourceId;
            }

            public String getUri() {
                return uri;
            }
        }

        public static class Tag {
            public String text;
            public int color;

            /**
             * Returns color, used both as fill and as stroke of the tag background.
             */
            public int getColor2() {
                return color;
            }

            public String getText() {
                return text;
            }

            public void setColor(int color) {
                this.color = color;
            }

            public void setText(String text) {
                this.text = text;
            }

        }

    }

    /**
     * Inner class, not static, so each holder keeps a reference to its adapter.
     */
    public class AppointmentViewHolder extends RecyclerView.ViewHolder {

        private TextView startTime;
        private TextView courseName;
        private TextView conflictTag;
        private TextView teacherName;
        private TextView duration;
        private TextView classroom;
        private TextView payMethod;
        private SimpleDraweeView thumbnail;
        private TextView courseType;
        private TextView tag;
        private TextView store;
        private ImageView calendarIcon;

        public AppointmentViewHolder(View itemView) {
            super(itemView);

            thumbnail = ((SimpleDraweeView) itemView.findViewById(R.id.item_thumbnailURL));
            startTime = (TextView) itemView.findViewById(R.id.item_startTime);
            courseName = itemView.findViewById(R.id.item_courseName);

            calendarIcon = (ImageView) itemView.findViewById(R.id.item_calendar_image);
            // The disabled state gets the fixed disable tint and every other state the theme
            // color, so calendarIcon.setEnabled(false) shows it greyed out.
            ViewUtils.setImageTint(calendarIcon, DrawableUtils.createColorStateList(itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));

            tag = itemView.findViewById(R.id.item_tag);
            teacherName = itemView.findViewById(R.id.item_teacherName);
            duration = (TextView) itemView.findViewById(R.id.item_duration);
            classroom = (TextView) itemView.findViewById(R.id.item_classroom);
            payMethod = (TextView) itemView.findViewById(R.id.item_coursePayMethod);
            courseType = itemView.findViewById(R.id.item_course_type);
            store = itemView.findViewById(R.id.item_store);
            conflictTag = (TextView) itemView.findViewById(R.id.course_conflict_tag);
        }

    }

}
