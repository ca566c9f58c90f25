/*
 * Creates and shows the app's dialog fragments. Each create method passes its arguments to one
 * dialog class's newInstance and returns the dialog without showing it. showDialog adds a given
 * dialog under a tag after removing any fragment already holding that tag.
 * createAddToPlayListDialog uses these with the playlists manager singleton: it reads the saved
 * playlist names, builds either a new-playlist input dialog or a playlist chooser, attaches the
 * tracks and shows the dialog at once.
 */
package com.eldetix.qus.utils;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.eldetix.qus.R;
import com.eldetix.qus.dialogs.BTBAlertDialogFragment;
import com.eldetix.qus.dialogs.BaseDialogFragment;
import com.eldetix.qus.dialogs.DatePickerDialog;
import com.eldetix.qus.dialogs.InputDialog;
import com.eldetix.qus.dialogs.PlaylistsDialog;
import com.eldetix.qus.dialogs.RadioButtonsDialog;
import com.eldetix.qus.dialogs.RenamePlaylistInputDialog;
import com.eldetix.qus.dialogs.ResetPasswordDialog;
import com.eldetix.qus.dialogs.SimpleListDialog;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.Track;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DialogUtils {

	/**
	 * Removes the fragment under the tag only when it is attached and its activity exists and is
	 * not finishing. Otherwise the transaction is never committed and nothing changes. A null
	 * manager is ignored.
	 */
	private static void removeDialog(
			FragmentManager fragmentManager, String fragmentName) {
		if (fragmentManager != null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			Fragment prev = fragmentManager.findFragmentByTag(fragmentName);
			if (prev != null) {
				if (!prev.isDetached() && prev.getActivity() != null && (!prev.getActivity().isFinishing())) {
					ft.remove(prev);
					// commitAllowingStateLoss lets the removal go through after the activity has
					// saved its state, where a plain commit would throw.
					ft.commitAllowingStateLoss();
				}
			}
		}
	}
	
	/**
	 * Returns the dialog it was given. With a null manager nothing is added and the dialog comes
	 * back unshown.
	 */
	public static DialogFragment showDialog(FragmentManager fragmentManager,
			DialogFragment newFragment, String fragmentName) {
		
		if (fragmentManager != null) {
			// Remove previous fragment
			removeDialog(fragmentManager, fragmentName);
			
			// The add runs in its own transaction, committed after the removal transaction, so the
			// old dialog under this tag is queued for removal before the new one is added.
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(newFragment, fragmentName);
			ft.commitAllowingStateLoss();
		}
		
		return newFragment;
	}
	
	public static final DialogFragment createAlertDialog(String title, String body,
			String okBtn, String cancelBtn, BaseDialogFragment.OnClickListener onClickListener) {
		return BTBAlertDialogFragment.newInstance(title, body, okBtn, cancelBtn, onClickListener);
	}

	public static final DialogFragment createAlertDialog(String title, String body,
			String okBtn, String cancelBtn, BaseDialogFragment.OnConfirmListener onConfirmListener, BaseDetailsModel selectedPlaylist) {
		return BTBAlertDialogFragment.newInstance(title, body, okBtn, cancelBtn, onConfirmListener, selectedPlaylist);
	}

	/**
	 * Message-only variant: passes null for the title and for both button labels.
	 */
	public static final DialogFragment createAlertDialog(String message,
			BaseDialogFragment.OnClickListener onClickListener) {
		return BTBAlertDialogFragment.newInstance(null, message, null, null, onClickListener);
	}

	public static final DialogFragment createSimpleListDialog(String title, String cancelBtn, 
			List<String> items, int itemViewTextColor, int selectedPosition, final SimpleListDialog.OnItemClickListener onItemClickListener) {
		
		return SimpleListDialog.newInstance(title, cancelBtn, items, itemViewTextColor, selectedPosition, onItemClickListener);
	}
	
	public static final DialogFragment createDatePickerDialog(String title, 
			String okBtn, String cancelBtn, 
			Date selectedDate, String mask,
			BaseDialogFragment.OnClickListener onClickListener) {
		
		return DatePickerDialog.newInstance(title, okBtn, cancelBtn, selectedDate, mask, onClickListener);
	}
	
	public static final DialogFragment createRadioButtonsDialog(String title,
			String positiveBtnText, String negativeBtnText, int defaultSelectionId,
			BaseDialogFragment.OnClickListener onClickListener) {
		
		return RadioButtonsDialog.newInstance(title, positiveBtnText, negativeBtnText, defaultSelectionId, onClickListener);
	}
	
	public static final DialogFragment createPlaylistDialog(String title, String cancelBtn,
			int listViewTextItemColor, ArrayList<String> items,
			final PlaylistsDialog.OnPlaylistItemClickedListener onClickListener) {
		
		return PlaylistsDialog.newInstance(title, cancelBtn, listViewTextItemColor, items, onClickListener);
	}
	
	public static final DialogFragment createInputDialog(String title, String body,
			String okBtn, String cancelBtn, InputDialog.OnInputDialogClickListener onClickListener) {
		
		return InputDialog.newInstance(title, body, okBtn, cancelBtn, onClickListener);
	}

	public static final DialogFragment createResetPasswordDialog(String title, String body,
			String okBtn, String cancelBtn, ResetPasswordDialog.OnInputDialogSaveListener onClickListener) {

		return ResetPasswordDialog.newInstance(title, body, okBtn, cancelBtn, onClickListener);
	}

	public static final DialogFragment createRenamePlaylistDialog(String title, String body,
			String okBtn, String cancelBtn, RenamePlaylistInputDialog.OnInputDialogClickListener onClickListener, Object data) {
		
		return RenamePlaylistInputDialog.newInstance(title, body, okBtn, cancelBtn, onClickListener, data);
	}
	
	/**
	 * The context must be an ActionBarActivity, because it is cast to one to reach the support
	 * fragment manager. The dialog is returned already shown.
	 */
	public static final DialogFragment createAddToPlayListDialog(final Context context, final List<Track> track) {
		
		// The cast needs the manager to return an ArrayList; any other List type throws
		// ClassCastException here.
		ArrayList<String> playlistNamesList = (ArrayList<String>) QusQueuePlaylistsManager.getInstance().getPlaylistNames();
		
		DialogFragment dialogFragment;
		// With no saved playlists the user goes straight to naming a new one. The input dialog's
		// body is prefilled with Utils.getCurrentDay(), and the playlists manager gets the button
		// clicks.
		if (playlistNamesList.isEmpty()) {
			dialogFragment = DialogUtils.createInputDialog(context.getResources().getString(R.string.create_new_playlist), 
					Utils.getCurrentDay(),
					context.getResources().getString(R.string.save),
					context.getResources().getString(R.string.cancel), 
					QusQueuePlaylistsManager.getInstance());
			
			((InputDialog) dialogFragment).setTracks(track);
			// This uses DialogFragment.show instead of showDialog, so a dialog already under this
			// tag is not removed first.
			dialogFragment.show(((ActionBarActivity) context).getSupportFragmentManager(), "create_dialog_tag");
		} else {
			// The chooser's list has the create-new entry first, followed by the saved names in
			// their original order.
			playlistNamesList.add(0, context.getResources().getString(R.string.create_new_playlist_with_plus));
			dialogFragment = DialogUtils.createPlaylistDialog(context.getResources().getString(R.string.add_to_playlist_low), 
					context.getResources().getString(R.string.cancel), 
					context.getResources().getColor(R.color.purple), 
					playlistNamesList, QusQueuePlaylistsManager.getInstance());
			
			((PlaylistsDialog) dialogFragment).setTracks(track);
			((PlaylistsDialog) dialogFragment).setPlaylists(QusQueuePlaylistsManager.getInstance().getPlaylists());
			dialogFragment.show(((ActionBarActivity) context).getSupportFragmentManager(), "playlist_dialog_tag");
		}
		
		return dialogFragment;
	}
}
