package com.eldetix.qus.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eldetix.qus.R;

/**
 * Popup list of playlist options. A row click hands the tag and the row position to the listener,
 * then closes the popup.
 */
public class PlaylistOptionsPopUp extends PopupWindow implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private OnItemSelected mListener;
    private Object mTag;

    public PlaylistOptionsPopUp(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_up_list, null), width, height);

        // The shared popup list layout is used without its title.
        getContentView().findViewById(R.id.tv_title).setVisibility(View.GONE);
        mListView = (ListView) getContentView().findViewById(R.id.lv_list);
        mListView.setOnItemClickListener(this);

        setOutsideTouchable(true);
        setFocusable(true);
        // A non-null background lets outside touches dismiss the window.
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void setOnItemSelectedListener(OnItemSelected listener) {
        mListener = listener;
    }

    /**
     * Places the popup's top-left corner at the center of the parent's visible on-screen area.
     */
    public void show(View parent) {
        Rect rect = new Rect();
        parent.getGlobalVisibleRect(rect);

        super.showAtLocation(parent, Gravity.NO_GRAVITY, rect.centerX(), rect.centerY());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            mListener.onItemSelected(mTag, position);
        }
        dismiss();
    }

    public interface OnItemSelected {
        void onItemSelected(Object tag, int option);
    }
}
