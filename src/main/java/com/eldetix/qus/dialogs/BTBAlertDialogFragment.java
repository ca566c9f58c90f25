/*
 * Builds a title-less dialog from strings stored in its arguments, showing the title, message and
 * up to two text buttons only when their strings are non-empty. onCreateDialog reads the
 * arguments, fills the layout and calls customize last. Subclasses override getLayoutResourceId,
 * getContentResourceId and customize to supply their own content. Button taps reach onClick, which
 * reports to whichever listener the chosen newInstance set and then dismisses.
 */
package com.eldetix.qus.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.Playlist;

public class BTBAlertDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    // playlist passed to the confirm listener on the positive button
    private BaseDetailsModel theList;


    /**
     * Variant for plain confirm and decline prompts; no model is stored, so theList is read as
     * null.
     */
    public static DialogFragment newInstance(String dialogTitle,
                                             String message,
                                             String confirmText,
                                             String declineText,
                                             OnClickListener listener) {

        Bundle bundle;
        bundle = new Bundle();
        bundle.putString("title", dialogTitle);
        bundle.putString("positiveText", confirmText);
        bundle.putString("negativeText", declineText);
        bundle.putString("message", message);

        BTBAlertDialogFragment alertDialogFragment = new BTBAlertDialogFragment();
        alertDialogFragment.setOnClickListener(listener);
        alertDialogFragment.setArguments(bundle);

        return alertDialogFragment;
    }

    /**
     * Variant that also stores a model, which is handed back to the OnConfirmListener only on the
     * positive button; the model must be a Playlist, because onCreateDialog casts it to Playlist.
     */
    public static DialogFragment newInstance(String dialogTitle,
                                             String message,
                                             String confirmText,
                                             String declineText,
                                             OnConfirmListener listener,
                                             BaseDetailsModel playlist) {

        Bundle bundle;
        bundle = new Bundle();
        bundle.putString("title", dialogTitle);
        bundle.putString("positiveText", confirmText);
        bundle.putString("negativeText", declineText);
        bundle.putString("message", message);
        bundle.putSerializable("playlist", playlist);

        BTBAlertDialogFragment alertDialogFragment = new BTBAlertDialogFragment();
        alertDialogFragment.setOnConfirmListener(listener);
        alertDialogFragment.setArguments(bundle);

        return alertDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutResourceId());

        String title = getArguments().getString("title");
        String positiveText = getArguments().getString("positiveText");
        String negativeText = getArguments().getString("negativeText");
        String message = getArguments().getString("message");
        // A missing key gives null, which the cast accepts, so the plain newInstance works here
        // too.
        theList = (Playlist) getArguments().getSerializable("playlist");
        // A positive content resource wins over the message: the content container is emptied and
        // the subclass layout is inflated into it, and the message text is never set. With the
        // default 0, the message shows only when it is non-empty.
        if (getContentResourceId() > 0) {
            ViewGroup content = (ViewGroup) dialog.findViewById(R.id.content);
            content.removeAllViews();
            content.addView(LayoutInflater.from(getActivity()).inflate(getContentResourceId(), null));
        } else if (!TextUtils.isEmpty(message)) {
            TextView tvMessage = (TextView) dialog.findViewById(R.id.message);
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }

        // A button gets this fragment as click listener only when it has text, so a dialog without
        // positive text never reaches the positive branch of onClick.
        if (!TextUtils.isEmpty(positiveText)) {
            TextView btPositive = (TextView) dialog.findViewById(R.id.tv_positive);
            btPositive.setText(positiveText);
            btPositive.setOnClickListener(this);
            btPositive.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            TextView tvNegative = (TextView) dialog.findViewById(R.id.tv_negative);
            tvNegative.setText(negativeText);
            tvNegative.setOnClickListener(this);
            tvNegative.setVisibility(View.VISIBLE);
        }

        // Runs after all standard views are set, so overrides can find and change them.
        customize(dialog);

        return dialog;
    }

    @SuppressWarnings("unused")
    public void customize(Dialog dialog) {
    }

    @SuppressWarnings("unused")
    public int getContentResourceId() {
        return 0;
    }

    /**
     * An overriding layout needs the view ids looked up in onCreateDialog for each string or
     * content resource it uses.
     */
    public int getLayoutResourceId() {
        return R.layout.btb_simple_dialog;
    }

    @Override
    public void onClick(View v) {
        // When both listeners are set, both are notified, the click listener before the confirm
        // listener, and the dialog is dismissed after the callbacks.
        if (v.getId() == R.id.tv_positive) {
            if (onClickListener != null) {
                onClickListener.onButtonClick(this, null, DialogInterface.BUTTON_POSITIVE);
            }
            if (onConfirmListener != null ){
                onConfirmListener.onButtonClick(this, theList, DialogInterface.BUTTON_POSITIVE);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_negative) {
            if (onClickListener != null) {
                onClickListener.onButtonClick(this, null, DialogInterface.BUTTON_NEGATIVE);
            }
            // The negative button never hands back the stored model.
            if (onConfirmListener != null ){
                onConfirmListener.onButtonClick(this, null, DialogInterface.BUTTON_NEGATIVE);
            }
            dismiss();
        }
    }
}
