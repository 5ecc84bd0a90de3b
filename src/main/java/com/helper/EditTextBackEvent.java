/*
 * Watches key events before the input method gets them. When Back is released, it hands the view
 * and its current text to the one registered listener. It then passes the event on, so the
 * keyboard still closes as usual.
 */
package com.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that tells a listener when the soft keyboard is closed with the Back key.
 */
public class EditTextBackEvent extends EditText
{
	public interface EditTextImeBackListener
	{
		void onImeBack(EditTextBackEvent ctrl, String text);
	}

	private EditTextImeBackListener onImeBack;

	public EditTextBackEvent(Context context)
	{
		super(context);
	}

	public EditTextBackEvent(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public EditTextBackEvent(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setOnEditTextImeBackListener(EditTextImeBackListener listener)
	{
		onImeBack = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		// Only ACTION_UP triggers the call, so one press of Back reaches the listener once and not
		// on both down and up.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onImeBack != null)
		{
			onImeBack.onImeBack(this, getText().toString());
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
