/*
 * Common fragment base that logs each lifecycle step and turns failed request messages into user
 * feedback. Every override logs the concrete class name with the callback name appended, then
 * defers to the framework. Success handling here only logs, so real work belongs in subclasses
 * that override onRequestSuccess. Errors carrying a BTBError are mapped by result code to a toast,
 * and authorisation failures either unlink a provider or sign the user out and restart the app.
 */
package com.eldetix.qus.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.eldetix.qus.R;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.error.BTBError;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.AccountManager;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;

public abstract class BaseFragment extends Fragment implements EventListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.getInstance().info(BaseFragment.this.getClass().getCanonicalName() + "onCreate()", this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        Logger.getInstance().info(BaseFragment.this.getClass().getCanonicalName() + "onDestroy()", this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        Logger.getInstance().info(BaseFragment.this.getClass().getCanonicalName() + "onResume()", this);
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.getInstance().info(BaseFragment.this.getClass().getCanonicalName() + "onPause()", this);
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.getInstance().info(BaseFragment.this.getClass().getCanonicalName() + "onStop()", this);
        super.onStop();
    }

    @Override
    public void onStart() {
        Logger.getInstance().info(BaseFragment.this.getClass().getCanonicalName() + "onStart()", this);
        super.onStart();
    }

    @Override
    public void onRequestSuccess(Message msg) {
        Logger.getInstance().info(BaseFragment.this.getClass().getCanonicalName() + "onRequestSuccess()", this);
    }

    /**
     * Precondition: the host activity must be a ToolbarActivity, otherwise this cast throws
     * ClassCastException.
     */
    public ToolbarActivity getParent() {
        return (ToolbarActivity) getActivity();
    }

    @Override
    public void onRequestError(Message msg) {
        Logger.getInstance().info(BaseFragment.this.getClass().getCanonicalName() + "onRequestError()", this);
        int code;
        // A message whose obj is not a BTBError, including a null obj, is only logged. Codes
        // outside the three groups below also produce no toast.
        if (msg.obj instanceof BTBError) {
            code = ((BTBError) msg.obj).getCode();
            // request ids 9000..10000 belong to Spotify
            boolean spotifyError = msg.what >= 9000 && msg.what <= 10000;
            if (code == RequestConstants.ResultCode.ERROR_NETWORK_CONNECTION_FAILURE.getCode()) {
                UIUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.no_internet_error));
            } else if (code == RequestConstants.ResultCode.ERROR_INTERNAL_SERVER.getCode() || code == RequestConstants.ResultCode.BAD_REQUEST.getCode()) {
                UIUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.error_server));
            } else if (code == RequestConstants.ResultCode.ERROR_AUTHORISATION_FAILURE.getCode() || code == RequestConstants.ResultCode.ERROR_UNAUTHORIZED.getCode()) {
                // The request range matters only in the authorisation branch. For example, what =
                // 9500 with an unauthorized code unlinks the provider and keeps the session, while
                // what = 200 with the same code signs the user out.
                if (spotifyError) {
                    UIUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.spotify_error));
                    AccountManager.getInstance().unlinkProvider(3);
                } else {
                    UIUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.error_token));
                    // Order matters here: sign out first, then restart, and only then finish this
                    // activity, because both earlier calls still use it as their context.
                    AccountManager.getInstance().signOut(getActivity());
                    Utils.restartApp(getActivity());
                    getActivity().finish();
                }
            }
        }
    }

}
