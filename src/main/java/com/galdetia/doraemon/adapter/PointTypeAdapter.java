/*
 * Lists payment point options and tracks one selected index, reporting the selection to the
 * subclass's onItemClick from BookingItemProvider. setPoints, used by both the constructor and
 * setItems, replaces a null list with an empty one, resets the selection to index 0, and
 * immediately reports the first entry if there is one. Null entries render as a hint row instead
 * of a point row. An empty list hands everything to the VerticalEmptyAdapter empty-state row.
 * Tapping a row logs an analytics event, moves the selection, redraws every row and reports the
 * tapped point.
 */
package com.galdetia.doraemon.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.base.BookingItemProvider;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse.BookingCountToPointListBean;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.List;

public abstract class PointTypeAdapter extends VerticalEmptyAdapter implements BookingItemProvider<BookingCountToPointListBean.PointListBean> {

    /**
     * Never null after setPoints; null entries inside it stand for hint rows.
     */
    private List<BookingCountToPointListBean.PointListBean> points;
    /**
     * An index into points, not an item reference. It is reset to 0 whenever the list is replaced.
     */
    private int selectedIndex = 0;

    public PointTypeAdapter(List<BookingCountToPointListBean.PointListBean> points) {
        setPoints(points);
    }

    // =============================================================================================
    // private methods
    // =============================================================================================
    private void setPoints(List<BookingCountToPointListBean.PointListBean> delegate) {
        this.points = delegate;
        if (this.points == null) {
            this.points = new ArrayList<>();
        }
        selectedIndex = 0;
        if (!this.points.isEmpty()) {
            // This also runs from the constructor, so a subclass's onItemClick is called before
            // that subclass's own constructor body has run. If the first entry is a null hint
            // entry, null is what gets reported.
            onItemClick(points.get(selectedIndex));
        }
    }

    private void bindHintView(final HintViewHolder holder, int position) {

        // The hint text comes from a fixed string resource; the position is not used.
        holder.hintText.setText(holder.itemView.getContext().getString(R.string.fragment_coursepay_custom_pay_hint));
    }

    private void bindPointView(final PayMethodViewHolder holder, final int position) {

        final BookingCountToPointListBean.PointListBean point = points.get(position);

        holder.nameView.setText(point.getPointName());
        holder.costView.setText(point.getPointCost());
        holder.descriptionView.setText(point.getDescription());

        // The selected row shows its check icon (others use INVISIBLE, not GONE, so the layout
        // keeps its space). It is also marked selected and disabled, so it cannot be tapped again.
        // The holder's color state lists follow these two states.
        holder.selectedIconView.setVisibility(selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setSelected(selectedIndex == position);
        holder.itemView.setEnabled(selectedIndex != position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged on every tap before the selection changes.
                AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.Checkout_PaymentTypeList);
                // position is the bind-time position captured by the listener.
                // notifyDataSetChanged rebinds every row, so the previously selected row loses its
                // icon and becomes enabled again.
                selectedIndex = position;
                notifyDataSetChanged();

                // Reported after the redraw is requested, with the tapped item rather than a
                // lookup by index.
                onItemClick(point);
            }
        });
    }

    // =============================================================================================
    // Overrides
    // =============================================================================================
    @Override
    public int getItemCount() {
        if (points.isEmpty()) {
            return super.getItemCount();
        }
        return points.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (points.isEmpty()) {
            return super.getItemViewType(position);
        }
        // A null entry marks a hint row. For example, [pointA, null] gives a course-pay row
        // followed by a hint row.
        if (points.get(position) == null) {
            return R.layout.item_hint;
        }
        return R.layout.item_course_pay;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (points.isEmpty()) {
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            // The empty-state message here is the no-data string for payments, pushed to the base
            // class before it binds.
            setText(holder.itemView.getContext().getString(R.string.fragment_coursepay_nodata));
            super.onBindViewHolder(holder, position);

        } else {
            switch (getItemViewType(position)) {
                case R.layout.item_course_pay:
                    bindPointView((PayMethodViewHolder) holder, position);
                    break;
                case R.layout.item_hint:
                    bindHintView((HintViewHolder) holder, position);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (points.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Any view type other than item_course_pay, including item_hint, gets a HintViewHolder.
        if (viewType != R.layout.item_course_pay) {
            return new HintViewHolder(itemView);
        }
        return new PayMethodViewHolder(itemView);
    }

    // =============================================================================================
    // public methods
    // =============================================================================================
    public void setItems(List<BookingCountToPointListBean.PointListBean> points) {
        // setPoints reports the new first item before the rows are redrawn.
        setPoints(points);
        notifyDataSetChanged();
    }

    // =============================================================================================
    // inner classes
    // =============================================================================================
    public class PayMethodViewHolder extends RecyclerView.ViewHolder {

        private ImageView selectedIconView;
        private TextView nameView;
        private TextView costView;
        private TextView descriptionView;

        public PayMethodViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textview_name);
            // The text colors are a ColorStateList built from five colors, so they follow the
            // selected and enabled states set in bindPointView. One entry is the view's default
            // text color with its alpha set to 80 of 255, about 31% opacity.
            nameView.setTextColor(DrawableUtils.createColorStateList(itemView.getContext().getResources().getColor(R.color.color_textView_disable),
                    ColorUtils.setAlphaComponent(nameView.getTextColors().getDefaultColor(), 80),
                    Color.parseColor(AppConfig.themeColor),
                    0,
                    itemView.getContext().getResources().getColor(R.color.color_textView_content)));

            costView = itemView.findViewById(R.id.textview_cost);
            costView.setTextColor(DrawableUtils.createColorStateList(itemView.getContext().getResources().getColor(R.color.color_textView_disable),
                    ColorUtils.setAlphaComponent(costView.getTextColors().getDefaultColor(), 80),
                    Color.parseColor(AppConfig.themeColor),
                    0,
                    itemView.getContext().getResources().getColor(R.color.color_textView_content)));

            descriptionView = itemView.findViewById(R.id.textview_description);
            // Same pattern as the name and cost views, but using the sub-content color instead of
            // the content color.
            descriptionView.setTextColor(DrawableUtils.createColorStateList(itemView.getContext().getResources().getColor(R.color.color_textView_disable),
                    ColorUtils.setAlphaComponent(descriptionView.getTextColors().getDefaultColor(), 80),
                    Color.parseColor(AppConfig.themeColor),
                    0,
                    itemView.getContext().getResources().getColor(R.color.color_textView_sub_content)));

            selectedIconView = itemView.findViewById(R.id.img_selected);
            // The icon tint uses the theme color for every entry except the first, which is
            // color_icon_disable_tint.
            ViewUtils.setImageTint(selectedIconView,
                    DrawableUtils.createColorStateList(itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint),
                            Color.parseColor(AppConfig.themeColor),
                            Color.parseColor(AppConfig.themeColor),
                            Color.parseColor(AppConfig.themeColor),
                            Color.parseColor(AppConfig.themeColor)));
            // The cast expects the icon's current background to be a GradientDrawable. Its fill
            // becomes the theme color at alpha 50 of 255, about 20% opacity.
            GradientDrawable backgroundDrawable = (GradientDrawable) selectedIconView.getBackground().getCurrent();
            backgroundDrawable.setColor(ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.themeColor), 50));
        }
    }

    public class HintViewHolder extends RecyclerView.ViewHolder {

        private TextView hintText;

        public HintViewHolder(View itemView) {
            super(itemView);
            hintText = itemView.findViewById(R.id.hint_text);
        }
    }
}
