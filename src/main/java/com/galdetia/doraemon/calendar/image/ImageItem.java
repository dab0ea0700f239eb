package com.galdetia.doraemon.calendar.image;

/**
 * An entry of an ImageGridAdapter: the picture shown in the grid cell and the name under it.
 */
public abstract class ImageItem {

	/**
	 * The picture's URI as text, as SimpleDraweeView.setImageURI takes it.
	 */
	public abstract String getImage();

	/**
	 * The name shown under the picture in the grid cell.
	 */
	public abstract String getName();
}
