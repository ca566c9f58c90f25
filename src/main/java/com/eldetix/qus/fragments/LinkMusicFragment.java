/*
 * Shows one row for each linkable music provider, marking it linked or not and showing the account
 * name. It lets the user link a provider through that provider's login activity or unlink it
 * through a server request. Linking goes out through the parent fragment and comes back through
 * onActivityResult, where the request code is turned back into a provider id. Unlinking goes out
 * as a delete request whose id is stored in a map, so that onRequestSuccess can find the provider
 * and clear its local state. The adapter wraps the same mList the fragment edits, so edits appear
 * after notifyDataSetChanged.
 */
package com.eldetix.qus.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.eldetix.qus.R;
import com.eldetix.qus.activities.DeezerLoginActivity;
import com.eldetix.qus.activities.RdioLoginActivity;
import com.eldetix.qus.activities.SoundCloudLoginActivity;
import com.eldetix.qus.activities.SpotifyLoginActivity;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.activities.YoutubeLoginActivity;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.model.MusicLinkItem;
import com.eldetix.qus.model.MusicSection;
import com.eldetix.qus.model.OtherSettings;
import com.eldetix.qus.model.SocialAccount;
import com.eldetix.qus.model.UserProfile;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.AccountManager;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.rdio.RdioManager;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.youtube.YoutubeManager;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.JsonUtils;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;
import com.eldetix.qus.view.BTBTextView;
import com.eldetix.qus.view.SimplePopUp;
import com.google.gson.Gson;
import com.spotify.sdk.android.authentication.AuthenticationClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LinkMusicFragment extends BaseFragment implements EventListener {

    /**
     * Filled once by initData and changed in place afterwards; the adapter holds this same list
     * rather than a copy.
     */
    private List<MusicLinkItem> mList = new ArrayList<MusicLinkItem>();
    private MusicLinkAdapter mAdapter;
    /**
     * Shown while an unlink request is pending and dismissed on success, on error or on destroy,
     * whichever comes first.
     */
    private ProgressDialog mProgressDialog;

    // maps unlink request ids to the provider being unlinked
    private HashMap<Integer, Integer> mUnlinkReqToProvMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list is built here, before onCreateView creates the adapter, so the first layout
        // already shows every row with its link state.
        initData();
        // Both request types stay registered for the whole fragment lifetime and are removed in
        // onDestroy, so server callbacks can arrive while the view is gone.
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.DELETE_SOCIAL_ACCOUNT);
        RequestManager.getInstance().registerListener(this, RequestConstants.ACCOUNT.NOTIFY_UPDATE_ACCOUNT);
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps a pending unlink dialog from outliving the screen it was shown on.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
        RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.DELETE_SOCIAL_ACCOUNT);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.ACCOUNT.NOTIFY_UPDATE_ACCOUNT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_music_link, container, false);
        ListView mListView = (ListView) rootView.findViewById(R.id.lv_music_link);
        mAdapter = new MusicLinkAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These request codes are the ones onLinkClicked passes to startActivityForResult; each
        // case maps its code back to a provider id (1 to 4, 2 to 5, 3 to 6, 5 to 2, 6 to 3), and a
        // changed mapping must be changed in both places.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    updateProviderList(4, true);
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    updateProviderList(5, true);
                } else {
                    Logger.getInstance().info("Can't link", this);
                }
                break;

            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // For provider 6 the hosting activity is cast to ToolbarActivity and told to
                    // refresh its player after the list update.
                    updateProviderList(6, true);
                    ((ToolbarActivity) getActivity()).updateDeezerPlayer();
                }
                break;

            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    updateProviderList(2, true);
                } else {
                    Logger.getInstance().info("Can't link", this);
                }
                break;

            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    updateProviderList(3, true);
                } else {
                    Logger.getInstance().info("Can't link", this);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The unlink map is created here and not at the field, so it exists before any unlink can be
     * clicked; only providers whose isLinkable returns true get a row.
     */
    public void initData() {
        mUnlinkReqToProvMap = new HashMap<Integer, Integer>();
        for (Constants.ProviderEnum contentProvider : Constants.ProviderEnum.values()) {
            if (contentProvider.isLinkable()) {
                MusicLinkItem musicLinkItem = new MusicLinkItem();
                musicLinkItem.setProvider(contentProvider);
                mList.add(musicLinkItem);
            }
        }
        updateLinkStatus();
    }

    /**
     * Rebuilds every row's state from the saved profile without notifying the adapter; callers
     * that already have a view call notifyDataSetChanged themselves.
     */
    public void updateLinkStatus() {
        UserProfile userProfile = PrefUtils.getUserProfile();
        for (MusicLinkItem item : mList) {
            int providerId = item.getProvider().getId();
            SocialAccount socialAccount = userProfile.getSocialAccount(providerId);
            boolean isLinked = false;
            switch (providerId) {
                case 5:
                    // Provider 5 counts as linked only when both YoutubeManager and the stored
                    // social account say so; every other provider relies on the stored account
                    // alone.
                    isLinked = YoutubeManager.getInstance().isLinked() && socialAccount.isLinked();
                    break;

                default:
                    isLinked = socialAccount.isLinked();
            }

            if (isLinked) {
                item.setLinked(true);
                String userName;
                // The shown name falls back from nickname to email to account id; for example, an
                // empty nickname with email "a@b" shows "a@b", and both empty shows the id.
                if (!TextUtils.isEmpty(socialAccount.getSocialNetworkAccountNickname())) {
                    userName = socialAccount.getSocialNetworkAccountNickname();
                } else if (!TextUtils.isEmpty(socialAccount.getSocialNetworkAccountEmail())) {
                    userName = socialAccount.getSocialNetworkAccountEmail();
                } else {
                    userName = socialAccount.getSocialNetworkAccountId();
                }
                item.setUsername(userName);

            } else {
                item.setUsername("");
                item.setLinked(false);
            }
        }
    }

    /**
     * Updates only the row whose provider id matches and then refreshes the whole adapter; an id
     * with no row changes nothing but still triggers the refresh.
     */
    public void updateProviderList(int providerId, boolean isLinked) {
        for (MusicLinkItem item : mList) {
            if (item.getProvider().getId() == providerId) {
                item.setLinked(isLinked);
                if (isLinked) {
                    UserProfile userProfile = PrefUtils.getUserProfile();

                    // Un-hiding the provider's music section changes the in-memory profile, which
                    // is saved a few lines below.
                    MusicSection section = AccountManager.getInstance().getMusicSection(userProfile, item.getProvider());
                    if (section != null) {
                        section.setHidden(false);
                    }

                    SocialAccount socialAccount = userProfile.getSocialAccount(providerId);
                    String userName;
                    if (!TextUtils.isEmpty(socialAccount.getSocialNetworkAccountNickname())) {
                        userName = socialAccount.getSocialNetworkAccountNickname();
                    } else if (!TextUtils.isEmpty(socialAccount.getSocialNetworkAccountEmail())) {
                        userName = socialAccount.getSocialNetworkAccountEmail();
                    } else {
                        userName = socialAccount.getSocialNetworkAccountId();
                    }
                    item.setUsername(userName);
                    // Saving must come before updateOtherSettings, because that method reads the
                    // profile from PrefUtils again instead of using this object.
                    PrefUtils.setUserProfile(userProfile);

                    updateOtherSettings();
                } else {
                    item.setUsername("");
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Serialises the stored OtherSettings with Gson into one string attribute, adds the profile
     * id, and sends it as a profile update; the return value is the request id from QusManager,
     * which callers here ignore.
     */
    public int updateOtherSettings() {
        UserProfile userProfile = PrefUtils.getUserProfile();
        HashMap<String, String> attributes = new HashMap<String, String>();
        Gson gson = new Gson();
        attributes.put("otherSettings", gson.toJson(userProfile.getOtherSettings(), OtherSettings.class).toString());
        attributes.put("id", userProfile.getId() + "");
        JSONObject params = JsonUtils.getProfileJSON(attributes);
        return QusManager.getInstance().updateUserProfile(params);
    }

    /**
     * Login activities are started from the parent fragment with provider-specific request codes,
     * which onActivityResult decodes; a provider id without a case does nothing.
     */
    public void onLinkClicked(int providerId) {
        switch (providerId) {
            case 5:
                Intent youtubeIntent = new Intent(getActivity(), YoutubeLoginActivity.class);
                getParentFragment().startActivityForResult(youtubeIntent, 2);
                break;

            case 3:
                Intent spotifyIntent = new Intent(getActivity(), SpotifyLoginActivity.class);
                getParentFragment().startActivityForResult(spotifyIntent, 6);
                break;

            case 4:
                Intent intent = new Intent(getActivity(), SoundCloudLoginActivity.class);
                getParentFragment().startActivityForResult(intent, 1);
                break;

            case 2:
                Intent rdioIntent = new Intent(getActivity(), RdioLoginActivity.class);
                getParentFragment().startActivityForResult(rdioIntent, 5);
                break;

            case 6:
                Intent deezerIntent = new Intent(getActivity(), DeezerLoginActivity.class);
                getParentFragment().startActivityForResult(deezerIntent, 3);
                break;
        }
    }

    /**
     * The popup offers a single unlink action for the provider captured in the click handler;
     * providerId is final so the anonymous listener can use it.
     */
    public void onMoreClicked(View v, final int providerId) {
        SimplePopUp popup = new SimplePopUp(getActivity(), getResources().getString(R.string.music_link_unlink_btn),
                getActivity().getResources().getColor(R.color.purple));
        popup.show(v);
        popup.setListener(new SimplePopUp.OnSimplePopUpListener() {
            @Override
            public void onSimplePopUpClick() {
                onUnLinkClicked(providerId);
            }
        });
    }

    public void onUnLinkClicked(int providerId) {
        // An indeterminate dialog with an empty title blocks the list until the delete request
        // answers.
        mProgressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
        int requestId = QusManager.getInstance().deleteSocialAccount(providerId);
        // The request id is the key that onRequestSuccess receives in msg.arg1, so it is stored
        // before the answer can arrive.
        mUnlinkReqToProvMap.put(requestId, providerId);

        // Providers 6 and 3 are also disconnected locally right away, without waiting for the
        // server answer; the other providers are cleaned up only on success.
        if (providerId == 6) {
            DeezerManager.getInstance().disconnectFromDeezer(getActivity());
        } else if (providerId == 3) {
            SpotifyManager.getInstance().unlink();
        }
    }

    @Override
    public void onRequestSuccess(Message msg) {
        // The dialog is dismissed for every successful request type, not only for unlinks.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        switch (msg.what) {
            case RequestConstants.QUS.DELETE_SOCIAL_ACCOUNT:
                // A delete answer whose request id was not recorded here gives null and is
                // ignored, so deletes started elsewhere leave this list untouched.
                Integer providerId = mUnlinkReqToProvMap.get(msg.arg1);

                UserProfile userProfile = PrefUtils.getUserProfile();
                if (providerId != null) {
                    SocialAccount socialAccount = userProfile.getSocialAccount(providerId);
                    // The cleared account is saved before the provider-specific steps, so later
                    // reads of the profile already see it as unlinked.
                    socialAccount.clear();
                    PrefUtils.setUserProfile(userProfile);

                    switch (providerId) {
                        case 6:
                            DeezerManager.getInstance().setLinked(false);
                            // After setLinked(false), the negated isLinked passes true to
                            // restrictTracks for this provider's tracks.
                            QusQueuePlaylistsManager.getInstance().restrictTracks(7, !DeezerManager.getInstance().isLinked());
                            break;

                        case 5:
                            YoutubeManager.getInstance().unlink();
                            break;

                        case 3:
                            // Provider 3 also logs out through the Spotify AuthenticationClient
                            // for the current activity before its manager is unlinked.
                            AuthenticationClient.logout(getActivity());
                            SpotifyManager.getInstance().unlink();
                            QusQueuePlaylistsManager.getInstance().restrictTracks(4, !SpotifyManager.getInstance().isLinked());
                            break;

                        case 2:
                            RdioManager.getInstance().unlink();
                            QusQueuePlaylistsManager.getInstance().restrictTracks(3, !RdioManager.getInstance().isLinked());
                            break;
                    }
                    // Passing false clears the row's user name and link flag; no profile update is
                    // sent in this case.
                    updateProviderList(providerId, false);
                    mAdapter.notifyDataSetChanged();
                }
                break;

            case RequestConstants.ACCOUNT.NOTIFY_UPDATE_ACCOUNT:
                // An account update from elsewhere rereads link state for every row, so this
                // screen follows changes made outside it.
                updateLinkStatus();
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestError(Message msg) {
        // Any error closes the dialog; a failed delete only shows a toast and leaves the stored
        // account and the row as they were.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        switch (msg.what) {
            case RequestConstants.QUS.DELETE_SOCIAL_ACCOUNT:
                UIUtils.showToast(getActivity(), getResources().getString(R.string.unlink_error));
                break;
            default:
                // Errors for other request types fall through to BaseFragment's handling.
                super.onRequestError(msg);
                break;
        }
    }

    /**
     * Caches the row's views on the row itself through setTag, so recycled rows skip the
     * findViewById lookups.
     */
    private static class ItemViewHolder {
        ImageView providerIconImg;
        ImageView moreImg;
        BTBTextView providerNameTv;
        BTBTextView userTv;
        BTBTextView linkTv;
    }

    /**
     * Binds each MusicLinkItem to a recycled row; because rows are reused, every branch below sets
     * both the visibility and the click listener of each control.
     */
    private class MusicLinkAdapter extends ArrayAdapter<MusicLinkItem> {

        Context mContext;

        public MusicLinkAdapter(Context context, List<MusicLinkItem> listMenu) {
            super(context, R.layout.layout_music_link_item, listMenu);
            mContext = context;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final MusicLinkItem item = getItem(position);
            // A fresh holder is built on every call, but for a recycled row it is replaced by the
            // one saved in the row's tag.
            ItemViewHolder holder = new ItemViewHolder();

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_music_link_item, parent, false);
                holder.providerIconImg = (ImageView) convertView.findViewById(R.id.iv_music_link_icon);
                holder.providerNameTv = (BTBTextView) convertView.findViewById(R.id.tv_music_link_provider);
                holder.linkTv = (BTBTextView) convertView.findViewById(R.id.tv_music_link_link);
                holder.userTv = (BTBTextView) convertView.findViewById(R.id.tv_music_link_user);
                holder.moreImg = (ImageView) convertView.findViewById(R.id.iv_music_link_more);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            holder.userTv.setText(item.getUsername());

            int providerIconId = item.getProvider().getIcon();
            // The provider's icon and name are resource ids from the provider enum, turned into a
            // drawable and a string here.
            holder.providerIconImg.setBackgroundDrawable(mContext.getResources().getDrawable(providerIconId));

            int providerName = item.getProvider().getName();
            holder.providerNameTv.setText(mContext.getResources().getString(providerName));

            // set up more and link icons for each provider
            if (item.isLinked()) {
                holder.linkTv.setVisibility(View.GONE);
                holder.moreImg.setVisibility(View.VISIBLE);
                final View moreBtn = holder.moreImg;
                // The parent is captured because a TouchDelegate must be installed on the view
                // that contains the button.
                final View moreBtnParent = (View) holder.moreImg.getParent();
                // enlarge the touch area of the more button
                holder.moreImg.post(new Runnable() {
                    @Override
                    public void run() {
                        Rect r = new Rect();
                        moreBtn.getHitRect(r);
                        final int touchArea = mContext.getResources().getDimensionPixelSize(R.dimen.unlink_btn_width_touch);
                        r.top -= touchArea;
                        r.bottom += touchArea;
                        r.left -= touchArea;
                        r.right += touchArea;
                        // A parent holds one TouchDelegate, so each bind replaces the one set for
                        // this row before.
                        moreBtnParent.setTouchDelegate(new TouchDelegate(r, moreBtn));
                    }
                });

                holder.moreImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The network check happens at click time; offline, a toast is shown and
                        // no popup or login is started.
                        if (Utils.hasInternetConnection(getActivity())) {
                            // The item is captured at bind time, so the click always refers to the
                            // row's current provider even after the row is recycled.
                            onMoreClicked(v, item.getProvider().getId());
                        } else {
                            UIUtils.showToast(getActivity(), getResources().getString(R.string.no_internet_error));
                        }
                    }
                });
                // Cleared because this row may have been recycled from an unlinked row that had a
                // link listener.
                holder.linkTv.setOnClickListener(null);
            } else {
                holder.linkTv.setVisibility(View.VISIBLE);
                holder.linkTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.hasInternetConnection(getActivity())) {
                            onLinkClicked(item.getProvider().getId());
                        } else {
                            UIUtils.showToast(getActivity(), getResources().getString(R.string.no_internet_error));
                        }
                    }
                });
                // The more button is hidden and its listener removed so a recycled linked row
                // cannot trigger an unlink here.
                holder.moreImg.setVisibility(View.GONE);
                holder.moreImg.setOnClickListener(null);
            }

            return convertView;
        }
    }
}
