package com.brasavan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * Shows the images of another cover flow adapter, each with its mirror image fading out below it.
 */
public class ReflectingImageAdapter extends AbstractCoverFlowImageAdapter
{
	/** Part of the image height that is mirrored. */
	private static final float REFLECTION_RATIO = 0.3f;
	/** Gap between an image and its reflection, in pixels. */
	private static final int REFLECTION_GAP = 4;

	private final AbstractCoverFlowImageAdapter linkedAdapter;

	public ReflectingImageAdapter(AbstractCoverFlowImageAdapter linkedAdapter, int numberOfOffers)
	{
		super(numberOfOffers);
		this.linkedAdapter = linkedAdapter;
	}

	@Override
	public int getCount()
	{
		return linkedAdapter.getCount();
	}

	@Override
	protected Bitmap createBitmap(int position)
	{
		Bitmap original = linkedAdapter.createBitmap(position);
		int width = original.getWidth();
		int height = original.getHeight();
		int reflectionHeight = (int) (height * REFLECTION_RATIO);
		if (reflectionHeight <= 0)
		{
			return original;
		}

		Matrix flip = new Matrix();
		flip.preScale(1, -1);
		Bitmap reflection = Bitmap.createBitmap(original, 0, height - reflectionHeight, width, reflectionHeight, flip, false);

		Bitmap result = Bitmap.createBitmap(width, height + REFLECTION_GAP + reflectionHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(original, 0, 0, null);
		int top = height + REFLECTION_GAP;
		canvas.drawBitmap(reflection, 0, top, null);

		// fade the reflection out towards its bottom edge
		Paint fade = new Paint();
		fade.setShader(new LinearGradient(0, top, 0, result.getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, top, width, result.getHeight(), fade);
		return result;
	}
}
