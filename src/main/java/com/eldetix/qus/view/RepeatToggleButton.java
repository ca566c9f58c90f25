package com.eldetix.qus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.eldetix.qus.R;

/**
 * Repeat button with three states: 0 none, 1 one track, 2 all (the
 * QusQueuePlaylistsManager.REPEATE_STATUS_* values). A click moves to the next state before the
 * click listener runs, so the listener reads the new state.
 */
public class RepeatToggleButton extends ImageButton {

    private int mState;

    public RepeatToggleButton(Context context) {
        super(context);
        setState(0);
    }

    public RepeatToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(0);
    }

    public RepeatToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setState(0);
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
        switch (state) {
            case 1:
                setImageResource(R.drawable.repeat_toggle_button_one);
                break;
            case 2:
                setImageResource(R.drawable.repeat_toggle_button_all);
                break;
            default:
                setImageResource(R.drawable.repeat_toggle_button_none);
                break;
        }
    }

    @Override
    public boolean performClick() {
        setState((mState + 1) % 3);
        return super.performClick();
    }
}
