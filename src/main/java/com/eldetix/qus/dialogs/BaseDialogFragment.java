/*
 * Base for the app's dialogs. It holds two optional result listeners, one reporting a String and
 * one reporting a BaseDetailsModel, which subclasses call from their button handlers.
 */
package com.eldetix.qus.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import com.eldetix.qus.R;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;

public abstract class BaseDialogFragment extends DialogFragment
        implements DialogInterface.OnClickListener {
    protected OnClickListener onClickListener;
    protected OnConfirmListener onConfirmListener;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An explicitly set listener takes precedence; the activity is used only if it implements
        // OnClickListener and none was set before attach.
        if (activity instanceof OnClickListener && onClickListener == null) {
            onClickListener = (OnClickListener) activity;
        }
    }

    /**
     * Set listener for BaseDialogFragment
     */
    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    /**
     * Set listener for BaseDialogFragment that receives the selected item
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }

    /**
     * Callback for button clicks. An attached activity implementing it is
     * used when no listener has been set.
     */
    public interface OnClickListener {
        void onButtonClick(DialogFragment dialog, String result, int resultCode);
    }

    public interface OnConfirmListener{
        void onButtonClick(DialogFragment dialog, BaseDetailsModel track, int resultCode);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (Utils.hasInternetConnection(getActivity())) {
            if (onClickListener != null) {
                onClickListener.onButtonClick(this, "", which);
            }
        } else {
            UIUtils.showToast(getActivity(), getResources().getString(R.string.no_internet_error));
        }
    }
}
