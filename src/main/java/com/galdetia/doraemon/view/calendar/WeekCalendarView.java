/*
 * Keeps a scrolling strip of day tabs in a FragmentTabHost in step with a ViewPager of days.
 * initialize(count) runs first to size the tabs from the screen width, hook pager changes and set
 * up the scroll view. buildWeekTabs then creates or reuses one tab per day from today, adding a
 * blank tab at each end when the days exceed one page. Tab clicks, page selections and scroll-view
 * slides all become messages to scrollHandler, which tracks the visible tab page and the tab to
 * select.
 */
package com.galdetia.doraemon.view.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.DateUtils;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.view.rebound.ReboundScrollView;
import com.galdetia.doraemon.view.rebound.SlideListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 功能描述：星期的View
 */
public class WeekCalendarView {

	/** 页内Tab数量 */
	private int pageTabCount = 0;
	/** 包含前后空白 */
	private boolean hasExtraTab = false;
	/** Tab总数，含前后空白 */
	private int totalTabCount = 0;
	/**
	 * One key per real day tab, in tab order; entry i matches pager item i and tab i, or tab i + 1
	 * when blank ends exist.
	 */
	private ArrayList<String> dayKeys = new ArrayList<String>();

	private Context context;
	/** 星期Tab所在的Scrollview */
	private ReboundScrollView weekScrollView;
	/** 日期Tab */
	private FragmentTabHost tabHost;
	/** 日期内容页 */
	private ViewPager viewPager;

	private String todayKey;

	public WeekCalendarView(Context context, ReboundScrollView weekScrollView, FragmentTabHost tabHost, ViewPager viewPager) {
		this.context = context;
		this.weekScrollView = weekScrollView;
		this.tabHost = tabHost;
		this.viewPager = viewPager;
	}

	/** Tab的宽度 */
	private int tabWidth;

	/** 每页滚动距离 */
	private int scrollStep;

	/**
	 * Example with 14 days, 7 per page and a 1080-pixel-wide display: hasExtraTab is true,
	 * pageTabCount 8, tabWidth 135, scrollStep 945 (the seven day tabs) and totalTabCount 16. The
	 * context must be an Activity or the cast below throws.
	 */
	private void computeTab(int totalCount) {
		this.hasExtraTab = totalCount > WeekHelper.getDaysPerPage();
		/** 页内tab个数，含空白时多1个 */
		pageTabCount = WeekHelper.getDaysPerPage() + (this.hasExtraTab ? 1 : 0);
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		tabWidth = metrics.widthPixels / pageTabCount;
		scrollStep = tabWidth * (pageTabCount - (this.hasExtraTab ? 1 : 0));
		totalTabCount = totalCount
				+ (hasExtraTab ? 2/** 前后空白 */
						: 0);

	}

	/** 显示日期的ITab */
	public void buildWeekTabs() {
		// date starts now and moves forward one day per real tab, after that tab is filled, so
		// tabs show consecutive days from today.
		todayKey = DateUtils.formatNow(DateUtils.DAY_KEY_FORMAT);
		Calendar date = Calendar.getInstance();
		// The two lists differ only in the last color: the holiday color for Saturday and Sunday,
		// the content color otherwise.
		ColorStateList weekHoliday = DrawableUtils.createColorStateList(
				context.getResources().getColor(R.color.color_week_day_disable),
				context.getResources().getColor(R.color.color_week_day_select), 
				context.getResources().getColor(R.color.color_week_day_select), 
				Color.parseColor(AppConfig.themeColor),
				context.getResources().getColor(R.color.color_week_day_holiday));
		
		
		ColorStateList weekDay = DrawableUtils.createColorStateList(
				context.getResources().getColor(R.color.color_week_day_disable),
				context.getResources().getColor(R.color.color_week_day_select), 
				context.getResources().getColor(R.color.color_week_day_select), 
				Color.parseColor(AppConfig.themeColor),
				context.getResources().getColor(R.color.color_week_day_content));
		
		TabKind.EMPTY.name();
		dayKeys.clear();
		// Before initialize, totalTabCount is zero and the loop builds nothing.
		for (int position = 0; position < totalTabCount; position++) {
			String weekDayName = null;
			String fullTitle = null;
			String dayTitle = null;
			int weekTitleColor = context.getResources().getColor(R.color.color_week_day_content);
			ColorStateList weekDayColor = weekDay;
			boolean isToday = false;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 建立ITEM行 作为TabSpec的indicator
			View tabItem;
			// Existing tab views are reused and restyled, and a tab spec is added only when one is
			// missing, so rebuilding updates tabs in place rather than duplicating them.
			if (this.tabHost.getTabWidget().getChildTabViewAt(position) == null) {
				tabItem = inflater.inflate(R.layout.item_calendar_week, null);
			}else{
				tabItem = this.tabHost.getTabWidget().getChildTabViewAt(position); 
			}
			tabItem.setMinimumWidth(tabWidth);
			FrameLayout background = (FrameLayout) tabItem
					.findViewById(R.id.background);
			ViewUtils.setBackground(background, DrawableUtils.createShape(1, 0, Color
					.parseColor(AppConfig.themeColor)));

			TextView tabWeekText = (TextView) tabItem.findViewById(R.id.week);
			TextView tabTitleText = (TextView) tabItem.findViewById(R.id.day);
			// Blank end tabs are hidden and disabled, and they neither advance date nor add a day
			// key.
			boolean isEmpty = hasExtraTab
					&& (position == 0 || position == (totalTabCount - 1));
			if (isEmpty) {
				tabItem.setEnabled(false);
				background.setVisibility(View.GONE);
				tabWeekText.setVisibility(View.GONE);
				tabTitleText.setVisibility(View.GONE);
				dayTitle = TabKind.EMPTY.name();
				if(this.tabHost.getTabWidget().getChildTabViewAt(position) == null){
					//建立TabSpec 
					this.tabHost.addTab(this.tabHost
							.newTabSpec(dayTitle).setIndicator(tabItem),
							Fragment.class, null);
				}
			} else {
				// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, giving 0 to 6 here.
				int dayOfWeek = (date.get(Calendar.DAY_OF_WEEK) - 1);
				switch (dayOfWeek) {
				// 星期天
				case 0:
					weekDayName = context
							.getString(R.string.sunday_short_name);
					fullTitle = context
							.getString(R.string.sunday_full_name);
					weekTitleColor = context.getResources().getColor(
							R.color.color_week_day_holiday);
					weekDayColor = weekHoliday;
					break;
				// 星期一
				case 1:
					weekDayName = context
							.getString(R.string.monday_short_name);
					fullTitle = context
							.getString(R.string.monday_full_name);
					weekTitleColor = context.getResources().getColor(
							R.color.color_week_day_content);
					break;
				// 星期二
				case 2:
					weekDayName = context
							.getString(R.string.tuesday_short_name);
					fullTitle = context
							.getString(R.string.tuesday_full_name);
					weekTitleColor = context.getResources().getColor(
							R.color.color_week_day_content);
					break;
				// 星期三
				case 3:
					weekDayName = context
							.getString(R.string.wednesday_short_name);
					fullTitle = context
							.getString(R.string.wednesday_full_name);
					weekTitleColor = context.getResources().getColor(
							R.color.color_week_day_content);
					break;
				// 星期四
				case 4:
					weekDayName = context
							.getString(R.string.thursday_short_name);
					fullTitle = context
							.getString(R.string.thursday_full_name);
					weekTitleColor = context.getResources().getColor(
							R.color.color_week_day_content);
					break;
				// 星期五
				case 5:
					weekDayName = context
							.getString(R.string.friday_short_name);
					fullTitle = context
							.getString(R.string.friday_full_name);
					weekTitleColor = context.getResources().getColor(
							R.color.color_week_day_content);
					break;
				// 星期六
				case 6:
					weekDayName = context
							.getString(R.string.saturday_short_name);
					fullTitle = context
							.getString(R.string.saturday_full_name);
					weekTitleColor = context.getResources().getColor(
							R.color.color_week_day_holiday);
					weekDayColor = weekHoliday;
					break;
				}
				// dayTitle holds the day key here and is reused below as the date prefix of the
				// tab spec tag.
				dayTitle = DateUtils.formatMillis(date.getTime()
						.getTime(), DateUtils.DAY_KEY_FORMAT);
				dayKeys.add(dayTitle);
				isToday = dayTitle.equals(todayKey);

				tabItem.setEnabled(true);
				background.setVisibility(View.VISIBLE);
				tabWeekText.setVisibility(View.VISIBLE);
				tabTitleText.setVisibility(View.VISIBLE);
				tabWeekText.setText(weekDayName);
				if (isToday) {
					weekTitleColor = Color.parseColor(AppConfig.themeColor);
				}
				tabWeekText.setTextColor(weekTitleColor);

				tabTitleText.setText(DateUtils.formatDate(date
						.getTime(), DateUtils.DAY_FORMAT));
				tabTitleText.setTextColor(weekDayColor);
				tabTitleText.setActivated(isToday);
				

				dayTitle = DateUtils.formatDate(date
						.getTime(), DateUtils.DATE_TITLE_FORMAT);
				fullTitle = dayTitle + fullTitle;
				
				date.add(Calendar.DAY_OF_MONTH, 1);
				// The click listener reads this position back to choose the tab and pager item.
				tabItem.setTag(position);

				if(this.tabHost.getTabWidget().getChildTabViewAt(position) == null){
					// 建立TabSpec 
					this.tabHost.addTab(this.tabHost
							.newTabSpec(fullTitle).setIndicator(tabItem),
							Fragment.class, null);
				}
					// Tab按钮添加点击事件
					tabItem
					.setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// With blank ends, clicking tab 3 selects pager item 2. A
									// resulting page change sends message 2, which posts a click
									// on tab 3 again; returning when the tab is already current
									// ends that cycle.
									final int position = Integer.valueOf(view.getTag()
											.toString());
									if (position == tabHost
											.getCurrentTab()) {
										return;
									}
									tabHost.setCurrentTab(position);
									viewPager
											.setCurrentItem(position
													- (hasExtraTab ? 1 : 0));
								}
							});					
			}
		}

		refresh();
	}
	

	public ArrayList<String> getDayKeys() {
		return dayKeys;
	}

	/**
	 * 更新选项卡状态
	 * */
	public void refresh(){
		// Message 3 resets pageIndex and scrollX to zero, scrolls back and clicks the first real
		// day tab.
		scrollHandler.sendEmptyMessage(3);
	}
	

	/** 处理日期跳转 */
	private Handler scrollHandler = new Handler() {
		// The handler's own record of which tab page is showing; only these messages change it,
		// not the scroll view's real position.
		private int pageIndex = 0;
		private int scrollX = 0;
		private int targetTab = 0;
		// Posted after a scroll runnable, and it reads targetTab only when it runs.
		private Runnable tabClickRunnable = new Runnable() {
			@Override
			public void run() {
				tabHost.getTabWidget().getChildTabViewAt(targetTab).performClick();
			}
		};
		private Runnable scrollLeftRunnable = new Runnable() {
			@Override
			public void run() {
				weekScrollView.smoothScrollTo(scrollX, 0);
			}
		};
		private Runnable scrollRightRunnable = new Runnable() {
			@Override
			public void run() {
				weekScrollView.smoothScrollTo(scrollX, 0);
			}
		};
		

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/** tab选中左滑 */
			case 0: {
				// Going back a page selects that page's last day: with 7 per page and blank ends,
				// moving back to page 0 targets tab 7.
				pageIndex -= 1;
				scrollX -= scrollStep;
				this.targetTab = pageIndex * WeekHelper.getDaysPerPage()
						+ WeekHelper.getDaysPerPage();
				this.post(this.scrollLeftRunnable);
				this.post(this.tabClickRunnable);
			}
				break;
			/** tab选中右滑 */
			case 1: {
				// Stops at the last page. With 14 days, 7 per page and blank ends (totalTabCount
				// 16): from page 0, 8 >= 15 fails, so it moves to page 1 and selects tab 8; from
				// page 1, 15 >= 15 stops it.
				if ((pageIndex + 1) * WeekHelper.getDaysPerPage() + 1 >= totalTabCount - (hasExtraTab ? 1 : 0)) {
					break;
				}
				pageIndex += 1;
				scrollX += scrollStep;
				this.targetTab = pageIndex * WeekHelper.getDaysPerPage()
						+ 1;
				this.post(this.scrollRightRunnable);
				this.post(this.tabClickRunnable);
			}
				break;
			/** 初始化 */
			case 3: {
				pageIndex = 0;
				scrollX = 0;
				this.targetTab = hasExtraTab ? 1 : 0;
				this.post(this.scrollLeftRunnable);
				this.post(this.tabClickRunnable);
			}
				break;
			/** 左右滑动 */
			case 2: {
				// Pager items count days without blank tabs, so the division gives their tab page:
				// with 7 per page, item 9 is on page 1. A different page moves the strip one page
				// through message 1 or 0.
				final int ps = viewPager.getCurrentItem()
						/ WeekHelper.getDaysPerPage();
				/** 翻到下一页 */
				if (ps > pageIndex) {
					this.sendEmptyMessage(1);
				} 
				/** 翻到上一页 */
				else if (ps < pageIndex) {
					this.sendEmptyMessage(0);
				} 
				/** 仍在同一页内，选中当前Tab*/
				else {
					this.targetTab = viewPager.getCurrentItem() + (hasExtraTab ? 1 : 0);
					this.post(this.tabClickRunnable);
				}

			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * With the numbers in computeTab this is 135 × 8 + 135 = 1215 pixels. Slides forward and
	 * backward page the strip through messages 1 and 0.
	 */
	void setupScrollView() {
		weekScrollView.setLayoutParams(new LinearLayout.LayoutParams(
				tabWidth * pageTabCount + (!hasExtraTab ? 0 : tabWidth),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		weekScrollView.setHorizontalScrollBarEnabled(false);
		weekScrollView.setOnSlideListener(new SlideListener() {
			@Override
			public void onSlideIdle() {
			}

			@Override
			public void onScrollForward() {
				scrollHandler.sendEmptyMessage(1);
			}

			@Override
			public void onScrollBackward() {
				scrollHandler.sendEmptyMessage(0);
			}
		});

	}

	/**
	 * Clearing first keeps repeated initialize calls from stacking listeners; each selected page
	 * sends message 2 to resync the tabs.
	 */
	void bindPager() {
		viewPager.clearOnPageChangeListeners();
		viewPager
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						scrollHandler.sendEmptyMessage(2);
					}
					
					@Override
					public void onPageScrolled(int position, float offset,
							int offsetValue) {
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
	}
	/**
	 * 更新选项卡状态
	 * */
	public void updateActivatedTabs(
			List<String> datas) {
		// For each day key, the tab at its index, plus one with blank ends, gets an activated
		// background when datas contains the key and activated text only for today. Needs
		// buildWeekTabs first so every key has a tab view.
		Iterator keyIter = dayKeys.iterator();
		while (keyIter.hasNext()) {
			String dayKey = (String) keyIter.next();
			int tabIndex = dayKeys.indexOf(dayKey);
			View tabItem = tabHost.getTabWidget()
					.getChildTabViewAt(tabIndex + (hasExtraTab ? 1 : 0));
			FrameLayout background = (FrameLayout) tabItem
					.findViewById(R.id.background);
			TextView tabTitleText = (TextView) tabItem
					.findViewById(R.id.day);
			boolean visiable = datas.contains(dayKey);
			background.setActivated(visiable);
			tabTitleText.setActivated(dayKey.equals(todayKey));
		}
	}

	/**
	 * count is the number of days; with 7 per page, any count above 7 adds the two blank end tabs.
	 */
	public void initialize(int count) {
		WeekHelper.setTotalCount(count);
		/** 计算tab尺寸 */
		computeTab(count);
		/** 绑定viewpage */
		bindPager();
		/** 初始化绑定View */
		setupScrollView();
	}

	/**
	 * Only EMPTY exists; its name tags the blank end tabs.
	 */
	enum TabKind {
		/** 空 */
		EMPTY
	}
}
