package com.galdetia.doraemon.store;

import com.galdetia.doraemon.calendar.image.ImageItem;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;

/**
 * A store of the store grid: its first picture, its name, and the card's tag and memo lines,
 * which show the opening time and the address.
 */
public class StoreItem extends ImageItem
{
	private final InfoStoreResponse store;
	private final Info info;

	public StoreItem(InfoStoreResponse store)
	{
		this.store = store;
		// Built once, so the tag shows the opening time and the memo shows the address as they
		// were when the item was made.
		this.info = new Info(store.getOpenTime(), store.getAddress());
	}

	public InfoStoreResponse getStore()
	{
		return store;
	}

	/**
	 * The store's first picture; every store has at least one.
	 */
	public String getImageUrl()
	{
		// An empty image list throws IndexOutOfBoundsException here.
		return store.getImages().get(0).getUrl();
	}

	public Info getInfo()
	{
		return info;
	}

	@Override
	public String getImage()
	{
		// The grid shows the store's first picture.
		return getImageUrl();
	}

	@Override
	public String getName()
	{
		return store.getName();
	}

	/**
	 * The two text lines of a store card: the tag over the picture and the memo under the name.
	 */
	public static class Info
	{
		private final InfoStoreResponse.TextBean tag;
		private final InfoStoreResponse.TextBean memo;

		public Info(InfoStoreResponse.TextBean tag, InfoStoreResponse.TextBean memo)
		{
			this.tag = tag;
			this.memo = memo;
		}

		public InfoStoreResponse.TextBean getTag()
		{
			return tag;
		}

		public InfoStoreResponse.TextBean getMemo()
		{
			return memo;
		}
	}
}
