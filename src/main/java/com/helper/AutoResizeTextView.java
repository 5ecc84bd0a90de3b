package com.helper;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, down to a minimum size, until the text fits the view's bounds
 * (and its maxLines). The size set from the layout or by setTextSize is the largest size used, so
 * shorter text grows back to it.
 */
public class AutoResizeTextView extends TextView
{
	public interface OnTextResizeListener
	{
		void onTextResize(TextView textView, float oldSize, float newSize);
	}

	/** Smallest text size, in sp. */
	private static final float MIN_TEXT_SIZE_SP = 8f;

	private OnTextResizeListener resizeListener;
	private float maxTextSize;
	private float minTextSize;
	private boolean needsResize;

	public AutoResizeTextView(Context context)
	{
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		maxTextSize = getTextSize();
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics());
	}

	public void setOnResizeListener(OnTextResizeListener listener)
	{
		resizeListener = listener;
	}

	@Override
	public void setTextSize(int unit, float size)
	{
		super.setTextSize(unit, size);
		maxTextSize = getTextSize();
		needsResize = true;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		needsResize = true;
		// a view of fixed size is not laid out again for new text on its own
		requestLayout();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh)
		{
			needsResize = true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if (changed || needsResize)
		{
			needsResize = false;
			resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
					bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
		}
	}

	/** Sets the largest text size, from maxTextSize down to minTextSize, at which the text fits. */
	private void resizeText(int width, int height)
	{
		CharSequence text = getText();
		if (text == null || text.length() == 0 || width <= 0 || height <= 0 || maxTextSize <= 0)
		{
			return;
		}
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		while (size > minTextSize && !fits(text, paint, size, width, height))
		{
			size = Math.max(minTextSize, size - 1f);
		}
		float oldSize = getTextSize();
		if (size != oldSize)
		{
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			if (resizeListener != null)
			{
				resizeListener.onTextResize(this, oldSize, size);
			}
		}
	}

	private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height)
	{
		paint.setTextSize(size);
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), true);
		int maxLines = getMaxLines();
		return layout.getHeight() <= height && (maxLines < 0 || layout.getLineCount() <= maxLines);
	}
}
