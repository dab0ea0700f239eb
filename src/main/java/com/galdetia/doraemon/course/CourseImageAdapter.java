/*
 * Shows course images in a RecyclerView and falls back to the HorizontalEmptyAdapter state when
 * the list is empty. Item count, view type and binding each branch on the same isEmpty check. View
 * types are layout resource ids, so onCreateViewHolder can inflate the type directly. A tap on an
 * image passes the item and its position to onItemSelected, which a subclass supplies, as
 * CourseTypeAdapter does.
 */
package com.galdetia.doraemon.course;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.adapter.base.CourseItemProvider;
import com.galdetia.doraemon.adapter.base.HorizontalEmptyAdapter;

import java.util.ArrayList;

public abstract class CourseImageAdapter extends HorizontalEmptyAdapter implements CourseItemProvider<CourseItem>
{

	/**
	 * Held by reference, not copied. It must be non-null, because the count, type and bind paths
	 * all call isEmpty on it.
	 */
	ArrayList<CourseItem> items;

	public CourseImageAdapter(ArrayList<CourseItem> items)
	{
		this.items = items;
	}

	private void onItemClick(CourseItem item, int position, View view)
	{
		onItemSelected(item, position);
	}

	@Override
	public int getItemCount()
	{
		// For an empty list, the superclass supplies the row count for its empty state instead of
		// zero.
		if (items.isEmpty())
			return super.getItemCount();
		return items.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		if (items.isEmpty())
			return super.getItemViewType(position);
		return R.layout.item_image;

	}


	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
	{
		switch (getItemViewType(position))
		{
			case R.layout.item_image:
				bindImageItem((CourseImageViewHolder) holder, position);
				break;
			default:
				// Guarded by isEmpty because the default branch handles every non-image view type.
				// The icon and text are set before the work is delegated to the superclass bind.
				if (items.isEmpty())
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
		// Inflated before the switch, but the view is only used in the item_image case. The
		// default branch lets the superclass build its own holder.
		View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

		switch (viewType)
		{
			case R.layout.item_image:
				return new CourseImageViewHolder(v);

			default:
				return super.onCreateViewHolder(parent, viewType);
		}
	}

	/**
	 * Requires the item view's context to be an AppCompatActivity, or the cast at the top throws
	 * ClassCastException. Position 5, the sixth item, shows an empty name and a visible see-more
	 * label. Every other position shows the item's name and hides that label. The click lambda
	 * captures the item and position as they are at bind time.
	 */
	public void bindImageItem(CourseImageViewHolder holder, int position)
	{
		((AppCompatActivity) holder.itemView.getContext()).getSupportActionBar();
		CourseItem item = this.items.get(position);
		if(position == 5){
			holder.nameText.setText("");
			holder.image.setImageURI(item.getImageUrl());
			holder.seeMoreText.setVisibility(View.VISIBLE);
		}else {
			holder.nameText.setText(item.getName());
			holder.image.setImageURI(item.getImageUrl());
			holder.seeMoreText.setVisibility(View.GONE);
		}
		holder.itemView.setOnClickListener(view -> onItemClick(item, position, view));
	}


	public class CourseImageViewHolder extends RecyclerView.ViewHolder
	{
		private TextView nameText;
		private SimpleDraweeView image;
		private TextView seeMoreText;

		public CourseImageViewHolder(View itemView)
		{
			super(itemView);
			nameText = (TextView) itemView.findViewById(R.id.item_name);
			image = (SimpleDraweeView) itemView.findViewById(R.id.item_image);
			seeMoreText = (TextView) itemView.findViewById(R.id.item_see_more);
		}
	}
}
