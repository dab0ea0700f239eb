/*
 * An abstract RecyclerView adapter that shows the inherited banners list as a column of rows, one
 * image per row, all inflated from a single layout. Each row's image comes from its banner item's
 * image URI. Tapping a row passes that row's banner item to onItemClick.
 */
package com.galdetia.doraemon.adapter.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public abstract class BannerAdapter extends BaseBannerAdapter {
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;

        public BannerViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.image);
        }
    }

    public BannerAdapter(Context context, List<BannerItem> list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        // The returned layout resource id doubles as the view type, so onCreateViewHolder can
        // inflate viewType directly and onBindViewHolder can compare against it.
        return R.layout.item_banner_v2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new BannerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == R.layout.item_banner_v2) {
            bindBanner((BannerViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    private void bindBanner(BannerViewHolder holder, int position) {
        // Because getItemCount returns banners.size(), every position is below the size and the
        // modulo leaves it unchanged. For example, with 3 banners, position 2 stays 2. An empty
        // list yields zero rows, so binding is never reached.
        final BannerItem item = banners.get(position % banners.size());
        holder.image.setImageURI(item.getImageUri());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured as final when the row is bound, and each rebind replaces
                // the listener. A recycled row therefore always reports the banner it currently
                // shows.
                onItemClick(item);
            }
        });
    }
}
