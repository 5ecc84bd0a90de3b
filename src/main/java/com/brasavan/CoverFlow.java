package com.brasavan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.Syrarex.Basketball.R;

/**
 * A Gallery that turns the cards beside the centre one away from the viewer and pushes them back.
 * When there are offers, their count is drawn as a badge on the offers card. Layout attributes
 * read: imageWidth and imageHeight (given to an AbstractCoverFlowImageAdapter).
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery
{
	/** Position of the offers card in ResourceImageAdapter's list. */
	private static final int OFFERS_POSITION = 2;
	private static final float MAX_ROTATION = 50f;
	private static final float MAX_ZOOM = 150f;

	private final Camera camera = new Camera();
	private final Matrix matrix = new Matrix();
	private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int imageWidth;
	private int imageHeight;
	private int numberOfOffers;

	public CoverFlow(Context context)
	{
		this(context, null);
	}

	public CoverFlow(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.galleryStyle);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoverFlow, defStyle, 0);
		imageWidth = a.getDimensionPixelSize(R.styleable.CoverFlow_imageWidth, LayoutParams.WRAP_CONTENT);
		imageHeight = a.getDimensionPixelSize(R.styleable.CoverFlow_imageHeight, LayoutParams.WRAP_CONTENT);
		a.recycle();
		setStaticTransformationsEnabled(true);
		badgePaint.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/** Number of offers shown on the offers card; 0 shows none. */
	public void setNumberOfOffers(int numberOfOffers)
	{
		this.numberOfOffers = numberOfOffers;
		invalidate();
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter)
	{
		if (adapter instanceof AbstractCoverFlowImageAdapter)
		{
			((AbstractCoverFlowImageAdapter) adapter).setImageSize(imageWidth, imageHeight);
		}
		super.setAdapter(adapter);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t)
	{
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		childMatrix(child, t.getMatrix());
		return true;
	}

	/** Turns and pushes back a card by its distance from the centre, one card width at most. */
	private void childMatrix(View child, Matrix m)
	{
		int width = child.getWidth();
		int height = child.getHeight();
		int centre = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		float offset = width == 0 ? 0 : (child.getLeft() + width / 2 - centre) / (float) width;
		offset = Math.max(-1f, Math.min(1f, offset));

		camera.save();
		camera.translate(0, 0, Math.abs(offset) * MAX_ZOOM);
		camera.rotateY(-offset * MAX_ROTATION);
		camera.getMatrix(m);
		camera.restore();
		m.preTranslate(-width / 2f, -height / 2f);
		m.postTranslate(width / 2f, height / 2f);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime)
	{
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (numberOfOffers > 0 && getPositionForView(child) == OFFERS_POSITION)
		{
			float radius = child.getWidth() / 10f;
			canvas.save();
			canvas.translate(child.getLeft(), child.getTop());
			childMatrix(child, matrix);
			canvas.concat(matrix);
			float x = child.getWidth() - radius * 1.5f;
			float y = radius * 1.5f;
			badgePaint.setColor(Color.RED);
			canvas.drawCircle(x, y, radius, badgePaint);
			badgePaint.setColor(Color.WHITE);
			badgePaint.setTextSize(radius);
			badgePaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(String.valueOf(numberOfOffers), x, y - (badgePaint.ascent() + badgePaint.descent()) / 2, badgePaint);
			canvas.restore();
		}
		return more;
	}
}
