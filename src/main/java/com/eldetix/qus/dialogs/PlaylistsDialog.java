/*
 * Lists playlist names after a leading entry at row 0 whose text comes from the caller's items.
 * Tapping row 0 opens an InputDialog to name a new playlist, prefilled with a suggested name;
 * tapping any other row reports the matching Playlist and the attached tracks to the listener.
 * Names arrive through the bundle, while the Playlist objects, tracks and listener come through
 * setters. The caller must keep items and setPlaylists aligned, since row n stands for
 * mPlaylists.get(n - 1). The dialog dismisses itself after every tap.
 */
package com.eldetix.qus.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.utils.DialogUtils;
import com.eldetix.qus.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PlaylistsDialog extends BTBAlertDialogFragment implements AdapterView.OnItemClickListener  {

    private SimpleListAdapter mAdapter;

    private OnPlaylistItemClickedListener mListener;

    private List<Playlist> mPlaylists;

    private List<Track> mTracks;

    public List<Track> getTracks() {
        return mTracks;
    }

    public void setTracks(List<Track> tracks) {
        this.mTracks = tracks;
    }

    /**
     * Text color for row 0, read from the arguments in customize; 0 means the row keeps its layout
     * color.
     */
    private int firstItemColor;
    
    public static DialogFragment newInstance(String title, String negativeText, int firstItemColor, ArrayList<String> items,
            OnPlaylistItemClickedListener onClickListener) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("negativeText", negativeText);
        bundle.putStringArrayList("items", items);
        bundle.putInt("first_item_color", firstItemColor);

        PlaylistsDialog simpleListDialog = new PlaylistsDialog();
        simpleListDialog.setArguments(bundle);
        simpleListDialog.setListener(onClickListener);
        return simpleListDialog;
    }

    public void setPlaylists(List<Playlist> mPlaylists) {
        this.mPlaylists = mPlaylists;
    }

    public void setListener(OnPlaylistItemClickedListener listener) {
        this.mListener = listener;
    }    

    @Override
    public void customize(Dialog dialog) {
        List<String> playlistItems = getArguments().getStringArrayList("items");
        // 0 is both the default when the key is missing and the "no color" value checked in the
        // adapter.
        firstItemColor = getArguments().getInt("first_item_color", 0);

        ListView listView = (ListView) dialog.findViewById(R.id.list);
        mAdapter = new SimpleListAdapter(getActivity(), 0, playlistItems);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        super.customize(dialog);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.dialog_simple_list;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.add_to_playlist_dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {        
        if (mPlaylists == null || mListener == null) {
            // Playlists and listener are set only through the setters and are not restored on
            // recreation, so the dialog cannot act on the tap.
            dismiss();
            return;
        }
        if (position == 0) {

            // The suggested name starts as the current-day string from Utils.
            String playlistName = Utils.getCurrentDay();

            // If any existing playlist has exactly that name, the playlist count is appended once:
            // with 4 playlists and a clash, the suggestion becomes the day string followed by "
            // 4". The extended name is not checked again.
            for (Playlist playlist : mPlaylists){
                if (playlist.getName().equals(playlistName)){
                    playlistName = playlistName + " " + mPlaylists.size();
                    break;
                }
            }
            // The suggestion is passed as hintText, so InputDialog uses it when the user leaves
            // the field empty. The tracks are handed over through setTracks because they are not
            // in the bundle.
            InputDialog inputDialog = (InputDialog) DialogUtils.createInputDialog(getResources()
                        .getString(R.string.create_new_playlist), 
                        playlistName,
                        getResources().getString(R.string.save),
                        getResources().getString(R.string.cancel), QusQueuePlaylistsManager.getInstance());
            inputDialog.setTracks(getTracks());
            inputDialog.show(getActivity().getSupportFragmentManager(), "create_dialog_tag");
        } else {
            // Row positions are offset by the leading entry, so tapping row 3 reports
            // mPlaylists.get(2).
            mListener.onItemClickListener(mPlaylists.get(position -1), mTracks, -4);
        }
        dismiss();
    }

    private class SimpleListAdapter extends ArrayAdapter<String> {

        public SimpleListAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated for each position; convertView is not reused.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.add_to_playlist_list_item, null);

            TextView title = (TextView) view.findViewById(R.id.tv_playlist_name);
            title.setText(getItem(position));

            // Only row 0 can be recolored, and only when a nonzero color was given.
            if (position == 0){
                if (firstItemColor != 0)
                    title.setTextColor(firstItemColor);
            }

            return view;
        }
    }

    public interface OnPlaylistItemClickedListener {
        public void onItemClickListener(Playlist playlist, List<Track> deliverObject, int buttonId);
    }
}
