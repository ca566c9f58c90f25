/*
 * Prompts for a new playlist name with the current name already filled in. On the positive button
 * it hands the edited text and an arbitrary caller object to the listener. The prefill text
 * travels in the bundle under "hintText", is cached by onCreateDialog and written into the text
 * box by customize. The listener and tag object are held only in fields that newInstance sets
 * through setters.
 */
package com.eldetix.qus.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.eldetix.qus.R;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;

public class RenamePlaylistInputDialog extends BTBAlertDialogFragment {

    public interface OnInputDialogClickListener {
        public void onInputDialogButtonClick(String text, Object deliverObject);
    }

    private EditText mEditText;
    private OnInputDialogClickListener mListener;
    private String hintText;


    /**
     * Object returned unchanged to the listener as deliverObject; it is kept in a field, not in
     * the bundle.
     */
    private Object tag;

    public static DialogFragment newInstance(String title, String hintText, String positiveText, 
                                            String negativeText, OnInputDialogClickListener listener,
                                            Object deliverObject) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("positiveText", positiveText);
        bundle.putString("negativeText", negativeText);
        bundle.putString("hintText", hintText);
        
        RenamePlaylistInputDialog inputDialog = new RenamePlaylistInputDialog();
        inputDialog.setArguments(bundle);
        inputDialog.setListener(listener);
        inputDialog.setTag(deliverObject);
        return inputDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Caches the prefill text from the arguments so customize can read it from the field.
        hintText = getArguments().getString("hintText");
        return super.onCreateDialog(savedInstanceState);
    }

    public void setListener(OnInputDialogClickListener mListener) {
        this.mListener = mListener;
    }  

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public void customize(Dialog dialog) {
        mEditText = (EditText) dialog.findViewById(R.id.btb_edit_text);
        // Unlike InputDialog, the value is set as editable text rather than a hint, so the user
        // edits the existing name in place.
        mEditText.setText(hintText);
        mEditText.requestFocus();

        dialog.getWindow().setSoftInputMode(
              WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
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
                // Empty text dismisses the dialog without notifying the listener, so a blank name
                // is never reported.
                if (mListener != null && !mEditText.getText().toString().isEmpty()){                        
                    mListener.onInputDialogButtonClick(mEditText.getText().toString(), tag);                        
                }
                dismiss();
            } else if (v.getId() == R.id.tv_negative) {
                dismiss();
            }
        } else {
            UIUtils.showToast(getActivity(), getResources().getString(R.string.no_internet_error));
        }
    }
}
