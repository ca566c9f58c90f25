/*
 * Shows playlists as rows of artwork, name and track count, each with a "more" button that opens a
 * rename/delete popup. The Playlist bound to a row travels as a tag from the button to the popup,
 * and from there to the rename or delete dialog. The dialog callbacks then reach the playlist
 * manager singleton. A rename is saved only if the new name is free, and a delete happens only on
 * the positive button. The popup opens only while Utils reports an internet connection; otherwise
 * a toast is shown.
 */
package com.eldetix.qus.adapters;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.dialogs.BaseDialogFragment;
import com.eldetix.qus.dialogs.RenamePlaylistInputDialog;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.utils.DialogUtils;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;
import com.eldetix.qus.view.BTBImageView;
import com.eldetix.qus.view.PlaylistOptionsPopUp;

import java.util.ArrayList;
import java.util.List;

public class QusPlaylistAdapter extends TracksAdapter implements View.OnClickListener, 
PlaylistOptionsPopUp.OnItemSelected, RenamePlaylistInputDialog.OnInputDialogClickListener, BaseDialogFragment.OnConfirmListener {
	
	/**
	 * These option indexes match the order in which onClick adds the popup labels: rename first,
	 * delete second.
	 */
	private static final int RENAME = 0;
	private static final int DELETE = 1;

	/**
	 * Used to show the rename and delete dialogs.
	 */
	private FragmentManager fragmentManager;

	public QusPlaylistAdapter(Context context, int resource, List<Object> trackList, FragmentManager fm) {
		super(context, trackList, resource, true);
		fragmentManager = fm;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder = null;
		if (convertView == null) {
			
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.simple_playlist, null);
			holder = new Holder();
			
			holder.playlistIcon = (BTBImageView) convertView.findViewById(R.id.icon);
			holder.playlistName = (TextView) convertView.findViewById(R.id.title);
			holder.trackCount = (TextView) convertView.findViewById(R.id.track_count);
			holder.more = (ImageView) convertView.findViewById(R.id.more);
			
			convertView.setTag(holder);
			
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		Playlist pl = (Playlist) getItem(position);

		holder.playlistIcon.setImage(pl, R.drawable.album_track_placeholder, true);
		holder.playlistIcon.setListener(this);
		holder.playlistName.setText(pl.getName());
		holder.trackCount.setText("" + pl.getTrackCount()); 
		holder.more.setOnClickListener(this);
		// The tag carries the row's playlist to onClick, which hands it on to the popup.
		holder.more.setTag(pl);
		
		return convertView;
	}

	private class Holder {
		public ImageView more;
		public BTBImageView playlistIcon;
		public TextView playlistName;
		public TextView trackCount;
	}

	@Override
	public void onClick(View view) {
		
		// Without a connection only a toast is shown, whichever view was clicked.
		if(Utils.hasInternetConnection(getContext())) {
			if (view.getId() == R.id.more) {
				
				List<String> items = new ArrayList<String>();
				items.add(getContext().getString(R.string.rename));
		        items.add(getContext().getString(R.string.delete));
		        
		        
		        int width = (int)getContext().getResources().getDimension(R.dimen.pop_up_playlist_options_width);
		        int height = (int)getContext().getResources().getDimension(R.dimen.pop_up_playlist_options_height);
	        
		        PlaylistOptionsPopUp popUp = new PlaylistOptionsPopUp(getContext(), width, height);
		        popUp.setOnItemSelectedListener(this);
		        // Passes the playlist along so that onItemSelected receives it as its tag.
		        popUp.setTag(view.getTag());
		        popUp.setAdapter(new SimplePopUpAdapter(getContext(), 0, items));
		        popUp.show(view);
			}
			
		} else {
			UIUtils.showToast(getContext(), getContext().getResources().getString(R.string.no_internet_error));
		}
		
	}
	@Override
	public void onItemSelected(Object tag, int option) {
		
		// Any option other than the two indexes is ignored.
		switch(option) {
		case RENAME:
			Playlist ptr = (Playlist)tag;
			// The dialog gets the playlist as its tag, so onInputDialogButtonClick knows which one
			// to rename.
			DialogFragment frag = DialogUtils.createRenamePlaylistDialog(
					getContext().getString(R.string.rename_playlist),
					ptr.getName(),					
					getContext().getString(R.string.save),
					getContext().getString(R.string.cancel),
					this,
					tag);
			DialogUtils.showDialog(fragmentManager, frag, "tag_playlist_options");
			break;
		case DELETE:
			Playlist ptarg = (Playlist)tag;
			String deletePlaylistTitle = getContext().getResources().getString(R.string.delete_playlist);
			// With the name "Mix", the markup is the confirm string followed by "<b>Mix</b>" in
			// quotes. Html.fromHtml parses it and toString keeps only the characters, so the
			// dialog receives the name in quotes without tags.
			String deletePlaylistMsg = getContext().getResources().getString(R.string.delete_playlist_confirm) + " " + "\"<b>" + ptarg.getName() + "</b>\" ?";
        	DialogFragment trashfrag = DialogUtils.createAlertDialog(deletePlaylistTitle, Html.fromHtml(deletePlaylistMsg).toString(), getContext().getResources().getString(android.R.string.yes),
        			getContext().getResources().getString(android.R.string.cancel), this, ptarg);
        	DialogUtils.showDialog(fragmentManager, trashfrag, "tag_playlist_options");
			break;
		}
		
	}

	@Override
	public void onInputDialogButtonClick(String playlistName, Object tag) {
		Playlist ptarg = (Playlist)tag;
		// The manager checks the new name against the other playlists. On a clash a toast is shown
		// and nothing changes.
		boolean nameUsed = QusQueuePlaylistsManager.getInstance().isPlaylistNameUsed(ptarg, playlistName);
		if(nameUsed){
        	UIUtils.showToast(getContext(), "Cannot rename playlist because there is already a playlist with the same name.");
        } else {
        	// The name is set on the object before the manager saves it.
        	ptarg.setName(playlistName);
        	QusQueuePlaylistsManager.getInstance().updatePlaylist(ptarg);
	    }
	}

	@Override
	public void onButtonClick(DialogFragment dialog, BaseDetailsModel modelDetails, int which) {
		// Only the positive button deletes; any other button does nothing here.
		switch(which){
        case Dialog.BUTTON_POSITIVE:
        	QusQueuePlaylistsManager.getInstance().deletePlaylist((Playlist)modelDetails);
        	break;
        }		
	}

	@Override
	public int getProviderId() {
		return 8;
	}

}
