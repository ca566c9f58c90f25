/*
 * Shows a single-line text prompt whose hint comes from newInstance. When the positive button is
 * pressed, it passes the entered text and the track list attached through setTracks to the
 * listener. Title, hint and button texts go into the fragment bundle, while the listener and
 * tracks live only in fields set after construction. While there is no internet connection, every
 * button press only shows a toast.
 */
package com.eldetix.qus.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.eldetix.qus.R;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;

import java.util.List;

public class InputDialog extends BTBAlertDialogFragment {

    public interface OnInputDialogClickListener {
        public void onInputDialogButtonClick(String text, List<Track> deliverObject);
    }

    private EditText mEditText;
    private OnInputDialogClickListener mListener;

    public static DialogFragment newInstance(String title, String hintText, String positiveText, String negativeText, OnInputDialogClickListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("hintText", hintText);
        bundle.putString("positiveText", positiveText);
        bundle.putString("negativeText", negativeText);
        InputDialog inputDialog = new InputDialog();
        inputDialog.setArguments(bundle);

        // The listener is stored in a field, not in the bundle, so only this instance holds it.
        inputDialog.setListener(listener);
        return inputDialog;
    }

    public void setListener(OnInputDialogClickListener mListener) {
        this.mListener = mListener;
    }    

    @Override
    public void customize(Dialog dialog) {
        mEditText = (EditText) dialog.findViewById(R.id.btb_edit_text);
        mEditText.setHint(getArguments().getString("hintText"));
        // Focus plus SOFT_INPUT_STATE_VISIBLE on the window opens the keyboard as soon as the
        // dialog appears.
        mEditText.requestFocus();

        dialog.getWindow().setSoftInputMode(
              WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }


    /**
     * Tracks handed back to the listener unchanged as deliverObject; they are set by the caller
     * through setTracks and may be null if it never does.
     */
    private List<Track> mTracks;

    public List<Track> getTracks() {
        return mTracks;
    }

    public void setTracks(List<Track> tracks) {
        this.mTracks = tracks;
    }

    @Override
    public int getContentResourceId() {
        return R.layout.create_new_playlist;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.input_dialog;
    }

    @Override
    public void onClick(View v) {
        if (Utils.hasInternetConnection(getActivity())) {
            if (v.getId() == R.id.tv_positive) {
                if (mListener != null){
                    // An empty field falls back to the hint, so the suggestion counts as the
                    // answer: with hint "Monday" and nothing typed, the listener receives
                    // "Monday".
                    if (mEditText.getText().toString().isEmpty()) {
                        mListener.onInputDialogButtonClick(mEditText.getHint().toString(), getTracks());
                    }else{
                        mListener.onInputDialogButtonClick(mEditText.getText().toString(), getTracks());                        
                    }
                }
                // Dismisses even when no listener is set, in which case the typed text is dropped.
                dismiss();
            } else if (v.getId() == R.id.tv_negative) {
                dismiss();
            }
        } else {
            UIUtils.showToast(getActivity(), getResources().getString(R.string.no_internet_error));
        }
    }
}
