/*
 * Renders a vertical RecyclerView whose single row is a screen-wide empty-state view with an icon,
 * a message and a button. It also serves as the base that list adapters fall back to when they
 * have no data. Attaching sets a vertical LinearLayoutManager and, unless hasDivider is overridden
 * to return false, adds a divider decoration. The setters only store values, and bindEmptyView
 * reads them when the row is bound, so they must be called before binding or followed by a
 * refresh. Subclasses override the count, view type and holder callbacks and call super for the
 * empty case.
 */
package com.galdetia.doraemon.adapter.base;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.calendar.ViewUtils;

/**
 * 垂直RecyclerView的空白数据显示Adapter
 *
 */
public class VerticalEmptyAdapter extends BaseCalendarAdapter {
    private Drawable icon;
    private String text;
    private String buttonText;
    /**
     * Defaults to 0, which equals View.VISIBLE, so the button shows until setButtonVisibility says
     * otherwise.
     */
    private int buttonVisibility;
    private View.OnClickListener buttonClickListener;
    private StateListDrawable background;
    /**
     * Shared by every bind; when unset, the first bind fills it from the message's colors.
     */
    private ColorStateList textColors;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Replaces any layout manager set earlier on the RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        if (hasDivider()) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
            // The default divider drawable is set first and replaced below only when a subclass
            // returns an id other than -1 from getDividerResId.
            dividerItemDecoration.setDrawable(recyclerView.getContext().getResources().getDrawable(R.drawable.shape_default_recycler_view_divider_line));
            if (getDividerResId() != -1) {
                dividerItemDecoration.setDrawable(recyclerView.getContext().getResources().getDrawable(getDividerResId()));
            }
            recyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    /**
     * If use Divider,default is true.
     *
     * @return true has divider, otherwise false
     */
    protected boolean hasDivider() {
        return true;
    }

    /**
     * If has divider,default is  -1.
     *
     * @return -1 or R.drawable.id_divider
     */
    protected int getDividerResId() {
        return -1;
    }

    @Override
    public int getItemCount() {
        // Exactly one row. Subclasses with data override this and call super only when they are
        // empty.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_empty;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == R.layout.item_empty) {
            // 空白View占满整个屏幕宽度
            view = LayoutInflater.from(MainActivity.appContext).inflate(R.layout.item_empty, parent, false);
            // Width comes from the system display metrics in pixels rather than from the parent,
            // and height matches the parent.
            view.setLayoutParams(new RecyclerView.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, RecyclerView.LayoutParams.MATCH_PARENT));
        } else {
            // Reached only when a subclass returns another layout id, which is still wrapped in a
            // VerticalEmptyViewHolder.
            view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        }
        return new VerticalEmptyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VerticalEmptyViewHolder viewHolder = (VerticalEmptyViewHolder) holder;
        bindEmptyView(viewHolder, position);
    }

    public void bindEmptyView(VerticalEmptyViewHolder holder, int position) {
        holder.emptyText.setText(text);
        // The 16 px gap between icon and text applies only when text is non-empty; with null or ""
        // it is 0.
        holder.emptyText.setCompoundDrawablePadding(TextUtils.isEmpty(text) ? 0 : 16);
        // With a null icon the existing compound drawables stay, including one from an earlier
        // bind of a recycled view.
        if (icon != null) {
            holder.emptyText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
        holder.emptyButton.setText(buttonText);
        // The button takes the message's colors unless setTextColors stored others first; once
        // filled, the field is reused by later binds.
        if (textColors == null) {
            textColors = holder.emptyText.getTextColors();
        }
        holder.emptyButton.setTextColor(textColors);
        ViewUtils.setBackground(holder.emptyButton, background);
        holder.emptyButton.setVisibility(buttonVisibility);
        holder.emptyButton.setOnClickListener(buttonClickListener);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setButtonText(String text) {
        this.buttonText = text;
    }

    public void setButtonVisibility(int visibility) {
        // Expects View.VISIBLE, View.INVISIBLE or View.GONE, and is applied at the next bind.
        this.buttonVisibility = visibility;
    }

    public void setButtonClickListener(View.OnClickListener onClickListener) {
        // A null listener leaves the button without a click handler after the next bind.
        this.buttonClickListener = onClickListener;
    }

    public void setBackground(StateListDrawable drawable) {
        this.background = drawable;
    }

    public void setTextColors(ColorStateList textColors) {
        this.textColors = textColors;
    }

    public class VerticalEmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyText;
        private Button emptyButton;

        public VerticalEmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = (TextView) itemView.findViewById(R.id.empty_text);
            emptyButton = (Button) itemView.findViewById(R.id.empty_button);
        }
    }
}
