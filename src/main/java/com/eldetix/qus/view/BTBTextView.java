/*
 * A TextView whose typeface comes from a numeric font code. The code is read from its styleable in
 * XML, or from a text appearance style when setTextAppearance is called. Both paths end in
 * setFont, which maps the code to a font file through Constants.fontToFileName.
 */
package com.eldetix.qus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.TypefaceUtils;

public class BTBTextView extends TextView {

    private Context mContext;

    public BTBTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(attrs);
    }

    public BTBTextView(Context context, AttributeSet attrs) {
        // A default style of 0 applies no theme default style attribute.
        this(context, attrs, 0);
    }

    public BTBTextView(Context context) {
        this(context, null, 0);
    }

    private void init(AttributeSet attrs) {
        // In the layout editor no font is applied.
        if (isInEditMode()) {
            return;
        }
        String font = null;
        if (attrs != null) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.BTBTextView);
            font = typedArray.getString(0);
            typedArray.recycle();
        }

        if (TextUtils.isEmpty(font)) {
            font = Constants.FONT_VALUE_DEFAULT;
        }
        // A non-numeric code makes Integer.valueOf throw NumberFormatException.
        int value = Integer.valueOf(font);
        setFont(value);
    }

    public void setFont(int value) {
        TypefaceUtils.setTypeface(Constants.fontToFileName.get(value, Constants.FONT_FILE_DEFAULT), this);
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        // After the platform applies the appearance, the font code is read from the same style
        // resource. If that style does not set it, it defaults to 0, so setFont(0) runs and any
        // font chosen earlier is replaced.
        TypedArray appearance = context.obtainStyledAttributes(resid,
                R.styleable.BTBTextView);
        int font = appearance.getInteger(
                0, 0);
        appearance.recycle();
        setFont(font);
    }
}
