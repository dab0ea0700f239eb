/*
 * Lists course categories. Each row shows a category name, a view-all label and a nested
 * CourseImageAdapter of that category's courses. Clicks from both levels go to one
 * OnCourseClickListener. The view-all label reports position -1, and a nested image reports its
 * index in that category's getCourses() list. When the category list is empty, the rows come from
 * VerticalEmptyAdapter, with the same empty icon and text CourseImageAdapter uses.
 * updateCourseTypes swaps the list and rebinds every row.
 */
package com.galdetia.doraemon.course;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;

import java.util.ArrayList;

public class CourseTypeAdapter extends VerticalEmptyAdapter
{

	/**
	 * Must be non-null, because both click paths call it without a check.
	 */
	private OnCourseClickListener listener;
	private ArrayList<CourseType> courseTypes = new ArrayList<>();;

	public CourseTypeAdapter(ArrayList<CourseType> courseTypes, FragmentActivity fragment,
	                         OnCourseClickListener listener)
	{
		this.courseTypes = courseTypes;
		this.listener = listener;
	}

	@Override
	protected boolean hasDivider()
	{
		return false;
	}

	private void onCourseClick(CourseType type, View view)
	{
		// -1 marks a view-all tap. A nested course tap always reports an index of 0 or higher, so
		// the listener can tell the two apart.
		listener.onClick(type, -1);
	}

	@Override
	public int getItemCount()
	{
		// An empty list hands the count to the superclass for its empty state; otherwise there is
		// one row per category.
		if (courseTypes.isEmpty())
			return super.getItemCount();
		return courseTypes.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		if (courseTypes.isEmpty())
			return super.getItemViewType(position);
		return R.layout.item_image_horizontal;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
	{
		switch (getItemViewType(position))
		{
			case R.layout.item_image_horizontal:
				bindCourseType((CourseTypeViewHolder) holder, position);
				break;
			default:
				// Only an empty list sets the empty icon and text. This must happen before
				// delegating, which happens for every non-category view type.
				if (courseTypes.isEmpty())
				{
					setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
					setText(holder.itemView.getContext().getString(R.string.no_available_course));
				}
				super.onBindViewHolder(holder, position);
				break;
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// View types are layout ids, so the type is inflated directly. The default branch discards
		// this view and asks the superclass for its holder.
		View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

		switch (viewType)
		{
			case R.layout.item_image_horizontal:
				return new CourseTypeViewHolder(v);
			default:
				return super.onCreateViewHolder(parent, viewType);
		}
	}

	/**
	 * Builds a new CourseImageAdapter on every bind, so a recycled row never keeps the previous
	 * category's courses. The nested adapter gets getCourses(), not getAllCourses(), so a reported
	 * position indexes getCourses(). For example, tapping the third image calls the listener with
	 * this CourseType and 2. The context must be an AppCompatActivity, or the cast at the top
	 * throws.
	 */
	public void bindCourseType(CourseTypeViewHolder holder, int position)
	{
		((AppCompatActivity) holder.itemView.getContext()).getSupportActionBar();
		Resources res = holder.itemView.getContext().getResources();
		final CourseType courseType = courseTypes.get(position);

		holder.typeName.setText(courseType.getName());
		holder.typeName.setTextColor(res.getColor(R.color.color_textView_content));

		holder.viewAll.setOnClickListener(view -> onCourseClick(courseType, view));
		ViewUtils.setBackground(holder.viewAll, DrawableUtils.createStrokeShape(50, 1, res.getColor(R.color.color_icon_tint), res.getColor(R.color.color_icon_tint)));
		CourseImageAdapter adapter = new CourseImageAdapter(courseType.getCourses())
		{
			@Override
			public void onItemSelected(CourseItem item, int position)
			{
				listener.onClick(courseType, position);
			}
		};
		holder.courseList.setAdapter(adapter);
	}

	public class CourseTypeViewHolder extends RecyclerView.ViewHolder
	{
		private TextView typeName;
		private TextView viewAll;
		private RecyclerView courseList;

		public CourseTypeViewHolder(View itemView)
		{
			super(itemView);

			typeName = (TextView) itemView.findViewById(R.id.tv_course_type);
			viewAll = (TextView) itemView.findViewById(R.id.tv_course_type_all);
			courseList = (RecyclerView) itemView.findViewById(R.id.rv_course_about_with_type);

		}
	}

	public interface OnCourseClickListener
	{
		void onClick(CourseType courseType, int clickSubCoursePosition);
	}

	/**
	 * Stores the passed reference without copying, and it must be non-null. notifyDataSetChanged
	 * rebinds all rows, which also rebuilds each bound row's nested adapter.
	 */
	public void updateCourseTypes(ArrayList<CourseType> courseTypes)
	{
		this.courseTypes = courseTypes;
		notifyDataSetChanged();
	}

	/**
	 * Pairs a category name with two course lists. courses feeds the nested image row, and
	 * allCourses is only reachable through its getter.
	 */
	public static class CourseType
	{
		private String name;
		private ArrayList<CourseItem> courses;
		private ArrayList<CourseItem> allCourses;

		public CourseType(String name, ArrayList<CourseItem> courses, ArrayList<CourseItem> allCourses)
		{
			this.name = name;
			this.courses = courses;
			this.allCourses = allCourses;
		}

		public ArrayList<CourseItem> getCourses()
		{
			return courses;
		}

		public ArrayList<CourseItem> getAllCourses()
		{
			return allCourses;
		}

		public String getName()
		{
			return name;
		}
	}


}
