package com.helper;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Keeps a number field to at most digitsBefore digits before the point and digitsAfter after it.
 * An edit that would break that is dropped; the empty text is allowed.
 */
public class DecimalDigitsInputFilter implements InputFilter {
	private final Pattern pattern;

	public DecimalDigitsInputFilter(int digitsBefore, int digitsAfter) {
		pattern = Pattern.compile("[0-9]{0," + digitsBefore + "}(\\.[0-9]{0," + digitsAfter + "})?");
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
			int dend) {
		String result = dest.subSequence(0, dstart).toString()
				+ source.subSequence(start, end) + dest.subSequence(dend, dest.length());
		if (pattern.matcher(result).matches())
			return null;
		// Keep the replaced text as it was.
		return dest.subSequence(dstart, dend);
	}
}
