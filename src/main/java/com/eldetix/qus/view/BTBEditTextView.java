/*
 * An EditText whose typeface comes from a numeric font code. The code is read from the first
 * attribute of its styleable when one is given in XML, and Constants.FONT_VALUE_DEFAULT is used
 * otherwise. setFont maps the code to a font file through Constants.fontToFileName.
 */
package com.eldetix.qus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.eldetix.qus.R;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.TypefaceUtils;

public class BTBEditTextView extends EditText {

    private Context mContext;

    public BTBEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(attrs);
    }

    public BTBEditTextView(Context context, AttributeSet attrs) {
        // Passing editTextStyle as the default style keeps the standard EditText look when the
        // view is built from code or from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public BTBEditTextView(Context context) {
        this(context, null, android.R.attr.editTextStyle);
    }

    private void init(AttributeSet attrs) {
        // In the layout editor no attributes are read and no font is applied.
        if (isInEditMode()) {
            return;
        }
        String font = null;
        if (attrs != null) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.BTBEditTextView);
            font = typedArray.getString(0);
            typedArray.recycle();
        }

        if (TextUtils.isEmpty(font)) {
            font = Constants.FONT_VALUE_DEFAULT;
        }
        // The code must be a numeric string; anything else makes Integer.valueOf throw
        // NumberFormatException.
        int value = Integer.valueOf(font);
        setFont(value);
    }

    public void setFont(int value) {
        // Constants.FONT_FILE_DEFAULT is passed as the fallback for a code with no entry in the
        // map.
        TypefaceUtils.setTypeface(Constants.fontToFileName.get(value, Constants.FONT_FILE_DEFAULT), this);
    }
}
