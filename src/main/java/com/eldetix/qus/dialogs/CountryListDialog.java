/*
 * Shows a list of countries, each with a flag and a name, highlights one row as the current
 * choice, and reports the tapped row's position. newInstance stores the title, cancel text, items
 * and position in the arguments. BTBAlertDialogFragment.onCreateDialog then inflates
 * dialog_simple_list into the long_list_dialog layout and calls customize, which wires the list.
 * There is no positive button, so the cancel button and a row tap are the only ways to report
 * back.
 */
package com.eldetix.qus.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.eldetix.qus.R;
import com.eldetix.qus.model.Country;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;
import com.eldetix.qus.view.BTBTextView;

import java.util.ArrayList;
import java.util.List;

public class CountryListDialog extends BTBAlertDialogFragment implements
        ListView.OnItemClickListener {
    private OnItemClickListener listener;
    /**
     * Index of the highlighted country; it is kept in the arguments too, and customize prefers the
     * value stored there.
     */
    private int position;
    private CountryListAdapter mAdapter;

    ListView listView;


    public static DialogFragment newInstance(String dialogTitle,
                                             String cancelText,
                                             List<Country> items, int position,
                                             OnItemClickListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("title", dialogTitle);
        bundle.putString("negativeText", cancelText);
        // The cast needs items to be an ArrayList at runtime; any other List type throws
        // ClassCastException.
        bundle.putParcelableArrayList("items", (ArrayList<? extends Parcelable>) items);

        CountryListDialog simpleListDialog = new CountryListDialog();
        simpleListDialog.setArguments(bundle);
        simpleListDialog.setListener(listener);
        // The position is kept in a field and in the arguments.
        simpleListDialog.setPosition(position);
        return simpleListDialog;
    }

    public void setPosition(int position) {
        this.position = position;
        // The position is written to the arguments only once they exist, so newInstance calls this
        // after setArguments.
        if (getArguments() != null) {
            getArguments().putInt("position", position);
        }
    }

    @Override
    public void customize(Dialog dialog) {
        List<Country> list = getArguments().getParcelableArrayList("items");
        // The field value is the fallback when the key is absent.
        position = getArguments().getInt("position", position);

        listView = (ListView)dialog.findViewById(R.id.list);
        // Resource 0 is passed because the adapter's getView inflates its own row layout.
        mAdapter = new CountryListAdapter(getActivity(), 0, list, position);
        listView.setAdapter(mAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Scrolls so the chosen row is visible; for example, position 40 in a long list opens near
        // that row.
        listView.setSelection(position);
        listView.setOnItemClickListener(this);

        super.customize(dialog);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.dialog_simple_list;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.long_list_dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (listener != null) {
            listener.onItemClickListener(this, position);
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel button needs an internet connection; without one a toast is shown and the
        // dialog stays open. With a connection the listener gets DialogConstants.NO_SELECTION.
        if (Utils.hasInternetConnection(getActivity())) {
            if (v.getId() == R.id.tv_negative) {
                if (listener != null) {
                    listener.onItemClickListener(this, DialogConstants.NO_SELECTION);
                }
                dismiss();
            }
        } else {
            UIUtils.showToast(getActivity(), getResources().getString(R.string.no_internet_error));
        }
    }

    /**
     * Set item click listener
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Implement this to be called when a item has been clicked.
     * In case you didn't select any item {@code position =
     * DialogConstants.NO_SELECTION }.
     */
    public interface OnItemClickListener {
        public void onItemClickListener(DialogFragment dialogFragment, int position);
    }

    private class CountryListAdapter extends ArrayAdapter<Country> {

        /**
         * Position to highlight, fixed when the adapter is built.
         */
        int selectedItem;
        public CountryListAdapter(Context context, int resource, List<Country> objects, int selectedOption) {
            super(context, resource, objects);
            selectedItem = selectedOption;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.country_list_item, parent, false);
                viewHolder.tvCountryName = (BTBTextView) convertView.findViewById(R.id.tv_country_name);
                viewHolder.ivCountryFlag = (ImageView) convertView.findViewById(R.id.iv_country_flag);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Both branches set the background because rows are recycled; without the white branch
            // a reused row could keep the highlight.
            if (selectedItem == position)
                convertView.setBackgroundColor(getResources().getColor(R.color.tracks_actions_selection_bg));
            else
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
            // The item's flag value is resolved by name to a drawable id in this package using the
            // outer fragment's resources. getIdentifier returns 0 when no such drawable exists, so
            // every flag name must match one.
            int id = getResources().getIdentifier(getItem(position).getFlag(), "drawable", getActivity().getPackageName());
            viewHolder.ivCountryFlag.setImageDrawable(getResources().getDrawable(id));
            viewHolder.tvCountryName.setText(getItem(position).getName());
            return convertView;

        }
    }

    private static class ViewHolder {
        ImageView ivCountryFlag;
        BTBTextView tvCountryName;
    }

}
