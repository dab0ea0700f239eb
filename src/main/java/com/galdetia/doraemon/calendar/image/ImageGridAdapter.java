/*
 * Shows items as a grid of image tiles with a name, each tile as tall as the column width times
 * one plus a ratio. On attach it installs a fixed-size vertical grid whose column count comes from
 * getSpanCount, together with spacing decoration and the default animator. Tile height is worked
 * out on the first tile created, from the parent's measured width or else the display width, and
 * is then reused. An empty list defers to the base adapter's empty view, and a tile click passes
 * its item to onItemClick.
 */
package com.galdetia.doraemon.calendar.image;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.adapter.base.BookingItemProvider;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;
import com.galdetia.doraemon.adapter.base.grid.ItemSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageGridAdapter<D extends ImageItem> extends VerticalEmptyAdapter
	implements BookingItemProvider<D> {

	protected List<D> items = new ArrayList<>();
	private RecyclerView recyclerView;
	/**
	 * Zero means the tile height has not been worked out yet; onCreateViewHolder fills it once.
	 */
	public  int          itemHeight = 0;

	/**
	 * Both arrays are read at index (span + 1) % 4; with the default span of 1 that is index 2,
	 * which gives text size 20 and ratio 0.1.
	 */
	protected int[] sizes  = { 28, 24, 20, 16 };
	protected double[] ratios = { 0.1, 0.1, 0.1, 0.1 };

	public ImageGridAdapter(List<D> items) {
		this.items = items;
	}

	private void bindItem(ImageHolder holder, int position) {
		final D item = items.get(position);
		holder.image.setImageURI(item.getImage());
		holder.name.setText(item.getName());
		// With span 1 the index is (1 + 1) % 4 = 2, so the text size is 20.
		holder.name.setTextSize(sizes[(getSpanCount() + 1) % ratios.length]);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				onItemClick(item);
			}
		});
	}

	@Override public int getItemCount() {
		return items.isEmpty() ? super.getItemCount() : items.size();
	}

	@Override public int getItemViewType(int position) {
		return items.isEmpty() ?
			super.getItemViewType(position) :
			R.layout.item_image_grid;
	}

	@Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.recyclerView = recyclerView;
		recyclerView.setHasFixedSize(true);
		this.recyclerView.setItemAnimator(new DefaultItemAnimator());
		this.recyclerView.addItemDecoration(new ItemSpacingDecoration(recyclerView.getContext()));
		// The column count is read once here, so a span change takes effect only when the adapter
		// is attached again.
		GridLayoutManager layoutManager =
			new GridLayoutManager(recyclerView.getContext(), getSpanCount(), GridLayoutManager.VERTICAL, false);
		this.recyclerView.setLayoutManager(layoutManager);
	}

	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The branch follows the view type, so empty-state rows go to the base adapter.
		if (getItemViewType(position) != R.layout.item_image_grid) {
			super.onBindViewHolder(holder, position);
		} else {
			bindItem((ImageHolder) holder, position);
		}
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType != R.layout.item_image_grid) {
			return super.onCreateViewHolder(parent, viewType);
		}
		View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		if (itemHeight == 0) {
			int width = parent.getMeasuredWidth();
			// The parent can still be unmeasured when the first tile is created, so the full
			// display width is used in its place.
			if (width == 0) {
				WindowManager windowManager =
					(WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				Point point = new Point();
				display.getSize(point);
				width = point.x;
			}
			// The width division is done in integers before the ratio is applied: width 1000 with
			// span 3 gives 333, index (3 + 1) % 4 = 0 gives ratio 0.1, and 333 * 1.1 = 366.3
			// truncates to 366.
			itemHeight = (int) ((width / getSpanCount()) * (1 + ratios[(getSpanCount() + 1) % ratios.length]));
		}
		// Tiles fill the column width and take the shared computed height.
		view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
			itemHeight));
		return new ImageHolder(view);
	}

	public void addItems(List<D> items) {
		// Null is ignored. When the current list is empty, the given list replaces it; otherwise
		// items are appended to the current list, which must then allow additions.
		if (items == null) {
			return;
		}
		if (this.items.isEmpty()) {
			setItems(items);
		} else {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	public List<D> getItems() {
		return items;
	}

	public void setItems(List<D> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override protected boolean hasDivider() {
		return false;
	}

	/**
	 * One column by default; subclasses return more to widen the grid, and this value also picks
	 * the text size and height ratio.
	 */
	public int getSpanCount() {
		return 1;
	}

	public class ImageHolder extends RecyclerView.ViewHolder {
		public SimpleDraweeView image;
		public TextView         name;

		public ImageHolder(View itemView) {
			super(itemView);
			image = (SimpleDraweeView) itemView.findViewById(R.id.item_image);
			name = (TextView) itemView.findViewById(R.id.item_name);
		}
	}
}
