/*
 * Collects a new password twice and reports it to the save listener on the positive button. It
 * only does so when both entries are nonempty, equal and at least six characters long; a failed
 * check shows a toast and leaves the dialog open for correction. The negative button reports an
 * empty string with BUTTON_NEGATIVE, so the listener gets the button id alongside the text and can
 * tell the two outcomes apart. While offline, every click only shows a toast.
 */
package com.eldetix.qus.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.R;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;

public class ResetPasswordDialog extends BTBAlertDialogFragment {

    public interface OnInputDialogSaveListener {      
        public void onInputDialogSaveClicked(String text, int buttonId);
    }

    private EditText mEditText;
    private EditText mEditText2;
    private OnInputDialogSaveListener mListenerSave;

    public static DialogFragment newInstance(String title, String hintText, String positiveText,
                                String negativeText, OnInputDialogSaveListener eventListener) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("hintText", hintText);
        bundle.putString("positiveText", positiveText);
        bundle.putString("negativeText", negativeText);
        ResetPasswordDialog inputDialog = new ResetPasswordDialog();
        inputDialog.setArguments(bundle);
        inputDialog.setSaveListener(eventListener);
        return inputDialog;
    }

    public void setSaveListener(OnInputDialogSaveListener mListener) {
        this.mListenerSave = mListener;
    }  

    @Override
    public void customize(Dialog dialog) {
        mEditText = (EditText) dialog.findViewById(R.id.btb_edit_text);
        // Only the first field gets the hint and focus; the second field is left as the layout
        // inflates it.
        mEditText2 = (EditText) dialog.findViewById(R.id.btb_edit_text2);
        mEditText.setHint(getArguments().getString("hintText"));
        mEditText.requestFocus();

        dialog.getWindow().setSoftInputMode(
              WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
    
    @Override
    public int getContentResourceId() {
        return R.layout.change_password;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.btb_simple_dialog;
    }

    @Override
    public void onClick(View v) {
        if (Utils.hasInternetConnection(getActivity())) {
            if (v.getId() == R.id.tv_positive) {
                if (mListenerSave != null){
                    String password = mEditText.getText().toString();

                    String passwordAgain = mEditText2.getText().toString();

                    // An empty or mismatching pair, such as "secret1" and "secret2", ends up here.
                    // Returning before dismiss keeps both entries on screen.
                    if (password == null || passwordAgain == null || password.isEmpty() || passwordAgain.isEmpty() 
                        || !password.equals(passwordAgain)) {
                        UIUtils.showToast(QusApplication.getInstance(), 
                                getResources().getString(R.string.passwords_dont_match), Toast.LENGTH_SHORT);            
                        return;
                    }
                    // Length is checked only after the pair matches, so "abc12" typed twice gets
                    // the incorrect-password toast rather than the mismatch one.
                    if (password.length() < 6) {
                        UIUtils.showToast(QusApplication.getInstance(), 
                                getResources().getString(R.string.password_incorrect), Toast.LENGTH_SHORT);                        
                        return;
                    }
                    // The password is delivered only after both checks pass, paired with
                    // BUTTON_POSITIVE.
                    mListenerSave.onInputDialogSaveClicked(password, DialogInterface.BUTTON_POSITIVE);                        
                }
                // When no save listener is set, the positive button dismisses without running any
                // validation.
                dismiss();

            } else if (v.getId() == R.id.tv_negative) {
                if (mListenerSave != null) {
                    mListenerSave.onInputDialogSaveClicked("", DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
            }
        } else {
            UIUtils.showToast(getActivity(), getResources().getString(R.string.no_internet_error));
        }
    }
}
