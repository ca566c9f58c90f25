/*
 * A TextView for tutorial tips, set up in one call with white text and an icon at its left.
 */
package com.eldetix.qus.view.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eldetix.qus.R;

public class TutorialCustomTextView extends TextView {

	public TutorialCustomTextView(Context context) {
		super(context);
	}

	public TutorialCustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TutorialCustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void configText(String textToShow, int iconId) {
		setText(textToShow);
		setTextColor(getResources().getColor(android.R.color.white));
		// Only the left slot gets a drawable, at its own size; passing 0 as iconId leaves it
		// empty.
		setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
		setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.tooltip_compound_drawable_padding));
	}

}
