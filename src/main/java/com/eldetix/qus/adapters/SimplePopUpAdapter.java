/*
 * The adapter shows a list of strings in rows inflated from simple_pop_up_list_item, the layout
 * SimplePopUpList uses. It does not inflate the resource passed to the constructor. Recycled rows
 * are reused, and each bind hides the icon and sets the text.
 */
package com.eldetix.qus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetix.qus.R;

import java.util.List;

/**
 * Text-only rows for a popup list. It uses the same row layout as SimplePopUpList, with the icon
 * hidden.
 */
public class SimplePopUpAdapter extends ArrayAdapter<String> {

	public SimplePopUpAdapter(Context context, int resource, List<String> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Rows are inflated only when no recycled view is offered.
			view = LayoutInflater.from(getContext()).inflate(R.layout.simple_pop_up_list_item, null);
		}
		ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
		TextView tv = (TextView) view.findViewById(R.id.tv_song_action);
		// The icon is hidden on every bind, because each row, new or recycled, comes from a layout
		// that has one.
		iv.setVisibility(View.GONE);
		tv.setText(getItem(position));
		return view;
	}
}
