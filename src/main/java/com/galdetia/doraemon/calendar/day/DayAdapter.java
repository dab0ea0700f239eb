/*
 * Renders one month's days as a seven-column grid and marks each day cell as activated, enabled or
 * selected from key lists that the owner hands in. When there are no days it falls back to the
 * base adapter's empty layout. The count, view-type, attach, create and bind overrides all branch
 * on whether the day list is empty, so the list must be set before the adapter is attached. The
 * state lists are kept by reference, so an owner that edits them and then rebinds sees the change.
 * Clicks go to onDayClick, and clickSelected replays a click on the cell whose key matched this
 * adapter's key.
 */
package com.galdetia.doraemon.calendar.day;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.util.calendar.CalendarDay;
import com.galdetia.doraemon.util.calendar.SelectableAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class DayAdapter<S extends CalendarDay> extends VerticalEmptyAdapter implements SelectableAdapter {

	/**
	 * Day key that bindDay compares against each cell; the matching cell gets its text activated
	 * and becomes the target of clickSelected.
	 */
	private String key;
	private List<S> items = new ArrayList<>();
	/**
	 * The text color and background are read only in the DayHolder constructor, so changing them
	 * after holders exist leaves those cells as they are.
	 */
	public ColorStateList textColor;
	public Drawable background2;
	/**
	 * The selected and disabled lists are matched against the raw day key, while the activated
	 * list is matched against the key with slashes turned into dashes.
	 */
	private List<String> selectedItems = new ArrayList<>();
	private List<String> activatedItems = new ArrayList<>();
	private List<String> disabledItems = new ArrayList<>();
	/**
	 * Holder most recently bound with the matching key; because holders are recycled, it may later
	 * show another day.
	 */
	private RecyclerView.ViewHolder activeHolder;

	public DayAdapter(String key, ArrayList<S> items) {
		this.key   = key;
		this.items = items;
	}

	private void bindDay(final DayHolder holder, int position) {
		final CalendarDay day = items.get(position);
		if (day != null) {
			// The tag is set only on the first bind, so a recycled holder keeps the key of the
			// first day it showed.
			if (holder.itemView.getTag() == null) {
				holder.itemView.setTag(day.getKey());
			}
			holder.background.setActivated(
				!activatedItems.isEmpty() && activatedItems.contains(day.getKey().replace("/", "-")));
			holder.dayText.setText(day.getText());
			holder.dayText.setActivated(day.getKey().equals(key));
			if (holder.dayText.isActivated()) {
				// Rebinding the matching day replaces any earlier holder, so clickSelected always
				// clicks the most recent one.
				activeHolder = holder;
			}
			holder.background.setEnabled(
				disabledItems.isEmpty() || !disabledItems.contains(day.getKey()));
			holder.dayText.setEnabled(disabledItems.isEmpty() || !disabledItems.contains(day.getKey()));
			holder.itemView.setEnabled(disabledItems.isEmpty() || !disabledItems.contains(day.getKey()));
			holder.itemView.setSelected(selectedItems.contains(day.getKey()));
			// A new listener is attached on each bind so that it captures the day now shown, not
			// the day this holder first held.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					onDayClick(holder, (S) day, true);
				}
			});
		} else {
			// A null entry becomes a blank cell that is not activated, not selected and disabled.
			holder.background.setActivated(false);
			holder.dayText.setText(null);
			holder.dayText.setActivated(false);
			holder.itemView.setSelected(false);
			holder.itemView.setEnabled(false);
		}
	}

	@Override public int getItemCount() {
		// When there are no days, the base adapter's count for its empty view is used instead.
		return items.isEmpty() ? super.getItemCount() : items.size();
	}

	@Override public int getItemViewType(int position) {
		return items.isEmpty() ? R.layout.item_empty : R.layout.item_calendar_textview;
	}

	@Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		if (items.isEmpty()) {
			super.onAttachedToRecyclerView(recyclerView);
		} else {
			// Seven columns make each row one week, with days laid out in list order.
			GridLayoutManager layoutManager =
				new GridLayoutManager(recyclerView.getContext(), 7, GridLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(layoutManager);
		}
	}

	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (items.isEmpty()) {
			super.onBindViewHolder(holder, position);
		} else {
			bindDay((DayHolder) holder, position);
		}
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (items.isEmpty()) {
			return super.onCreateViewHolder(parent, viewType);
		} else {
			// The view type is the layout resource id, so it is inflated directly.
			View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
			return new DayHolder(view);
		}
	}

	public List<String> getSelectedItems() {
		return selectedItems;
	}

	public void setBackground(Drawable background) {
		this.background2 = background;
	}

	public void setTextColor(ColorStateList textColor) {
		this.textColor = textColor;
	}

	public void setSelectedItems(List<String> selectedItems) {
		// Null is ignored and the previous list is kept; a non-null list is stored as is, so later
		// edits by the caller are seen on the next bind.
		if (selectedItems == null) {
			return;
		}
		this.selectedItems = selectedItems;
	}

	public void setDisabledItems(List<String> disabledItems) {
		if (disabledItems == null) {
			return;
		}
		this.disabledItems = disabledItems;
	}

	public void setActivatedItems(List<String> items) {
		if (items == null) {
			return;
		}
		this.activatedItems = items;
	}

	public void clickSelected() {
		// Does nothing until a cell matching the key has been bound.
		if (activeHolder == null) {
			return;
		}
		activeHolder.itemView.performClick();
	}

	public class DayHolder extends RecyclerView.ViewHolder {
		private TextView      dayText;
		private FrameLayout background;

		public DayHolder(View itemView) {
			super(itemView);
			background = (FrameLayout) itemView.findViewById(R.id.background);
			if (background2 != null) {
				// Each cell gets its own drawable from the shared constant state, so state changes
				// on one cell do not show on the others.
				ViewUtils
					.setBackground(background, background2.getConstantState().newDrawable());
			}
			dayText = (TextView) itemView.findViewById(R.id.day);
			if (textColor != null) {
				dayText.setTextColor(textColor);
			}
		}
	}
}
