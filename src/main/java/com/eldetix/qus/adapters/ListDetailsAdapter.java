/*
 * Shows each list item as one line of text in simple_list_item. The text is a String item itself
 * or the name of a Channel, Playlist or Constants.DetailsEnum item.
 */
package com.eldetix.qus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.eldetix.qus.R;
import com.eldetix.qus.model.Channel;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.view.BTBTextView;

import java.util.List;

public class ListDetailsAdapter extends ArrayAdapter<Object> {

	/**
	 * Used to inflate rows in getView.
	 */
	Context mContext;

	public ListDetailsAdapter(Context context, List<Object> list) {
		super(context, R.layout.simple_list_item, list);
		mContext = context;
	}

	private static class ItemViewHolder {
		BTBTextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row replaces this new holder with the one stored in its tag.
		ItemViewHolder viewHolder = new ItemViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.simple_list_item, parent, false);
			viewHolder.text = (BTBTextView) convertView
					.findViewById(R.id.tv_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}
		// The type checks run in order, and any item that is none of the first three is cast to
		// DetailsEnum, so any other type throws ClassCastException.
		if (getItem(position) instanceof String) {
			viewHolder.text.setText((String) getItem(position));
		} else 	if (getItem(position) instanceof Channel) {
			viewHolder.text.setText(((Channel)getItem(position)).getName());
		}  else 	if (getItem(position) instanceof Playlist) {
			viewHolder.text.setText(((Playlist)getItem(position)).getName());
		} else {	
			viewHolder.text.setText(((Constants.DetailsEnum) getItem(position)).getName());
		}
		return convertView;
	}
}
