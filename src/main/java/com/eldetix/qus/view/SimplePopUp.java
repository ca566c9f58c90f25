/*
 * A small popup with one line of text, its width taken from a dimension and its height wrapping
 * the content. A tap on the content calls the listener and closes the popup, but only when there
 * is an internet connection. Offline, a toast is shown and the popup stays open. The three show
 * methods place its top-left corner at a touch point, at explicit coordinates, or at the centre of
 * the parent's visible area.
 */
package com.eldetix.qus.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;

public class SimplePopUp extends PopupWindow {
    protected Context context;

    private OnSimplePopUpListener mListener;

    public SimplePopUp(final Context context, String item, int textColor) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_up, null), context.getResources().getDimensionPixelSize(R.dimen.unlink_btn_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        TextView tvTitle = ((TextView) getContentView().findViewById(R.id.tv_title));
        tvTitle.setTextColor(textColor);
        tvTitle.setText(item);

        // Being focusable and outside-touchable lets the popup receive key events and react to
        // touches outside it.
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        final SimplePopUp up = this;
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.hasInternetConnection(context)) {
                    if (mListener != null) {
                        mListener.onSimplePopUpClick();
                    }
                    up.dismiss();
                } else {
                    UIUtils.showToast(context, context.getResources().getString(R.string.no_internet_error));
                }
            }
        });

        // A background drawable is set because PopupWindow relies on one to handle outside touches
        // and the back key.
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void showAtLocation(View parent, MotionEvent motionEvent) {
        // Uses the event's raw getX and getY values, cut to ints, as the popup's position.
        super.showAtLocation(parent, Gravity.NO_GRAVITY, (int) motionEvent.getX(), (int) motionEvent.getY());
    }


    public void showAtLocation(View parent, int x, int y) {
        super.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }

    public void show(View parent) {
        Rect rect = new Rect();
        // getGlobalVisibleRect fills in the parent's visible area in root-view coordinates, and
        // the popup's top-left corner goes at its centre.
        parent.getGlobalVisibleRect(rect);

        super.showAtLocation(parent, Gravity.NO_GRAVITY, rect.centerX(), rect.centerY());
    }

    public void setListener(OnSimplePopUpListener listener) {
        this.mListener = listener;
    }

    public interface OnSimplePopUpListener {
        void onSimplePopUpClick();
    }
}
