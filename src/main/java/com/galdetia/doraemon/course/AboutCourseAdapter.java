/*
 * Course-item grid adapter that reports a span count of two. When it is attached to a
 * RecyclerView, it sets its empty-state text from a string resource looked up through that view's
 * context.
 */
package com.galdetia.doraemon.course;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.image.ImageGridAdapter;

import java.util.List;

public abstract class AboutCourseAdapter extends ImageGridAdapter<CourseItem>
{

	public AboutCourseAdapter(List<CourseItem> items)
	{
		super(items);
	}

	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
	{
		super.onAttachedToRecyclerView(recyclerView);
		// The constructor receives only items and no Context, so the localized string can only be
		// resolved here.
		setText(recyclerView.getContext().getString(R.string.fragment_about_course_no_data));
	}

	@Override
	public int getSpanCount()
	{
		return 2;
	}
}
