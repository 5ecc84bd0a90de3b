package com.brasavan;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Base adapter for CoverFlow: each position is shown as an ImageView holding the bitmap that
 * createBitmap makes for it. Subclasses give the bitmaps and getCount.
 */
public abstract class AbstractCoverFlowImageAdapter extends BaseAdapter
{
	private int imageWidth = Gallery.LayoutParams.WRAP_CONTENT;
	private int imageHeight = Gallery.LayoutParams.WRAP_CONTENT;

	/**
	 * The caller passes the offer count here; the CoverFlow shows that count itself, so the value
	 * is not kept.
	 */
	public AbstractCoverFlowImageAdapter(int numberOfOffers)
	{
	}

	/** The bitmap shown at a position below getCount(). */
	protected abstract Bitmap createBitmap(int position);

	/** Size of each image view in pixels; WRAP_CONTENT keeps the bitmap's own size. */
	public void setImageSize(int width, int height)
	{
		imageWidth = width;
		imageHeight = height;
		notifyDataSetChanged();
	}

	@Override
	public Bitmap getItem(int position)
	{
		return createBitmap(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView imageView;
		if (convertView instanceof ImageView)
		{
			imageView = (ImageView) convertView;
		}
		else
		{
			imageView = new ImageView(parent.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		imageView.setLayoutParams(new Gallery.LayoutParams(imageWidth, imageHeight));
		imageView.setImageBitmap(getItem(position));
		return imageView;
	}
}
