package com.eldetix.qus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List whose rows can be reordered by dragging. A long press picks a row; while the finger moves,
 * each neighbour it passes is swapped with the dragged row. The drag listener swaps the data, and
 * this view then refreshes the adapter. Rows are tracked by position.
 */
public class DynamicListView extends ListView {

    private OnItemDragListener mDragListener;
    private boolean mDragging;
    private int mDragPosition = INVALID_POSITION;

    public DynamicListView(Context context) {
        super(context);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mDragPosition = position;
                mDragging = true;
                return true;
            }
        });
    }

    public void setDragListener(OnItemDragListener dragListener) {
        mDragListener = dragListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) event.getX(), (int) event.getY());
                ListAdapter adapter = getAdapter();
                if (position != INVALID_POSITION && adapter != null && position < adapter.getCount()) {
                    // One neighbour at a time, so a fast move over several rows keeps the
                    // order of the rows in between.
                    while (mDragPosition < position) {
                        switchItems(mDragPosition, mDragPosition + 1);
                    }
                    while (mDragPosition > position) {
                        switchItems(mDragPosition, mDragPosition - 1);
                    }
                }
                // Near the top or bottom edge the list scrolls so the drag can go on.
                int edge = getHeight() / 8;
                if (event.getY() < edge) {
                    smoothScrollBy(-edge / 4, 0);
                } else if (event.getY() > getHeight() - edge) {
                    smoothScrollBy(edge / 4, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mDragPosition = INVALID_POSITION;
                super.onTouchEvent(event);
                if (mDragListener != null) {
                    mDragListener.onListItemDragFinished();
                }
                return true;
            default:
                return true;
        }
    }

    private void switchItems(int fromPos, int toPos) {
        if (mDragListener != null) {
            mDragListener.onListItemSwitch(fromPos, toPos);
        }
        mDragPosition = toPos;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    public interface OnItemDragListener {
        void onListItemSwitch(int fromPos, int toPos);

        void onListItemDragFinished();
    }
}
