/*
 * Inline span for styled text: the one stored typeface is set on the paint both when text is
 * measured and when it is drawn.
 */
package com.eldetix.qus.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws and measures its text with the given typeface.
 */
public class CustomTypeFace extends MetricAffectingSpan {

    private final Typeface mTypeface;

    public CustomTypeFace(Typeface typeface) {
        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyTypeface(textPaint);
    }

    /**
     * Measuring with the same typeface keeps widths and line wrapping in step with the drawn
     * glyphs.
     */
    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyTypeface(textPaint);
    }

    private void applyTypeface(Paint paint) {
        paint.setTypeface(mTypeface);
    }
}
