package com.eldetix.qus.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.view.BTBImageView;
import com.eldetix.qus.view.TrackActionPopUp;

import java.util.HashMap;
import java.util.List;

/**
 * Base for track rows. Selection is kept in a map keyed by list position, as in AlbumsAdapter, and
 * the add button of a row opens the general action popup.
 */
public class TracksAdapter extends ArrayAdapter<Object> implements BTBImageView.OnAddBtnListener {

	protected Context mContext;
	protected boolean mShowImage;
	protected HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();
	protected int mLayoutId;

	public TracksAdapter(Context context, List<Object> items, int layoutId, boolean showImage) {
		super(context, layoutId, items);
		mContext = context;
		mShowImage = showImage;
		mLayoutId = layoutId;
	}

	/**
	 * The provider given to the action popup. -1 means none; subclasses showing one provider's
	 * items override it.
	 */
	public int getProviderId() {
		return -1;
	}

	@Override
	public void onAddBtnClicked(BaseDetailsModel model, View v) {
		TrackActionPopUp.createGeneralPopup(mContext, model, getProviderId(), null).show(v);
	}

	public void setNewSelection(int position, boolean value) {
		mSelection.put(position, value);
		notifyDataSetChanged();
	}

	public void selectAll() {
		for (int i = 0; i < getCount(); i++) {
			mSelection.put(i, true);
		}
		notifyDataSetChanged();
	}

	public void removeSelection(int position) {
		mSelection.remove(position);
		notifyDataSetChanged();
	}

	public void clearSelection() {
		mSelection = new HashMap<Integer, Boolean>();
		notifyDataSetChanged();
	}
}
