/*
 * Displays the user's presence status as an image whose drawable state and overlaid label follow
 * the current status, and lets the user change it through a popup list. Clicking the view while
 * online opens ListPopUpWindow with the four statuses; picking one calls setStatus, dismisses the
 * popup and passes the choice to the registered OnStatusSelected. The status is kept in a static
 * field, so every instance shares it, though setStatus only refreshes the instance it is called
 * on.
 */
package com.eldetix.qus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UserStatusView extends ImageView implements View.OnClickListener {

	/**
	 * Static, so shared by every UserStatusView; starts as ONLINE.
	 */
	private static UIUtils.STATUS status = UIUtils.STATUS.ONLINE;
	/**
	 * Converted with UIUtils.Screen.getPx before being used as the label size.
	 */
	private static final int TEXT_SIZE = 9;

	private OnStatusSelected onStatusListener;

	public UserStatusView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		super.setOnClickListener(this);
	}

	public UserStatusView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		super.setOnClickListener(this);
	}

	public void setStatus(final UIUtils.STATUS status) {
		UserStatusView.status = status;
		// The drawable state and the text drawn in onDraw both follow the new status.
		refreshDrawableState();
		invalidate();
	}

	public void setOnStatusListener(OnStatusSelected onStatusListener) {
		this.onStatusListener = onStatusListener;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		final Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(UIUtils.Screen.getPx(getContext(), TEXT_SIZE));
		textPaint.setTextAlign(Paint.Align.LEFT);
		final Rect bound = new Rect();
		final String text = getResources().getString(status.getDescription());
		textPaint.getTextBounds(text, 0, text.length(), bound);
		// The label starts one text size in from the left, and its baseline sits at (height + text
		// height) / 2 with integer division, e.g. 40 and 11 give 25, which centres the text
		// vertically. It is drawn before super.onDraw, so the image is painted over it.
		canvas.drawText(text, textPaint.getTextSize(), (getHeight() + bound.height()) / 2, textPaint);
		super.onDraw(canvas);
	}

	@Override
	public int[] onCreateDrawableState(final int extraSpace) {
		// Two extra state slots are reserved for the status's states merged in below;
		// refreshDrawableState in setStatus is what makes this run again.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
		mergeDrawableStates(drawableState, status.getStatusDrawable());
		return drawableState;
	}

	@Override
	public void onClick(final View v) {

		if (Utils.hasInternetConnection(getContext())) {
			View layout = LayoutInflater.from(getContext()).inflate(R.layout.status_selection, null);
			// The popup receives the current status only to highlight it in the list.
			ListPopUpWindow popupWindow = new ListPopUpWindow(layout, status);
			popupWindow.show(v);
		} else {
			UIUtils.showToast(getContext(), getResources().getString(R.string.no_internet_error));
		}

	}

	public interface OnStatusSelected {
		public void onStatusSelected(UIUtils.STATUS status);
	}

	public class ListPopUpWindow extends PopupWindow implements AdapterView.OnItemClickListener {

		/**
		 * Popup width before conversion with UIUtils.Screen.getPx.
		 */
		private static final int WIDTH = 130;

		private ListView listView;
		/**
		 * Shadows the outer static status and is fixed at construction; the adapter compares items
		 * against it.
		 */
		private UIUtils.STATUS status;
		private StatusListAdapter statusListAdapter;

		public ListPopUpWindow(View contentView, UIUtils.STATUS status) {
			// Height wraps the list content.
			this(contentView, UIUtils.Screen.getPx(contentView.getContext(), WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);

			this.status = status;
			listView = (ListView) contentView.findViewById(R.id.lv_list);

			List<StatusItem> statuses = new ArrayList<StatusItem>();
			statuses.add(new StatusItem(R.drawable.sidemenu_status_online, getResources().getString(R.string.online), UIUtils.STATUS.ONLINE));
			statuses.add(new StatusItem(R.drawable.sidemenu_status_away, getResources().getString(R.string.away), UIUtils.STATUS.AWAY));
			statuses.add(new StatusItem(R.drawable.sidemenu_status_busy, getResources().getString(R.string.busy), UIUtils.STATUS.BUSY));
			statuses.add(new StatusItem(R.drawable.sidemenu_status_hidden, getResources().getString(R.string.hidden), UIUtils.STATUS.HIDDEN));

			statusListAdapter = new StatusListAdapter(contentView.getContext(), R.layout.status_selection_item, statuses);

			listView.setAdapter(statusListAdapter);
			listView.setOnItemClickListener(this);

			setOutsideTouchable(true);
			setFocusable(true);
			// With outside touch and focus enabled, tapping elsewhere or pressing back closes the
			// popup.
			setBackgroundDrawable(new BitmapDrawable());

		}

		public ListPopUpWindow(View contentView, int width, int height) {
			super(contentView, width, height);
		}

		public void show(View v) {
			final Rect rect = new Rect();
			v.getGlobalVisibleRect(rect);
			// The popup's top-left corner is placed at the centre of the anchor's visible area in
			// screen coordinates.
			showAtLocation(v, Gravity.NO_GRAVITY, rect.centerX(), rect.centerY());
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			UIUtils.STATUS status = statusListAdapter.getItem(position).status;
			// This is the outer view's setStatus, so the shared static status changes before the
			// popup closes and the listener is told.
			setStatus(status);
			dismiss();
			if (onStatusListener != null) {
				onStatusListener.onStatusSelected(status);
			}
		}

		private class StatusListAdapter extends ArrayAdapter<StatusItem> {

			public StatusListAdapter(Context context, int resource, List<StatusItem> objects) {
				super(context, resource, objects);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View view = LayoutInflater.from(getContext()).inflate(R.layout.status_selection_item, null);
				TextView statusName = (TextView) view.findViewById(R.id.tv_status);
				ImageView statusIcon = (ImageView) view.findViewById(R.id.iv_status);
				statusName.setText(getItem(position).text);
				statusIcon.setBackgroundResource(getItem(position).icon);
				// Only the item equal to the status the popup was opened with gets the active
				// colour and the selected overlay on top of its icon background.
				if (getItem(position).status == status) {
					statusName.setTextColor(getContext().getResources().getColor(R.color.side_menu_item_text_active));
					statusIcon.setImageResource(R.drawable.sidemenu_status_selected_overlay);
				} else {
					statusName.setTextColor(getContext().getResources().getColor(R.color.black));
				}

				return view;
			}
		}

		/**
		 * Holder for one row: icon resource, label and the status it selects.
		 */
		private class StatusItem {
			public int icon;
			public String text;
			public UIUtils.STATUS status;

			private StatusItem(int icon, String text, UIUtils.STATUS status) {
				this.icon = icon;
				this.text = text;
				this.status = status;
			}
		}
	}
}
