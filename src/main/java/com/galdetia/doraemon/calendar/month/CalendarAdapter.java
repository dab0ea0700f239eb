/*
 * Pages horizontally through months, one page per key in the calendar config, and each page holds
 * a nested DayAdapter grid of that month's days. Activated, disabled and selected day keys are
 * stored in maps keyed by month, and the same list objects are handed to each month's DayAdapter.
 * A Handler created on attach runs the scrolling work: jumping to the current month, stepping by
 * one, scrolling to the target month and then clicking its matched day, and resizing the pager to
 * the snapped page when scrolling stops. The config is loaded from CalendarCache by key; if none
 * is found, a one-month range for today is built and cached.
 */
package com.galdetia.doraemon.calendar.month;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.base.BaseCalendarAdapter;
import com.galdetia.doraemon.calendar.day.DayAdapter;
import com.galdetia.doraemon.data.cache.CalendarCache;
import com.galdetia.doraemon.calendar.DateUtils;
import com.galdetia.doraemon.util.calendar.CalendarConfig;
import com.galdetia.doraemon.util.calendar.CalendarDay;
import com.galdetia.doraemon.util.calendar.DateSelectListener;
import com.galdetia.doraemon.util.calendar.DayClickListener;
import com.galdetia.doraemon.widget.recycler.snap.CalendarEventListener;
import com.galdetia.doraemon.widget.recycler.snap.listener.CalendarScrollListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public final class CalendarAdapter extends BaseCalendarAdapter implements CalendarEventListener {

	/**
	 * Makes each fling stop on a single month page; the scroll listener shares it.
	 */
	private PagerSnapHelper snapHelper = new PagerSnapHelper();
	private CalendarScrollListener scrollListener = new CalendarScrollListener(snapHelper, this) {
		@Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// Each time scrolling stops, -1 falls into the handler's default case and resizes the
			// pager; if the stop ends a target scroll begun by message 3, message 4 then clicks
			// the target day.
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				handler.sendEmptyMessage(-1);
				if (!scrolling) {
					return;
				}
				handler.sendEmptyMessage(4);
			}
		}


		@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
		}
	};

	private Handler handler;
	/**
	 * One DayAdapter per month key, built on first bind and reused, so day state survives page
	 * recycling; setRange clears this map.
	 */
	private HashMap<String, DayAdapter<CalendarDay>> dayAdapters      = new HashMap<>();
	/**
	 * For each month key, maps a day key to the day holder marked selected, so selection flags can
	 * be cleared later without rebinding.
	 */
	private HashMap<String, HashMap<String, RecyclerView.ViewHolder>> dayHolders       = new HashMap<>();
	private HashMap<String, List<String>> activatedDates =
		new HashMap<>();
	private HashMap<String, List<String>> disabledDates  =
		new HashMap<>();
	private HashMap<String, List<String>> selectedDates  =
		new HashMap<>();
	private ColorStateList                dayTextColor;
	private Drawable                      dayBackground;
	/**
	 * Picks the selection mode: true toggles many days, while false keeps a single day and queues
	 * a scroll to the target month on attach.
	 */
	private boolean           scrollEnabled = true;
	private CalendarConfig            calendarData;
	/**
	 * Set by message 3 and cleared by message 4, so an idle scroll clicks the target day only
	 * after a target scroll.
	 */
	private boolean           scrolling     = false;
	private DateSelectListener        dateListener;
	private DayClickListener itemClickListener;

	private CalendarAdapter() {
		dayAdapters.clear();
		dayHolders.clear();
		activatedDates.clear();
		disabledDates.clear();
		selectedDates.clear();
	}

	private void bindMonth(final MonthHolder holder, int position) {
		final String key = calendarData.getKeys().get(position);
		if (holder.itemView.getTag() == null) {
			holder.itemView.setTag(key);
		}
		if (!dayAdapters.containsKey(key)) {
			// The day grid is keyed by today's date in the title pattern, so the day whose key
			// equals that text is the one activated and the one clickSelected clicks.
			DayAdapter<CalendarDay> adapter =
				new DayAdapter<CalendarDay>(getDefaultTitle(), (ArrayList<CalendarDay>) calendarData.getDayMap().get(key)) {
					@Override
					public void onDayClick(final RecyclerView.ViewHolder dayHolder, final CalendarDay day, boolean scroll) {
						// A click in a page other than the current position sends message 0, which
						// scrolls back to the current position and reports it.
						if (position != calendarData.getCurrentPosition()) {
							CalendarAdapter.this.handler.sendEmptyMessage(0);
						}
						if (!selectedDates.containsKey(key)) {
							selectedDates.put(key, new ArrayList<String>());
							setSelectedItems(selectedDates.get(key));
						}
						// Single-select mode clears the selected flag on every tracked holder in
						// every month, then records only this day for this month.
						if (!isScrollEnabled()) {
							for (String dateKey : selectedDates.keySet()) {
								for (RecyclerView.ViewHolder d0 : dayHolders.get(dateKey).values()) {
									if (d0.getAdapterPosition() == -1 && d0.getAdapterPosition() != -1) {
										final RecyclerView.ViewHolder realDay =
											holder.recyclerView.findViewHolderForLayoutPosition(d0.getLayoutPosition());
										realDay.itemView.setSelected(false);
									} else {
										d0.itemView.setSelected(false);
									}
								}
							}
							dayHolder.itemView.setSelected(true);
							dayHolders.get(key).clear();
							dayHolders.get(key).put(day.getKey(), dayHolder);
							selectedDates.get(key).clear();
							selectedDates.get(key).add(day.getKey());
						} else {
							if (dayHolders.get(key).containsKey(day.getKey())) {
								dayHolders.get(key).remove(day.getKey());
							} else {
								dayHolders.get(key).put(day.getKey(), dayHolder);
							}
							if (selectedDates.get(key).contains(day.getKey())) {
								selectedDates.get(key).remove(day.getKey());
							} else {
								selectedDates.get(key).add(day.getKey());
							}
							dayHolder.itemView.setSelected(!dayHolder.itemView.isSelected());
						}
						// The listener hears only clicks made with scroll set; the day grid's own
						// cell clicks always pass true.
						if (scroll && dateListener != null) {
							dateListener.onDateSelected(day.getYear(), day.getMonth(), day.getDay(), day.getText(),
								day.getKey());
						}
					}
				};

			if (!dayHolders.containsKey(key)) {
				dayHolders.put(key, new HashMap<String, RecyclerView.ViewHolder>());
			}

			// Creating each list before handing it over makes the adapter and these maps share one
			// list object per month.
			if (!activatedDates.containsKey(key)) {
				activatedDates.put(key, new ArrayList<String>());
			}
			adapter.setActivatedItems(activatedDates.get(key));

			if (!disabledDates.containsKey(key)) {
				disabledDates.put(key, new ArrayList<String>());
			}
			adapter.setDisabledItems(disabledDates.get(key));

			if (!selectedDates.containsKey(key)) {
				selectedDates.put(key, new ArrayList<String>());
			}
			adapter.setSelectedItems(selectedDates.get(key));

			adapter.setTextColor(dayTextColor);
			adapter.setBackground(dayBackground);

			dayAdapters.put(key, adapter);

			holder.recyclerView.setAdapter(dayAdapters.get(key));

			holder.recyclerView.setAdapter(dayAdapters.get(key));
		} else {
			// Handing the lists over again picks up lists replaced by setSelectedDates or
			// setDisabledDates since the first bind.
			dayAdapters.get(key).setActivatedItems(activatedDates.get(key));
			dayAdapters.get(key).setSelectedItems(selectedDates.get(key));
			dayAdapters.get(key).setDisabledItems(disabledDates.get(key));
			dayAdapters.get(key).notifyDataSetChanged();
			// The adapter is swapped only when this page was recycled from another month, to avoid
			// resetting a grid that is already correct.
			if (holder.recyclerView.getAdapter() != dayAdapters.get(key)) {
				holder.recyclerView.setAdapter(dayAdapters.get(key));
			}
		}
	}

	public void setDisabledDates(List<String> selectedItems) {
		// Each date is parsed with the input pattern and reformatted with the key pattern to find
		// its month, then grouped under that month. An empty list is ignored and keeps the old
		// state; a null list throws. A non-empty list replaces all earlier months, and the change
		// shows on each month's next bind.
		if (selectedItems.isEmpty()) {
			return;
		}
		disabledDates.clear();
		for (String item : selectedItems) {
			String key = DateUtils.formatDate(DateUtils.parseDate(item, DateUtils.inputPattern), DateUtils.keyPattern);
			if (disabledDates.containsKey(key)) {
				disabledDates.get(key).add(item);
			} else {
				ArrayList<String> dates = new ArrayList<>();
				dates.add(item);
				disabledDates.put(key, dates);
			}
		}
	}

	public void setDateListener(DateSelectListener dateListener) {
		this.dateListener = dateListener;
	}

	public void setItemClickListener(DayClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override public void onDaySelected(int position) {
		// Stores the page as the current month before reporting its calendar and key.
		calendarData.setCurrentPosition(position);
		if (itemClickListener != null) {
			itemClickListener.onDayClick(calendarData.getCalendars().get(position), calendarData.getKeys().get(position),
				position);
		}
	}

	@Override public int getItemCount() {
		return calendarData.getKeys().size();
	}

	@Override public int getItemViewType(int position) {
		return R.layout.item_calendar_recyclerview;
	}

	@Override public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		snapHelper.attachToRecyclerView(recyclerView);
		recyclerView.addOnScrollListener(scrollListener);
		recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL,
			false));
		// 0: jump to the current month, 1/2: previous/next month, 3: scroll to the target month,
		// 4: click the target month's selected day, others: fit the height to the snapped month
		handler = new Handler() {
			@Override public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					default:
						// measure(0, 0) measures the page with no limits, so the pager takes the
						// snapped month's natural height; months with more week rows make it
						// taller.
						final View centerView = snapHelper.findSnapView(recyclerView.getLayoutManager());
						final View childView = recyclerView.findContainingItemView(centerView);
						childView.measure(0, 0);
						ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
						layoutParams.height = childView.getMeasuredHeight();
						recyclerView.setLayoutParams(layoutParams);
						break;
					case 1:
						// Stepping back stops at the first month.
						if (calendarData.getCurrentPosition() <= 0) {
							return;
						}
						recyclerView.smoothScrollToPosition(calendarData.getCurrentPosition() - 1);
						break;
					case 2:
						if (calendarData.getCurrentPosition() >= getItemCount()) {
							return;
						}
						recyclerView.smoothScrollToPosition(calendarData.getCurrentPosition() + 1);
						break;
					case 0:
						recyclerView.scrollToPosition(calendarData.getCurrentPosition());
						onDaySelected(calendarData.getCurrentPosition());
						break;
					case 3:
						scrolling = true;
						// When the target is already current, no scroll happens and message 4 runs
						// at once; otherwise the idle callback sends it because scrolling is now
						// true.
						if (calendarData.getCurrentPosition() != calendarData.getTargetPosition()) {
							recyclerView.smoothScrollToPosition(calendarData.getTargetPosition());
						} else {
							sendEmptyMessage(4);
						}
						break;
					case 4:
						scrolling = false;
						// Clicks the matched day in the target month; this needs that month's
						// adapter, which exists only after its page has been bound.
						dayAdapters.get(calendarData.getKeys().get(calendarData.getTargetPosition())).clickSelected();
						break;
				}
			}
		};
		// The jump to the current month runs 200 ms after attach and, in single-select mode, the
		// target scroll 100 ms after that.
		handler.sendEmptyMessageDelayed(0, 200L);
		if (!isScrollEnabled()) {
			handler.sendEmptyMessageDelayed(3, 300L);
		}
	}

	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindMonth((MonthHolder) holder, position);
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		return new MonthHolder(view);
	}

	@Override public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		// The snap helper and scroll listener are removed; the handler and the month adapters are
		// kept.
		snapHelper.attachToRecyclerView(null);
		recyclerView.removeOnScrollListener(scrollListener);
	}

	public void clearSelections() {
		for (String key : dayAdapters.keySet()) {
			// Each month's selected list is emptied in place, so the shared map entries empty too,
			// and then every page is rebound.
			dayAdapters.get(key).getSelectedItems().clear();
		}
		notifyDataSetChanged();
	}

	public String getDefaultTitle() {
		return DateUtils.formatToday(DateUtils.titlePattern);
	}

	public void scrollToSelected() {
		// The handler exists only after attach, so calling this or the other scroll methods
		// earlier throws.
		handler.sendEmptyMessage(3);
	}

	public void setRange(String key, Calendar min, Calendar max) {
		// Null bounds are ignored. Cached month adapters are dropped so pages are rebuilt for the
		// new months, and the config is cached under the key so a later adapter built with that
		// key reuses it. Nothing is redrawn here.
		if (min == null || max == null) {
			return;
		}
		dayAdapters.clear();
		calendarData =
			new CalendarConfig(min.get(Calendar.YEAR), min.get(Calendar.MONTH), max.get(Calendar.YEAR),
				max.get(Calendar.MONTH), DateUtils.keyPattern);
		CalendarCache.getInstance().put(key, calendarData);
	}

	public boolean isScrollEnabled() {
		return scrollEnabled;
	}

	public void scrollToNext() {
		handler.sendEmptyMessage(2);
	}

	public void scrollToPrevious() {
		handler.sendEmptyMessage(1);
	}

	public void setDayBackground(Drawable dayBackground) {
		this.dayBackground = dayBackground;
	}

	public void setDayTextColor(ColorStateList dayTextColor) {
		this.dayTextColor = dayTextColor;
	}

	public void setSelectedDates(List<String> selectedItems) {
		// Groups dates by month the same way setDisabledDates does; an empty list keeps the old
		// selection and a non-empty one replaces all months.
		if (selectedItems.isEmpty()) {
			return;
		}
		selectedDates.clear();
		for (String item : selectedItems) {
			String key = DateUtils.formatDate(DateUtils.parseDate(item, DateUtils.inputPattern), DateUtils.keyPattern);
			if (selectedDates.containsKey(key)) {
				selectedDates.get(key).add(item);
			} else {
				ArrayList<String> dates = new ArrayList<>();
				dates.add(item);
				selectedDates.put(key, dates);
			}
		}
	}

	public CalendarAdapter(String key) {
		this();
		// A config cached under this key is reused; otherwise setRange builds one covering the
		// current month only.
		calendarData = CalendarCache.getInstance().get(key);
		if (calendarData == null) {
			setRange(key, Calendar.getInstance(), Calendar.getInstance());
		}
	}

	/**
	 * One page per month; its inner list receives that month's DayAdapter in bindMonth.
	 */
	public class MonthHolder extends RecyclerView.ViewHolder {
		private RecyclerView recyclerView;

		public MonthHolder(View itemView) {
			super(itemView);
			recyclerView = (RecyclerView) itemView.findViewById(R.id.layout_recycler_view);
		}
	}
}
