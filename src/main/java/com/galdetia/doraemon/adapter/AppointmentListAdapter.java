/*
 * Abstract RecyclerView adapter that shows bookings below one header row. Position 0 is always the
 * header and position n maps to booking n-1, so the row count is the booking count plus one, or
 * zero when there are none. The view type is the layout resource id itself, which
 * onCreateViewHolder inflates directly. Each row's cancel control calls onItemClick from
 * BookingItemProvider with that row's booking.
 */
package com.galdetia.doraemon.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseInfoResponse;
import com.galdetia.doraemon.adapter.base.BookingItemProvider;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AppointmentListAdapter extends VerticalEmptyAdapter implements BookingItemProvider<EveryWeekCourseInfoResponse.BookingListBean> {

    /**
     * Replaced wholesale by the constructor and setBookings and held by reference; it must not be
     * null, since getItemCount calls isEmpty on it.
     */
    private List<EveryWeekCourseInfoResponse.BookingListBean> bookings = new ArrayList<>();

    public AppointmentListAdapter(List<EveryWeekCourseInfoResponse.BookingListBean> bookings) {
        this.bookings = bookings;
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so the header is hidden too; e.g. 3 bookings give 4 rows,
        // the header plus three children.
        if(this.bookings.isEmpty() == true) {
            return 0;
        }
        return this.bookings.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return R.layout.item_course_appointment_header;
        }
        return R.layout.item_course_appointment_child;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the layout id; onCreateViewHolder built the holder for that same id, so
        // each cast matches its type.
        switch(this.getItemViewType(position)) {
            case R.layout.item_course_appointment_child:
                bindAppointmentItem((AppointmentViewHolder)holder, position);
                break;
            case R.layout.item_course_appointment_header:
                bindHeaderItem((HeaderViewHolder)holder, position);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch(viewType) {
            case R.layout.item_course_appointment_header:
                return new HeaderViewHolder(view);
            case R.layout.item_course_appointment_child:
            default:
                return new AppointmentViewHolder(view);
        }
    }

    @Override
    protected boolean hasDivider() {
        return false;
    }

    public void bindAppointmentItem(AppointmentViewHolder holder, int position) {
        // Shift by one for the header: position 1 reads bookings index 0, and position 3 reads
        // index 2.
        EveryWeekCourseInfoResponse.BookingListBean booking = this.bookings.get(position - 1);
        holder.peopleText.setText(booking.getLeft());
        holder.ticketText.setText(booking.getRight());
        holder.descriptionText.setText(
                holder.itemView
                        .getContext()
                        .getString(R.string.fragment_courseinfo_appointment_booking_time, booking.getBookingTime())
        );
        // The theme colour string from AppConfig is parsed again on every bind.
        holder.cancelButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this row's booking at bind time; rebinding a recycled
                // holder replaces it with the new row's booking.
                onItemClick(booking);
            }
        });
    }

    public void bindHeaderItem(HeaderViewHolder holder, int position) {
        //nothing to bind
    }

    /**
     * Swaps in the new list and redraws every row; there is no diffing, so any change rebinds all
     * rows.
     */
    public void setBookings(List<EveryWeekCourseInfoResponse.BookingListBean> bookings) {
        this.bookings = bookings;
        this.notifyDataSetChanged();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            TextView titleView = (TextView)itemView.findViewById(R.id.textview_appointment_title);
        }
    }

    public class AppointmentViewHolder extends RecyclerView.ViewHolder {
        private TextView peopleText;
        private TextView ticketText;
        private TextView cancelButton;
        private TextView descriptionText;

        public AppointmentViewHolder(@NonNull View itemView) {
            super(itemView);
            peopleText = itemView.findViewById(R.id.txt_appointment_people);
            ticketText = itemView.findViewById(R.id.txt_appointment_ticket);
            cancelButton = itemView.findViewById(R.id.txt_appointment_cancel);
            // The stroked background is built once per holder from the theme colour and the
            // disabled-background colour, not on each bind.
            ViewUtils.setBackground(cancelButton, DrawableUtils.createStrokedDrawable(10, 2, Color
                    .parseColor(AppConfig.themeColor),
                    itemView.getContext().getResources().getColor(R.color.color_disable_background)));
            descriptionText = itemView.findViewById(R.id.txt_appointment_description);
        }
    }
}
