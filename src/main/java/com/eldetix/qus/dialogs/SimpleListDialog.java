/*
 * Shows a single-choice list of strings with one row preselected and reports the chosen row index
 * to an OnItemClickListener. A choice can arrive three ways: a row click through onItemClick, a
 * click on a row's text view through onClick, or a radio button becoming checked through
 * onCheckedChanged. The last two read the row index from the view's string tag and skip the
 * already-selected row. The negative button reports DialogInterface.BUTTON_NEUTRAL instead of a
 * position. The items go in the bundle, while the layout id, preselected position and listener are
 * fields set by newInstance.
 */
package com.eldetix.qus.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.eldetix.qus.R;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;
import com.eldetix.qus.view.BTBTextView;

import java.util.ArrayList;
import java.util.List;

public class SimpleListDialog extends BTBAlertDialogFragment implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    public interface OnItemClickListener {
        public void onItemClickListener(DialogFragment dialog, int position);
    }

    private SimpleListAdapter mAdapter;
    private OnItemClickListener listener;
    private int mLayoutId;
    /**
     * Index of the row shown as chosen; taps on this row through callOnItemClickListener are
     * ignored.
     */
    private int mSelectedPosition;

    public static DialogFragment newInstance(String title, String negativeText, List<String> items, int layoutId, int position, OnItemClickListener onClickListener) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("negativeText", negativeText);
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        bundle.putStringArrayList("items", (ArrayList<String>) items);

        SimpleListDialog simpleListDialog = new SimpleListDialog();
        simpleListDialog.setArguments(bundle);
        simpleListDialog.setListener(onClickListener);
        simpleListDialog.setLayoutId(layoutId);
        simpleListDialog.setSelectedPosition(position);
        return simpleListDialog;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
    }

    public void setLayoutId(int layoutId) {
        this.mLayoutId = layoutId;
    }

    @Override
    public void customize(Dialog dialog) {
        List<String> items = getArguments().getStringArrayList("items");

        ListView listView = (ListView) dialog.findViewById(R.id.list);
        mAdapter = new SimpleListAdapter(getActivity(), 0, items, mSelectedPosition);
        listView.setAdapter(mAdapter);

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Brings the preselected row into view when the list opens.
        listView.setSelection(mSelectedPosition);
        listView.setOnItemClickListener(this);

        super.customize(dialog);
    }
    
    @Override
    public int getContentResourceId() {
        return R.layout.dialog_simple_list;
    }

    @Override
    public int getLayoutResourceId() {
        // A layout id of 0 or below falls back to the base class's layout.
        return mLayoutId > 0 ? mLayoutId : super.getLayoutResourceId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before notifying. Unlike callOnItemClickListener, this path also reports a tap
        // on the already-selected row.
        dismiss();
        if (listener != null) {
            listener.onItemClickListener(this, position);
        }
    }

    @Override
    public void onClick(View v) {
        if (Utils.hasInternetConnection(getActivity())) {
            if (v.getId() == R.id.tv_negative) {
                if (listener != null) {
                    // BUTTON_NEUTRAL is negative, so it cannot collide with a row index, which is
                    // 0 or more; listeners compare against it to detect cancel.
                    listener.onItemClickListener(this, DialogInterface.BUTTON_NEUTRAL);
                }
                dismiss();
            } else {
                // Any other clicked view, such as a row's text view, is treated as a choice, with
                // its tag holding the row index.
                callOnItemClickListener(v);
            }
        } else {
            UIUtils.showToast(getActivity(), getResources().getString(R.string.no_internet_error));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a change to checked counts; the setChecked(false) calls in getView pass false here
        // and are ignored.
        if (isChecked) {
            callOnItemClickListener(buttonView);
        }
    }

    private void callOnItemClickListener(View v) {
        if (listener != null) {
            // Tags are strings like "2", so they are parsed back: tapping row 2 while
            // mSelectedPosition is 0 notifies the listener with 2 and dismisses.
            int position = Integer.parseInt(v.getTag().toString());
            // Choosing the current row neither notifies nor dismisses.
            if (position != mSelectedPosition) {
                listener.onItemClickListener(this, position);
                dismiss();
            }
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class SimpleListAdapter extends ArrayAdapter<String> {
        /**
         * Copied from mSelectedPosition at construction, so the highlight does not follow later
         * taps inside the dialog.
         */
        int selectedItem;

        public SimpleListAdapter(Context context, int resource, List<String> objects, int selectedPosition) {
            super(context, resource, objects);
            selectedItem = selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is built on every call, but it is replaced by the stored one when a
            // recycled row comes in.
            ViewHolder viewHolder = new ViewHolder();

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.timezone_list_item, parent, false);
                viewHolder.tvItemName = (BTBTextView) convertView.findViewById(R.id.tv_timezone);
                viewHolder.rbItemCheck = (RadioButton) convertView.findViewById(R.id.tv_check);
                // Listeners are attached once, when the row is inflated, and stay with the view as
                // it is reused for other positions.
                viewHolder.rbItemCheck.setOnCheckedChangeListener(SimpleListDialog.this);
                viewHolder.tvItemName.setOnClickListener(SimpleListDialog.this);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tvItemName.setText(getItem(position));
            // Tags are updated before the setChecked calls below, so a checked change fired by
            // setChecked reads this row's index. For the selected row that index equals
            // mSelectedPosition, so callOnItemClickListener ignores it.
            viewHolder.rbItemCheck.setTag("" + position);
            viewHolder.tvItemName.setTag("" + position);

            if (selectedItem == position) {
                viewHolder.rbItemCheck.setChecked(true);
                convertView.setBackgroundColor(getResources().getColor(R.color.tracks_actions_selection_bg));
            } else {
                viewHolder.rbItemCheck.setChecked(false);
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        BTBTextView tvItemName;
        RadioButton rbItemCheck;
    }
}
