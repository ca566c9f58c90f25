/*
 * Draws a round play/pause control over whatever image the view holds: a faded full ring, a bright
 * arc for the share of mMax that mProgress has reached, and a glyph chosen by mPlaying. Each
 * setter only stores its value and calls invalidate. All geometry is worked out again in onDraw
 * from the current size and padding, so the view redraws correctly after any resize.
 */
package com.eldetix.qus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eldetix.qus.R;

/**
 * Play/pause button with a circular progress ring. The glyph shows the action a click performs:
 * the play triangle while paused, two bars while playing. setMax and updateProgress take seconds.
 */
public class PlayImageView extends ImageView {

    private Paint mRingPaint;
    private Paint mProgressPaint;
    private Paint mGlyphPaint;
    private RectF mRingRect = new RectF();
    private Path mPath = new Path();
    private boolean mPlaying;
    private int mMax;
    private int mProgress;

    public PlayImageView(Context context) {
        super(context);
        init();
    }

    public PlayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Two density-independent pixels, so 6 px at density 3. The track and the progress arc use
        // the same width so they line up exactly.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        int color = getResources().getColor(R.color.purple);

        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(color);
        // the track of the ring is a faded copy of the progress colour
        mRingPaint.setAlpha(60);

        // Same stroke and colour as the track but fully opaque, so the arc stands out over the
        // faded ring.
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(color);

        mGlyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGlyphPaint.setStyle(Paint.Style.FILL);
        mGlyphPaint.setColor(color);
    }

    public void play() {
        mPlaying = true;
        invalidate();
    }

    public void pause() {
        mPlaying = false;
        invalidate();
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void updateProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float half = mRingPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Pulling the radius in by half the stroke keeps the ring inside the content box. For
        // example, a 100 px square with a 4 px stroke gives r = 48, so the stroke's outer edge
        // reaches 50.
        float r = size / 2 - half;
        // When the content area is too small to hold the stroke, only the base image is drawn.
        if (r <= 0) {
            return;
        }

        mRingRect.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawOval(mRingRect, mRingPaint);
        // With no max set yet, only the track shows and the division below never sees zero.
        // Progress above max is clamped to a full circle.
        if (mMax > 0) {
            // From 12 o'clock, clockwise; 30 s of 120 s draws a quarter circle.
            float sweep = 360f * Math.min(mProgress, mMax) / mMax;
            canvas.drawArc(mRingRect, -90, sweep, false, mProgressPaint);
        }

        // The glyph fits a 2g square around the centre. With r = 48, g is 19.2, each bar is 11.52
        // wide and the gap between the bars is 15.36.
        float g = r / 2.5f;
        if (mPlaying) {
            float bar = g * 0.6f;
            canvas.drawRect(cx - g, cy - g, cx - g + bar, cy + g, mGlyphPaint);
            canvas.drawRect(cx + g - bar, cy - g, cx + g, cy + g, mGlyphPaint);
        } else {
            // mPath is reused across frames, so the previous outline must be cleared first. The
            // triangle runs from 0.7g left of the centre to g right of it and points right.
            mPath.reset();
            mPath.moveTo(cx - g * 0.7f, cy - g);
            mPath.lineTo(cx + g, cy);
            mPath.lineTo(cx - g * 0.7f, cy + g);
            mPath.close();
            canvas.drawPath(mPath, mGlyphPaint);
        }
    }
}
