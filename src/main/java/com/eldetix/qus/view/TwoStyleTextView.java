/*
 * Shows a text with a suffix appended after a space, letting each part carry its own typeface from
 * two numeric font ids given as XML attributes. The ids are read once in init, and each setText
 * call rebuilds the spanned string from the new text plus the stored suffix.
 */
package com.eldetix.qus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.TypefaceUtils;

public class TwoStyleTextView extends BTBTextView {

	private String description;
	private String firstFont;
	private String secondaryFont;


	public TwoStyleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public TwoStyleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * Skipped in the layout editor. Both ids are kept as strings and parsed later with
	 * Integer.valueOf, so a non-numeric value throws NumberFormatException.
	 */
	private void init(AttributeSet attrs) {
		if (!isInEditMode()) {

			if (attrs != null) {
				TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TwoStyleTextView);
				firstFont = typedArray.getString(0);
				secondaryFont = typedArray.getString(1);
				typedArray.recycle();
			}
			if (firstFont != null) {
				setFont(Integer.valueOf(firstFont));
			}
			if (secondaryFont != null) {
				setFont(Integer.valueOf(secondaryFont));
			}

		}
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {

		// The suffix is taken from whatever text is shown the first time it is empty, then kept
		// for every later call.
		if (TextUtils.isEmpty(description)) {
			description = getText().toString();
		}

		if (text == null) {
			text = "";
		}
		// Example: text "12" with description "likes" gives "12 likes"; the first span covers 0 to
		// 2 and the second 2 to 8, including the space.
		SpannableStringBuilder ssb = new SpannableStringBuilder(text.toString() + " " + description);
		if (firstFont != null && secondaryFont != null) {
			ssb.setSpan(new CustomTypeFace(getFont(firstFont)), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			ssb.setSpan(new CustomTypeFace(getFont(secondaryFont)), text.length(), ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		super.setText(ssb, type);
	}

	/**
	 * The id is parsed and mapped to a font file name through Constants.fontToFileName before
	 * loading.
	 */
	public Typeface getFont(String id) {
		return TypefaceUtils.getTypeface(Constants.fontToFileName.get(Integer.valueOf(id)), getContext());
	}

}
