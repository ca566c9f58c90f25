/*
 * Shows an avatar whose bitmap is first turned into a circle by
 * UIUtils.BTBBitmap.getCircularBitmap. In editable mode it also draws a white ring over the drawn
 * image, and setEditableMode redraws so the ring appears or disappears at once.
 */
package com.eldetix.qus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eldetix.qus.utils.UIUtils;

/**
 * Round avatar. In editable mode a white ring is drawn around it.
 */
public class ProfileImageView extends ImageView {

    private boolean mEditable;
    private Paint mRingPaint;

    public ProfileImageView(Context context) {
        super(context);
        init();
    }

    public ProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        // Three density-independent pixels, for example 9 px at density 3.
        mRingPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mRingPaint.setColor(Color.WHITE);
    }

    /**
     * The bitmap is cropped to its centred square and shown as a circle.
     */
    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(UIUtils.BTBBitmap.getCircularBitmap(bitmap));
    }

    public void setEditableMode(boolean editable) {
        mEditable = editable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mEditable) {
            // The ring is centred and inset by half its stroke within the smaller side so it is
            // not clipped. For example, a 120 by 100 view with a 9 px stroke gets a radius of 45.5
            // around (60, 50).
            float size = Math.min(getWidth(), getHeight());
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                    (size - mRingPaint.getStrokeWidth()) / 2, mRingPaint);
        }
    }
}
