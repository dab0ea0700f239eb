/*
 * Grid adapter for store items. Each cell shows an image loaded through Fresco with a resize hint,
 * plus tag, name and memo text whose sizes depend on the span count. A non-empty list uses the
 * item_store_image_grid layout; an empty list leaves view type, holder creation and binding to
 * ImageGridAdapter. Tapping a cell passes its StoreItem to onItemClick.
 */
package com.galdetia.doraemon.store;

import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galdetia.doraemon.calendar.image.ImageGridAdapter;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;

import java.util.List;

public abstract class StoreImageGridAdapter extends ImageGridAdapter<StoreItem>
{
	/**
	 * Sizes in sp, since TextView.setTextSize(float) uses scaled pixels. The tag and memo both
	 * pick from this array with the index worked out in bindGridItem.
	 */
	protected int textSizes[] = new int[]{18, 16, 14, 12};

	public StoreImageGridAdapter(List<StoreItem> items)
	{
		super(items);
	}

	@Override
	public int getItemViewType(int position)
	{
		if (items.isEmpty())
			return super.getItemViewType(position);
		return R.layout.item_store_image_grid;

	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
	{
		switch (getItemViewType(position))
		{
			case R.layout.item_store_image_grid:
				bindGridItem((StoreImageGridViewHolder) holder, position);
				break;

			default:
				super.onBindViewHolder(holder, position);
				break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		switch (viewType)
		{
			case R.layout.item_store_image_grid:
				View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
				return new StoreImageGridViewHolder(v);

			default:
				return super.onCreateViewHolder(parent, viewType);
		}
	}

	/**
	 * The StoreItem, its getInfo(), getTag() and getMemo() results and the image URL string are
	 * all dereferenced directly, so each must be non-null.
	 */
	private void bindGridItem(StoreImageGridViewHolder holder, int position)
	{
		final StoreItem storeItem = items.get(position);
		ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(storeItem.getImageUrl()));
		// Asks Fresco to decode the image near 640 by 360 pixels rather than at full size, which
		// keeps memory per cell down. Progressive rendering lets JPEGs that support it appear in
		// passes while they load.
		ResizeOptions resizeOptions = new ResizeOptions(640, 360);
		builder.setResizeOptions(resizeOptions);
		builder.setProgressiveRenderingEnabled(true);
		ImageRequest request = builder.build();
		holder.image.setImageRequest(request);
		holder.image.setImageURI(storeItem.getImageUrl());

		//Tag
		holder.tag.setText(storeItem.getInfo().getTag().getText());
		// The index is (span count + 1) modulo ratios.length. For example, with span count 2 and
		// four ratios, the index is 3 and the tag gets 12 sp. The index only stays below
		// ratios.length, so textSizes and sizes need at least that many entries.
		holder.tag.setTextSize(textSizes[(getSpanCount() + 1) % ratios.length]);
		// Replaces the text color set in the view holder constructor, on every bind.
		holder.tag.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_FFFFFFFF));

		//Name
		holder.name.setText(storeItem.getName());
		// The name size comes from the superclass's sizes array, using the same span-based index.
		holder.name.setTextSize(sizes[(getSpanCount() + 1) % ratios.length]);

		//Memo
		holder.memo.setText(storeItem.getInfo().getMemo().getText());
		holder.memo.setTextSize(textSizes[(getSpanCount() + 1) % ratios.length]);
		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onItemClick(storeItem);
			}
		});
	}

	public class StoreImageGridViewHolder extends RecyclerView.ViewHolder
	{
		public SimpleDraweeView image;
		public TextView tag;
		public TextView name;
		public TextView memo;

		public StoreImageGridViewHolder(View itemView)
		{
			super(itemView);

			image = (SimpleDraweeView) itemView.findViewById(R.id.item_image);
			tag = (TextView) itemView.findViewById(R.id.item_tag);
			tag.setTextColor(itemView.getContext().getResources().getColor(R.color.color_textView_content));
			// themeColor is parsed on every holder creation, so an invalid color string throws
			// IllegalArgumentException here. The pill background uses the theme color for both
			// color arguments.
			ViewUtils.setBackground(tag, DrawableUtils.createRoundedShape(100, Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));
			name = (TextView) itemView.findViewById(R.id.item_name);
			memo = (TextView) itemView.findViewById(R.id.item_memo);
		}
	}
}
