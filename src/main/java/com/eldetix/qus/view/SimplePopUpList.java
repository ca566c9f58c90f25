/*
 * Shows a titled list of actions in a popup window, one row per ListItem, and leaves the click
 * handling to subclasses through AdapterView.OnItemClickListener. The constructor inflates the
 * popup layout, sets the title and binds the adapter from getAdapter, so the items field must be
 * set before that call. It also keeps a track list for subclasses to act on: setTrackList appends
 * to it and clearTrackList empties it.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.model.Track;

import java.util.ArrayList;
import java.util.List;

public abstract class SimplePopUpList<T extends ListItem> extends PopupWindow implements AdapterView.OnItemClickListener {

    protected Context context;
    private ArrayList<Track> trackList;
    private List<ListItem> items;


    public SimplePopUpList(Context context, int width, int height, String title, List<ListItem> items) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_up_list, null), width, height);

        this.context = context;
        this.items = items;

        ListView lv = (ListView) getContentView().findViewById(R.id.lv_list);
        TextView tvTitle = (TextView) getContentView().findViewById(R.id.tv_title);
        tvTitle.setText(title);
        lv.setAdapter(getAdapter());
        lv.setOnItemClickListener(this);
        setOutsideTouchable(true);
        setFocusable(true);
        // Outside touch and focus are enabled so the popup can take input and close when the user
        // touches outside it.
        setBackgroundDrawable(new BitmapDrawable());

        // The field has no initializer, so the list is created here. Subclasses fill it only after
        // construction, through setTrackList.
        if (trackList == null)
            trackList = new ArrayList<>();

    }

    public List<Track> getTrackList() {
        return trackList;
    }

    /**
     * Appends rather than replaces, so a caller that wants a fresh list calls clearTrackList
     * first.
     */
    public void setTrackList(List<Track> trackList) {
        this.trackList.addAll(trackList);
    }

    public void clearTrackList() {
        trackList.clear();
    }

    /**
     * Places the popup at the touch point. The event coordinates are relative to the view that
     * received the touch and are cut to whole pixels.
     */
    public void showAtLocation(View parent, MotionEvent event) {
        super.showAtLocation(parent, Gravity.NO_GRAVITY, (int) event.getX(), (int) event.getY());
    }

    /**
     * Puts the popup's top-left corner at the top-left of the parent's visible area, in screen
     * coordinates.
     */
    public void show(View parent) {
        final Rect r = new Rect();
        parent.getGlobalVisibleRect(r);
        super.showAtLocation(parent, Gravity.NO_GRAVITY, r.left, r.top);
    }


    public ListAdapter getAdapter() {
        return new SimplePopUpListAdapter(getContentView().getContext(), 0, (List<T>) items);
    }


    public class SimplePopUpListAdapter extends ArrayAdapter<T> {


        public SimplePopUpListAdapter(Context context, int textViewResourceId, List<T> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.simple_pop_up_list_item, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tv = (TextView) view.findViewById(R.id.tv_song_action);
            tv.setText(getItem(position).action.getTextId());
            // The icon is set only for a positive drawable id, so an action without one keeps the
            // layout's default image. Inactive items are drawn disabled.
            int imageId = getItem(position).action.getDrawable();
            if (imageId > 0)
                iv.setImageResource(imageId);
            view.setEnabled(getItem(position).active);
            return view;
        }

    }
}
