/*
 * Shows a music search screen with one row per music provider, and a second screen where the user
 * reorders providers and hides them. The saved user profile's music sections set the provider
 * order and hidden flags. updateData rebuilds the search rows (mList) and the configuration rows
 * (mProvConfigList) from them, and both lists take linked flags from the profile's social
 * accounts. A search sends the term to BTBSearchManager for each usable provider, and replies come
 * back through RequestManager callbacks keyed by request type. Config mode edits mProvConfigList
 * in memory: Done saves it locally, rebuilds the rows and sends it to the server, while Back
 * reloads it from the saved profile.
 */
package com.eldetix.qus.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.R;
import com.eldetix.qus.activities.DeezerLoginActivity;
import com.eldetix.qus.activities.RdioLoginActivity;
import com.eldetix.qus.activities.SoundCloudLoginActivity;
import com.eldetix.qus.activities.SpotifyLoginActivity;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.activities.YoutubeLoginActivity;
import com.eldetix.qus.adapters.ProviderConfigurationAdapter;
import com.eldetix.qus.adapters.QueueSearchAdapter;
import com.eldetix.qus.error.BTBError;
import com.eldetix.qus.interfaces.SearchListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.model.MusicSection;
import com.eldetix.qus.model.OtherSettings;
import com.eldetix.qus.model.ProviderConfigurationItem;
import com.eldetix.qus.model.QueueSearchMusicItem;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.SocialAccount;
import com.eldetix.qus.model.UserProfile;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.youtube.YoutubeManager;
import com.eldetix.qus.search.BTBSearchManager;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.JsonUtils;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;
import com.eldetix.qus.view.DynamicListView;
import com.eldetix.qus.view.QueueSearchListView;
import com.eldetix.qus.view.SearchResultHeader;
import com.eldetix.qus.view.UnlikedView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.json.JSONObject;

/**
 * Acts as its own listener for search replies, "see all" taps, link taps, drag reordering and
 * show/hide clicks, so the adapters are given this fragment as their callback target.
 */
public class QueueSearchMusicFragment extends SearchFragment implements SearchListener,
                                                                        SearchResultHeader.OnSeeAllListener,
                                                                        UnlikedView.OnLinkListener,
                                                                        DynamicListView.OnItemDragListener,
                                                                        View.OnClickListener
{
    /**
     * Search list view that shows mList through mAdapter; it is visible only outside config mode.
     */
    private QueueSearchListView mListView;
    /**
     * Search rows, one per provider that is not hidden, in saved section order. It is cleared and
     * refilled in place, so the instance handed to QueueSearchAdapter stays the one that holds the
     * data.
     */
    private List<QueueSearchMusicItem> mList;
    private QueueSearchAdapter mAdapter;

    /**
     * Drag-sortable list that shows mProvConfigList; it is visible only in config mode.
     */
    private DynamicListView mProvConfigListView;
    /**
     * Configuration rows, one per provider including hidden ones. Drags and show/hide clicks
     * change this list only, until Done saves it.
     */
    private List<ProviderConfigurationItem> mProvConfigList;
    private ProviderConfigurationAdapter mProvConfigAdapter;

    /**
     * True while the reorder/hide screen is shown. It drives which list is visible, which menu is
     * inflated and which navigation icon is returned.
     */
    private boolean mIsInConfigMode;


    /**
     * Registers for every provider search reply plus account, profile and YouTube-unlink messages,
     * then builds both row lists before any view exists, so onCreateView can hand them straight to
     * the adapters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RequestManager.getInstance().registerListener(this, RequestConstants.SoundCloud.SEARCH);
        RequestManager.getInstance().registerListener(this, RequestConstants.YouTube.SEARCH);
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.SEARCH);
        RequestManager.getInstance().registerListener(this, RequestConstants.SPOTIFY.SEARCH);
        RequestManager.getInstance().registerListener(this, RequestConstants.LocalMusic.SEARCH);
        RequestManager.getInstance().registerListener(this, RequestConstants.Deezer.SEARCH);
        RequestManager.getInstance().registerListener(this, RequestConstants.RDIO.SEARCH);
        RequestManager.getInstance().registerListener(this, RequestConstants.ACCOUNT.NOTIFY_UPDATE_ACCOUNT);
        RequestManager.getInstance().registerListener(this, RequestConstants.QUS.UPDATE_USER_PROFILE);
        RequestManager.getInstance().registerListener(this, RequestConstants.LOCAL_MESSAGE.YOUTUBE_UNLINKED);


        updateData();
    }

    /**
     * Drops exactly the registrations made in onCreate. A request type added there must also be
     * removed here, or the manager keeps calling back into a destroyed fragment.
     */
    @Override
    public void onDestroy()
    {
        RequestManager.getInstance().unregisterListener(this, RequestConstants.SoundCloud.SEARCH);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.YouTube.SEARCH);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.SEARCH);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.SPOTIFY.SEARCH);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.LocalMusic.SEARCH);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.Deezer.SEARCH);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.RDIO.SEARCH);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.ACCOUNT.NOTIFY_UPDATE_ACCOUNT);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.QUS.UPDATE_USER_PROFILE);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.LOCAL_MESSAGE.YOUTUBE_UNLINKED);


        super.onDestroy();
    }

    /**
     * Inflates both lists and wires each one to its adapter over the lists that onCreate already
     * built. The config list allows a single choice and reports drags back to this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_queue_search_music, container, false);

        mListView = (QueueSearchListView) rootView.findViewById(R.id.lv_search_queue_list);
        mAdapter = new QueueSearchAdapter(getActivity(), mList, mListView, this, this);
        // Copies the fragment's state, which may have been set through setState before the view
        // existed, into the new adapter.
        mAdapter.setState(state);
        mListView.setAdapter(mAdapter);

        mProvConfigListView = (DynamicListView) rootView.findViewById(R.id.lv_provider_configuration_list);
        mProvConfigAdapter = new ProviderConfigurationAdapter(getActivity(), mProvConfigList, this);
        mProvConfigListView.setAdapter(mProvConfigAdapter);
        mProvConfigListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mProvConfigListView.setDragListener(this);

        // With state 2 the screen runs the search for the stored mSearchTerm again as soon as the
        // view is built; any other state just shows the list that matches mIsInConfigMode.
        if (state == 2)
        {
            setSearchingState(true);
            onSearch(mSearchTerm);
        }
        else
        {
            displayConfigMode();
        }

        return rootView;
    }

    /**
     * Rebuilt after displayConfigMode invalidates the options menu. Config mode throws away the
     * inherited items and shows only the config menu, which holds the Done action.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        //Config mode: hide search icon, hide other menu items
        if (mIsInConfigMode)
        {
            menu.clear();
            menuInflater.inflate(R.menu.menu_provider_config, menu);
        }

        //Normal Mode
        else
        {
            super.onCreateOptionsMenu(menu, menuInflater);
        }
    }

    /**
     * Returns true only for the two config actions, so any other item is left for other handlers
     * to process.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;

        switch (item.getItemId())
        {
            // The running search is cancelled before config mode opens, so search replies do not
            // update rows while the user edits the order.
            case R.id.organize_sources:
                onCancelSearch();
                switchConfigMode(true);
                break;

            // Save happens before leaving config mode, so the search list shown next is already
            // rebuilt from the new order.
            case R.id.done:
                updateProviderConfig();
                switchConfigMode(false);
                break;
            
            default:
                handled = false;
                break;
        }

        return handled;
    }

    /**
     * Turns the edited config rows into the profile's music sections, saves them and refreshes the
     * screen. Missing OtherSettings, or a missing section list, is created first so the rebuild
     * always has a list to fill.
     */
    public void updateProviderConfig()
    {
        UserProfile userProfile = PrefUtils.getUserProfile();
        OtherSettings otherSettings = userProfile.getOtherSettings();
        if (otherSettings == null)
        {
            otherSettings = new OtherSettings();
            otherSettings.setMusicSectionsParameters(new ArrayList<MusicSection>());
            userProfile.setOtherSettings(otherSettings);
        }

        else if (otherSettings.getMusicSectionsParameters() == null)
        {
            otherSettings.setMusicSectionsParameters(new ArrayList<MusicSection>());
        }

        List<MusicSection> parametersList = otherSettings.getMusicSectionsParameters();
        // The saved list is replaced as a whole, not merged. Each section's position is its index
        // in mProvConfigList, so the order the user dragged is the order that gets stored.
        parametersList.clear();

        // Example: config rows [A shown, B hidden, C shown] become sections A at 0, B at 1 hidden,
        // and C at 2.
        int pos = 0;
        for (ProviderConfigurationItem item : mProvConfigList)
        {
            MusicSection musicSection = new MusicSection();
            musicSection.setMusicService(item.getProvider().getMusicSource());
            musicSection.setHidden(item.isHidden());
            musicSection.setPosition(pos);
            parametersList.add(musicSection);
            pos++;
        }

        // The profile is saved locally before updateData, because updateData reads it back through
        // PrefUtils to rebuild both lists.
        PrefUtils.setUserProfile(userProfile);

        updateData();

        // Sends the same settings to the server as the last step. Its request id is ignored here;
        // a failure arrives as an UPDATE_USER_PROFILE error and is only logged.
        submitProviderConfigUpdate();
    }

    /**
     * Builds the profile-update body from the locally saved profile. OtherSettings is serialised
     * with Gson into a single JSON string under "otherSettings" beside the user id. The id of the
     * QusManager request is returned.
     */
    public int submitProviderConfigUpdate()
    {
        UserProfile userProfile = PrefUtils.getUserProfile();

        HashMap<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        params.put("otherSettings", gson.toJson(userProfile.getOtherSettings(), OtherSettings.class).toString());
        params.put("id", userProfile.getId() + "");
        JSONObject parameters = JsonUtils.getProfileJSON(params);

        int reqId = QusManager.getInstance().updateUserProfile(parameters);

        return reqId;
    }

    /**
     * Both the adapter state and the fragment state go back to 0 on entering or leaving config
     * mode, so no earlier searching state carries over to the other screen.
     */
    public void switchConfigMode(boolean isInConfigMode)
    {
        mIsInConfigMode = isInConfigMode;

        mAdapter.setState(0);
        state = 0;

        displayConfigMode();
    }
    
    /**
     * Swaps visibility between the two lists and redraws the one being shown. INVISIBLE keeps the
     * hidden list's layout space. It then resets the action bar and invalidates the menu so the
     * navigation icon and menu match mIsInConfigMode.
     */
    private void displayConfigMode()
    {
        if (mIsInConfigMode)
        {
            mProvConfigListView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.INVISIBLE);


            mProvConfigAdapter.notifyDataSetChanged();
        }

        else
        {
            mProvConfigListView.setVisibility(View.INVISIBLE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }

        resetActionBar();

        //Update menu
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Rebuilds mList from the saved profile, then refreshes mProvConfigList and the linked flags
     * of both lists. It runs on create, after Done and on account updates.
     */
    private void updateData()
    {
        UserProfile userProfile = PrefUtils.getUserProfile();

        if (mList == null)
        {
            mList = new ArrayList<>();
        }

        else
        {
            mList.clear();
        }

        //Prefs exists
        List<MusicSection> musicSections;
        // Saved sections exist only when the profile, its OtherSettings and the local section list
        // are all non-null. Otherwise every ProviderEnum value gets a row in enum order.
        if (userProfile != null &&
                userProfile.getOtherSettings() != null &&
                (musicSections = userProfile.getOtherSettings().getLocalMusicSectionsParameters()) != null)
        {
            for (MusicSection section : musicSections)
            {
                Constants.ProviderEnum provider = Constants.ProviderEnum.getProvider(section.getMusicService());
                QueueSearchMusicItem item;
                // Hidden sections get no search row. Example: sections [A shown, B hidden, C
                // shown] give mList = [A, C], so B is neither shown nor searched.
                if (!section.isHidden())
                {
                    item = new QueueSearchMusicItem();
                    item.setProvider(provider);
                    mList.add(item);
                }
            }
        }


        //Pref does not exist - add all providers
        else
        {
            for (Constants.ProviderEnum provider : Constants.ProviderEnum.values())
            {
                QueueSearchMusicItem item = new QueueSearchMusicItem();
                item.setProvider(provider);
                mList.add(item);
            }
        }

        // Created only once, because later calls overwrite its items in place through
        // updateProviderConfigList.
        if (mProvConfigList == null)
        {
            mProvConfigList = new ArrayList<>();
        }

        updateProviderConfigList();

        updateLinkedStatus();
    }

    /**
     * Writes the saved sections, or all providers when none are saved, onto mProvConfigList index
     * by index. Existing items are reused and new items are appended only when the list is
     * shorter. Items past the last written index are left as they are.
     */
    private void updateProviderConfigList()
    {
        UserProfile userProfile = PrefUtils.getUserProfile();
        if (userProfile != null &&
                userProfile.getOtherSettings() != null)
        {
            // With saved sections, each item takes the provider and hidden flag of the section at
            // the same index, and the method returns early.
            List<MusicSection> musicSections = userProfile.getOtherSettings().getLocalMusicSectionsParameters();
            if (musicSections != null)
            {
                int pos = 0;
                for (MusicSection section : musicSections)
                {
                    Constants.ProviderEnum provider = Constants.ProviderEnum.getProvider(section.getMusicService());
                    ProviderConfigurationItem provItem;
                    if (mProvConfigList.size() > pos)
                    {
                        provItem = mProvConfigList.get(pos);
                    }

                    else
                    {
                        provItem = null;
                    }

                    if (provItem == null)
                    {
                        provItem = new ProviderConfigurationItem();
                        mProvConfigList.add(provItem);
                    }

                    provItem.setProvider(provider);
                    provItem.setHidden(section.isHidden());

                    pos++;
                }

                return;
            }
        }

        // Without saved sections, only the provider is written, so any hidden flag already on a
        // reused item is kept.
        int pos = 0;
        for (Constants.ProviderEnum provider : Constants.ProviderEnum.values())
        {
            ProviderConfigurationItem provItem;
            if (mProvConfigList.size() > pos)
            {
                provItem = mProvConfigList.get(pos);
            }

            else
            {
                provItem = null;
            }

            if (provItem == null)
            {
                provItem = new ProviderConfigurationItem();
                mProvConfigList.add(provItem);
            }

            provItem.setProvider(provider);

            pos++;
        }
    }

    /**
     * Both lists need the same linked flags. mList decides which providers are searched and shows
     * link prompts, and mProvConfigList shows the state on the config screen.
     */
    private void updateLinkedStatus()
    {
        updateProvLinkedStatus();
        updateProvConfLinkedStatus();
    }

    /**
     * Sets the linked flag on each search row. Non-linkable providers always count as linked. A
     * linkable one needs a social account for its provider id that reports linked. With a null
     * profile nothing changes; with a null account list every linkable row becomes unlinked.
     */
    private void updateProvLinkedStatus()
    {
        UserProfile userProfile = PrefUtils.getUserProfile();
        if (userProfile != null)
        {
            List<SocialAccount> accountList = userProfile.getSocialAccountsList();
            if (accountList != null)
            {
                for (int i = 0; i < mList.size(); i++)
                {
                    QueueSearchMusicItem item = mList.get(i);
                    if (!(item.getProvider().isLinkable()))
                    {
                        item.setLinked(true);
                    }

                    else
                    {
                        boolean isLinked = false;

                        SocialAccount account = userProfile.getSocialAccount(item.getProvider().getId());
                        if (account != null)
                        {
                            switch (item.getProvider().getId())
                            {
                                // YouTube needs both the account flag and YoutubeManager's own
                                // linked state, so an account marked linked without a live YouTube
                                // session still shows as unlinked.
                                case 5: //Youtube
                                    if (YoutubeManager.getInstance().isLinked() && account.isLinked())
                                    {
                                        isLinked = true;
                                    }

                                    else
                                    {
                                        isLinked = false;
                                    }
                                    break;

                                default:
                                    isLinked = account.isLinked();
                                    break;
                            }

                        }
                        item.setLinked(isLinked);
                    }
                }
            }

            else
            {
                for (int i = 0; i < mList.size(); i++)
                {
                    QueueSearchMusicItem item = mList.get(i);
                    if (!(item.getProvider().isLinkable()))
                    {
                        item.setLinked(true);
                    }

                    else
                    {
                        item.setLinked(false);
                    }
                }
            }
        }
    }

    /**
     * Same rules as updateProvLinkedStatus, applied to the configuration rows.
     */
    private void updateProvConfLinkedStatus()
    {
        UserProfile userProfile = PrefUtils.getUserProfile();
        if (userProfile != null)
        {
            List<SocialAccount> accountList = userProfile.getSocialAccountsList();
            if (accountList != null)
            {
                for (int i = 0; i < mProvConfigList.size(); i++)
                {
                    ProviderConfigurationItem provItem = mProvConfigList.get(i);
                    if (!(provItem.getProvider().isLinkable()))
                    {
                        provItem.setLinked(true);
                    }

                    else
                    {
                        boolean isLinked = false;

                        SocialAccount account = userProfile.getSocialAccount(provItem.getProvider().getId());
                        if (account != null)
                        {
                            switch (provItem.getProvider().getId())
                            {
                                // As on the search rows, YouTube counts only when YoutubeManager
                                // and the account both report linked.
                                case 5: //Youtube
                                    if (YoutubeManager.getInstance().isLinked() && account.isLinked())
                                    {
                                        isLinked = true;
                                    }

                                    else
                                    {
                                        isLinked = false;
                                    }
                                    break;

                                default:
                                    isLinked = account.isLinked();
                                    break;
                            }

                        }

                        provItem.setLinked(isLinked);
                    }
                }
            }

            else
            {
                for (int i = 0; i < mProvConfigList.size(); i++)
                {
                    ProviderConfigurationItem provItem = mProvConfigList.get(i);
                    if (!(provItem.getProvider().isLinkable()))
                    {
                        provItem.setLinked(true);
                    }

                    else
                    {
                        provItem.setLinked(false);
                    }
                }
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

    }

    @Override
    public String getFragmentTitle() {
        return getResources().getString(R.string.queue_search_title);
    }

    public QueueSearchAdapter getAdapter()
    {
        return mAdapter;
    }

    /**
     * The back icon marks config mode; onNavigationIconClicked switches on this value to decide
     * whether Back leaves config mode.
     */
    @Override
    public int getNavigationIcon()
    {
        return !mIsInConfigMode ? R.drawable.ic_menu : R.drawable.action_bar_back_icon;
    }

    /**
     * Fills the row of the provider that answered. msg.arg1 must equal mSearchReqId, so replies
     * from an older search are dropped. msg.obj is a map from result type to SearchResult, and
     * msg.arg2 is that provider's total result count.
     */
    @Override
    public void onRequestSuccess(Message msg) {
        switch (msg.what)
        {
            // QUS replies fill provider 8's row. When that provider was hidden and so has no row,
            // getItemByProvider returns null and the reply is dropped.
            case RequestConstants.QUS.SEARCH:
                if (!wasSearchCanceled() && msg.arg1 == mSearchReqId)
                {
                    QueueSearchMusicItem item = getItemByProvider(8);
                    if (item != null)
                    {
                        item.setSearchResult((Map<Integer, SearchResult>) msg.obj);
                        item.setSearching(false);
                        item.setTotalResultCount(msg.arg2);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;


            // YouTube replies fill provider 5's row under the same request id check.
            case RequestConstants.YouTube.SEARCH:
                if (!wasSearchCanceled() && msg.arg1 == mSearchReqId)
                {
                    QueueSearchMusicItem item = getItemByProvider(5);
                    if (item != null)
                    {
                        item.setSearchResult((Map<Integer, SearchResult>) msg.obj);
                        item.setSearching(false);
                        item.setTotalResultCount(msg.arg2);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;

            // SoundCloud replies fill provider 4's row.
            case RequestConstants.SoundCloud.SEARCH:
                if (!wasSearchCanceled() && msg.arg1 == mSearchReqId)
                {
                    QueueSearchMusicItem item = getItemByProvider(4);
                    if (item != null)
                    {
                        item.setSearchResult((Map<Integer, SearchResult>) msg.obj);
                        item.setSearching(false);
                        item.setTotalResultCount(msg.arg2);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;

            // Local music replies fill provider 7's row.
            case RequestConstants.LocalMusic.SEARCH:
                if (!wasSearchCanceled() && msg.arg1 == mSearchReqId)
                {
                    QueueSearchMusicItem item = getItemByProvider(7);
                    if (item != null)
                    {
                        item.setSearchResult((Map<Integer, SearchResult>) msg.obj);
                        item.setSearching(false);
                        item.setTotalResultCount(msg.arg2);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;

            // Spotify replies fill provider 3's row.
            case RequestConstants.SPOTIFY.SEARCH:
                if (!wasSearchCanceled() && msg.arg1 == mSearchReqId)
                {
                    QueueSearchMusicItem item = getItemByProvider(3);
                    if (item != null)
                    {
                        item.setSearchResult((Map<Integer, SearchResult>) msg.obj);
                        item.setSearching(false);
                        item.setTotalResultCount(msg.arg2);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;

            // Rdio replies fill provider 2's row.
            case RequestConstants.RDIO.SEARCH:
                if (!wasSearchCanceled() && msg.arg1 == mSearchReqId)
                {
                    QueueSearchMusicItem item = getItemByProvider(2);
                    if (item != null) {
                        item.setSearchResult((Map<Integer, SearchResult>) msg.obj);
                        item.setSearching(false);
                        item.setTotalResultCount(msg.arg2);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;

            // Deezer replies fill provider 6's row. This branch checks only that a search id is
            // set and matches, without asking wasSearchCanceled().
            case RequestConstants.Deezer.SEARCH:
                if (mSearchReqId != 0 && msg.arg1 == mSearchReqId)
                {
                    QueueSearchMusicItem item = getItemByProvider(6);
                    if (item != null)
                    {
                        item.setSearchResult((Map<Integer, SearchResult>) msg.obj);
                        item.setSearching(false);
                        item.setTotalResultCount(msg.arg2);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;

            // An account change can alter which providers are linked, so both lists and their
            // linked flags are rebuilt, then the search list is redrawn.
            case RequestConstants.ACCOUNT.NOTIFY_UPDATE_ACCOUNT:
                updateData();
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Linear scan for the first row whose provider id matches. It returns null when the provider
     * has no row, for example because it is hidden.
     */
    private QueueSearchMusicItem getItemByProvider(int provider)
    {
        QueueSearchMusicItem item = null;
        for (QueueSearchMusicItem loopItem : mList)
        {
            if (loopItem.getProvider().getId() == provider)
            {
                item = loopItem;
                break;
            }
        }

        return item;
    }

    /**
     * Ends the spinner for one provider and shows it as having 0 results with no result map. This
     * is used when that provider's search request fails.
     */
    private void setNoResults(int providerId)
    {
        QueueSearchMusicItem item = getItemByProvider(providerId);
        if (item != null)
        {
            item.setSearching(false);
            item.setTotalResultCount(0);
            item.setSearchResult(null);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Search errors are matched to rows like successful replies and turned into an empty result
     * for that provider. A profile-update failure is only logged.
     */
    @Override
    public void onRequestError(Message msg) {
        switch (msg.what)
        {
            case RequestConstants.QUS.SEARCH:
                if (!wasSearchCanceled() && msg.arg1 == mSearchReqId)
                {
                    setNoResults(8);
                }
                break;


            case RequestConstants.YouTube.SEARCH:
                if (!wasSearchCanceled() && msg.arg1 == mSearchReqId)
                {
                    setNoResults(5);
                }
                break;

            case RequestConstants.SoundCloud.SEARCH:
                if (!wasSearchCanceled() & msg.arg1 == mSearchReqId)
                {
                    setNoResults(4);
                }
                break;

            case RequestConstants.LocalMusic.SEARCH:
                if (!wasSearchCanceled() && msg.arg1 == mSearchReqId)
                {
                    setNoResults(7);
                }
                break;

            case RequestConstants.SPOTIFY.SEARCH:
                if (!wasSearchCanceled() && msg.arg1 == mSearchReqId)
                {
                    setNoResults(3);
                }
                break;

            case RequestConstants.RDIO.SEARCH:
                if (!wasSearchCanceled() && msg.arg1 == mSearchReqId)
                {
                    setNoResults(2);
                }
                break;

            case RequestConstants.Deezer.SEARCH:
                if (mSearchReqId != 0 && msg.arg1 == mSearchReqId)
                {
                    setNoResults(6);
                }
                break;

            case RequestConstants.QUS.UPDATE_USER_PROFILE:
                if (msg.obj instanceof BTBError)
                {
                    Logger.getInstance().log(Level.INFO, QueueSearchMusicFragment.class, ((BTBError)msg.obj).getMsg());
                }
                break;

            // A YouTube unlink message arrives through the error callback. Linked flags are
            // recomputed at once, and the adapter refresh is posted through QusApplication instead
            // of being run inline.
            case RequestConstants.LOCAL_MESSAGE.YOUTUBE_UNLINKED:
                updateLinkedStatus();
                QusApplication.getInstance().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mAdapter.notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    /**
     * Changes only the field. The adapter receives the value when onCreateView builds it, so this
     * is meant to be called before the view exists.
     */
    public void setState(int value)
    {
        state = value;
    }

    /**
     * Puts every row into or out of the searching state and collapses expanded rows. state becomes
     * 1 when searching and 0 otherwise.
     */
    public void setSearchingState(boolean searching)
    {
        state = searching ? 1 : 0;
        mAdapter.setState(state);
        for (QueueSearchMusicItem item : mList)
        {
            item.setSearching(searching);
            item.setViewExtended(false);
        }

        //Reset freshness state on config list
        if (mIsInConfigMode)
        {
            updateProviderConfigList();
            updateProvConfLinkedStatus();
            mIsInConfigMode = !searching && mIsInConfigMode;
        }


        // Called last, so visibility and the menu reflect the mode set just above.
        displayConfigMode();
    }


    /**
     * Only providers that have a row are searched. Public providers are always included, while
     * private ones need a linked account. Example: rows [Spotify unlinked and private, SoundCloud
     * public] send only SoundCloud's id. The returned id becomes mSearchReqId, which every reply
     * is matched against.
     */
    @Override
    public void onSearch(String searchTerm)
    {
        List<Integer> providers = new ArrayList<>();
        for (QueueSearchMusicItem item : mList)
        {
            if (!item.getProvider().isPrivateProvider())
            {
                providers.add(item.getProvider().getId());
            }

            else
            {
                if (item.isLinked() && item.getProvider().isPrivateProvider())
                {
                    providers.add(item.getProvider().getId());
                }
            }
        }

        mSearchReqId = BTBSearchManager.getInstance().search(getActivity(), searchTerm, providers);

        // A toast replaces the searching state only when the search counts as cancelled and there
        // is no internet connection; in every other case the rows start searching.
        if (wasSearchCanceled() && !Utils.hasInternetConnection(getActivity()))
        {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet_error), Toast.LENGTH_LONG).show();
        }

        else
        {
            setSearchingState(true);
        }

        super.onSearch(searchTerm);
    }

    /**
     * Clears the search manager first, then stops every row's spinner before the base class
     * handles the cancel.
     */
    @Override
    public void onCancelSearch()
    {
        BTBSearchManager.getInstance().clearSearch();
        setSearchingState(false);
        super.onCancelSearch();
    }

    /**
     * Opens the full result list for one provider and result type in a new container fragment. It
     * expects that provider's row to exist and to hold a result for the type.
     */
    @Override
    public void onSeeAllClicked(int providerId, int type)
    {
        QueueSearchMusicItem item = getItemByProvider(providerId);

        // The type title is looked up by building a string resource name at runtime; for example,
        // type 2 looks up search_result_all_type_title_2.
        int resID = getResources().getIdentifier("search_result_all_type_title_" + type, "string", getActivity().getPackageName());

        // A null term would fail in toUpperCase, so it is replaced with an empty string, which
        // also gets stored back into mSearchTerm.
        if (mSearchTerm == null)
        {
            mSearchTerm = "";
        }

        String searchCriteria =  String.format(getResources().getString(R.string.search_result_all_items_title),
                                               mSearchTerm.toUpperCase(),
                                               getResources().getString(resID));

        SearchResult result = (SearchResult) item.getSearchResult().get(type);

        // Type 1 opens tracks, 2 artists, 3 users, 4 playlists, 5 albums and 6 channels. Each
        // receives the provider's results plus the request type that loads more of them.
        if (type == 1)
        {
            if (getActivity() instanceof ToolbarActivity) {
                TracksFragment fragment = TracksFragment.newInstance(searchCriteria, mSearchTerm, (ArrayList) result.getResult(), providerId, detectRequestType(providerId, type), null);
                ((ToolbarActivity)getActivity()).addContainerFragment(fragment, "tracks_list_tag");
            }
        }

        else if (type == 3)
        {
            UsersListFragment fragment = UsersListFragment.newInstance(searchCriteria, mSearchTerm, (ArrayList) result.getResult(), providerId, detectRequestType(providerId, type), null);
            ((ToolbarActivity)getActivity()).addContainerFragment(fragment, "users_list_tag");
        }

        else if (type == 4)
        {
            PlaylistsListFragment fragment = PlaylistsListFragment.newInstance(searchCriteria, mSearchTerm, (ArrayList) result.getResult(), providerId, detectRequestType(providerId, type), null);
            ((ToolbarActivity)getActivity()).addContainerFragment(fragment, "playlists_list_tag");
        }

        else if (type == 2)
        {
            ArtistsListFragment fragment = ArtistsListFragment.newInstance(searchCriteria, mSearchTerm, (ArrayList) result.getResult(), providerId, detectRequestType(providerId, type), null);
            ((ToolbarActivity)getActivity()).addContainerFragment(fragment, "artists_list_tag");
        }

        else if (type == 5)
        {
            AlbumsListFragment fragment = AlbumsListFragment.newInstance(searchCriteria, mSearchTerm, (ArrayList) result.getResult(), providerId, detectRequestType(providerId, type), null);
            ((ToolbarActivity)getActivity()).addContainerFragment(fragment, "albums_list_tag");
        }

        else if (type == 6)
        {
            ChannelsListFragment fragment = ChannelsListFragment.newInstance(searchCriteria, mSearchTerm, (ArrayList) result.getResult(), providerId, detectRequestType(providerId, type), null);
            ((ToolbarActivity)getActivity()).addContainerFragment(fragment, "channels_list_tag");
        }
    }

    /**
     * Maps a provider and result type to the request constant used to page further results. Each
     * provider has a fallback for types it does not list. For example, provider 3 with type 5
     * gives SPOTIFY.SEARCH_ALBUM_WITH_DETAILS, and provider 4 with any type other than 1 gives
     * SoundCloud.SEARCH_USER. A provider id not in the switch gives 0.
     */
    private int detectRequestType(int providerId, int type)
    {
        int requestType = 0;

        switch (providerId)
        {
            case 2: //Rdio
                if (type == 1)
                {
                    requestType = RequestConstants.RDIO.SEARCH_TRACK;
                }

                else if (type == 5)
                {
                    requestType = RequestConstants.RDIO.SEARCH_ALBUM;
                }

                else if (type == 4)
                {
                    requestType = RequestConstants.RDIO.SEARCH_PLAYLIST;
                }

                else
                {
                    requestType = RequestConstants.RDIO.SEARCH_ARTIST;
                }
                break;

            case 3: //Spotify
                if (type == 1)
                {
                    requestType = RequestConstants.SPOTIFY.SEARCH_TRACK;
                }

                else if (type == 5)
                {
                    requestType = RequestConstants.SPOTIFY.SEARCH_ALBUM_WITH_DETAILS;
                }

                else if (type == 4)
                {
                    requestType = RequestConstants.SPOTIFY.SEARCH_PLAYLIST;
                }

                else
                {
                    requestType = RequestConstants.SPOTIFY.SEARCH_ARTIST;
                }
                break;

            case 4: //SoundCloud
                if (type == 1)
                {
                    requestType = RequestConstants.SoundCloud.SEARCH_TRACK;
                }

                else
                {
                    requestType = RequestConstants.SoundCloud.SEARCH_USER;
                }
                break;


            case 5: //Youtube
                if (type == 1)
                {
                    requestType = RequestConstants.YouTube.SEARCH_VIDEO;
                }

                else if (type == 6)
                {
                    requestType = RequestConstants.YouTube.SEARCH_CHANNEL;
                }

                else
                {
                    requestType = RequestConstants.YouTube.SEARCH_PLAYLIST;
                }

                break;


            case 6: //Deezer
                if (type == 1)
                {
                    requestType = RequestConstants.Deezer.SEARCH_TRACKS;
                }

                else if (type == 5)
                {
                    requestType = RequestConstants.Deezer.SEARCH_ALBUMS;
                }

                else
                {
                    requestType = RequestConstants.Deezer.SEARCH_ARTISTS;
                }
                break;


            // Provider 7 is the one whose search replies come from LocalMusic.SEARCH.
            case 7:
                if (type == 1)
                {
                    requestType = RequestConstants.LocalMusic.SEARCH_TRACK;
                }

                else if (type == 5)
                {
                    requestType = RequestConstants.LocalMusic.SEARCH_ALBUM;
                }

                else
                {
                    requestType = RequestConstants.LocalMusic.SEARCH_ARTIST;
                }
                break;

            // Provider 8 is the one whose search replies come from QUS.SEARCH; it serves playlists
            // only.
            case 8:
                if (type == 1)
                {
                    requestType = RequestConstants.QUS.SEARCH_PLAYLISTS_BY_SONGS;
                }

                else
                {
                    requestType = RequestConstants.QUS.SEARCH_PLAYLISTS;
                }
                break;
        }

        return requestType;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * On every resume this sends RequestManager a local UPDATE_SEARCH_LISTENER message that
     * carries this fragment as its payload.
     */
    @Override
    public void onResume() {
        super.onResume();

        Message msg = Message.obtain();
        msg.what = RequestConstants.LOCAL_MESSAGE.UPDATE_SEARCH_LISTENER;
        msg.obj = this;
        RequestManager.getInstance().submitLocalRequest(msg, true);
    }

    /**
     * Request codes match those used in onLinkClicked: 1 SoundCloud, 2 YouTube, 3 Deezer, 5 Rdio
     * and 6 Spotify. A successful login recomputes linked flags and redraws. The tutorial flag is
     * passed to the adapter after every result, whatever its code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 1: //SoundCloud
                if (resultCode == Activity.RESULT_OK)
                {
                    updateLinkedStatus();
                    mAdapter.notifyDataSetChanged();
                }

                //Didn't link
                else
                {
                    Logger.getInstance().severe("Can't link", this);
                }
                break;

            case 2: //Youtube
                if (resultCode == Activity.RESULT_OK)
                {
                    updateLinkedStatus();
                    mAdapter.notifyDataSetChanged();
                }

                //Didn't link
                else
                {
                    Logger.getInstance().severe("Can't link", this);
                }
                break;

            case 3: //Deezer
                if (resultCode == Activity.RESULT_OK)
                {
                    updateLinkedStatus();
                    mAdapter.notifyDataSetChanged();

                    // After a Deezer link the host activity updates its Deezer player, which
                    // requires the host to be a ToolbarActivity.
                    ToolbarActivity activity = (ToolbarActivity)getActivity();
                    activity.updateDeezerPlayer();
                }

                break;

            case 5: //Rdio
                if (resultCode == Activity.RESULT_OK)
                {
                    updateLinkedStatus();
                    mAdapter.notifyDataSetChanged();
                }

                //Didn't link
                else
                {
                    Logger.getInstance().info("Can't link", this);
                }
                break;

            case 6: //Spotify
                if (resultCode == Activity.RESULT_OK)
                {
                    updateLinkedStatus();
                    mAdapter.notifyDataSetChanged();
                }

                //Didn't link
                else
                {
                    Logger.getInstance().severe("Can't link", this);
                }
                break;
        }

        mAdapter.showTutorial(UIUtils.isUserFirstTime(getActivity()));

    }

    /**
     * Starts the login activity for a linkable provider and uses a request code that
     * onActivityResult maps back to it. Example: provider 2 starts RdioLoginActivity with code 5.
     * Other provider ids do nothing.
     */
    @Override
    public void onLinkClicked(int providerId)
    {
        switch (providerId)
        {
            case 4:
                Intent intent = new Intent(getActivity(), SoundCloudLoginActivity.class);
                startActivityForResult(intent, 1);
                break;

            case 5:
                Intent youtubeIntent = new Intent(getActivity(), YoutubeLoginActivity.class);
                startActivityForResult(youtubeIntent, 2);
                break;

            case 6:
                Intent deezerIntent = new Intent(getActivity(), DeezerLoginActivity.class);
                startActivityForResult(deezerIntent, 3);
                break;

            case 2:
                Intent rdioIntent = new Intent(getActivity(), RdioLoginActivity.class);
                startActivityForResult(rdioIntent, 5);
                break;

            case 3:
                Intent spotifyIntent = new Intent(getActivity(), SpotifyLoginActivity.class);
                startActivityForResult(spotifyIntent, 6);
                break;
        }
    }


    // <editor-fold defaultstate="collapsed" desc="Drag and drop">
    @Override
    public void onListItemDragFinished() {

    }

    /**
     * Swaps the dragged config row with the one it was dropped on. With [A, B, C], dragPos 0 and
     * dragEndPos 2 give [C, B, A]. The order is saved only when Done runs updateProviderConfig.
     */
    @Override
    public void onListItemSwitch(int dragPos, int dragEndPos)
    {
        ProviderConfigurationItem temp = mProvConfigList.get(dragPos);
        mProvConfigList.set(dragPos, mProvConfigList.get(dragEndPos));
        mProvConfigList.set(dragEndPos, temp);
    }
    // </editor-fold>

    @Override
    public void onClick(View v) {
        // Show/hide toggling works only while online; offline it shows a no-internet toast and
        // leaves the row unchanged.
        if (Utils.hasInternetConnection(getActivity()))
        {
            switch (v.getId())
            {
                case R.id.iv_provider_configuration_show_hide:
                    //toggle
                    int position = (int)v.getTag();
                    // The clicked view's tag holds the row's position in mProvConfigList. The flip
                    // changes only that in-memory item, and the icon is switched here so the row
                    // reflects it at once.
                    ProviderConfigurationItem item = mProvConfigList.get(position);
                    item.setHidden(!item.isHidden());

                    //Update view
                    int iconRes = item.isHidden() ? R.drawable.search_queue_hide_icon : R.drawable.search_queue_show_icon;
                    ((ImageView)v).setImageResource(iconRes);
                    break;
            }
        }

        else
        {
            UIUtils.showToast(getActivity(), getResources().getString(R.string.no_internet_error));
        }
    }

    /**
     * In config mode the back icon discards unsaved reorder and hide edits by reloading the config
     * rows from the saved profile, then leaves config mode. Otherwise the base class handles the
     * click.
     */
    @Override
    public void onNavigationIconClicked()
    {
        switch (getNavigationIcon())
        {
            case R.drawable.action_bar_back_icon:
                //Reload config list from saved settings
                updateProviderConfigList();
                updateProvConfLinkedStatus();
                switchConfigMode(false);
                break;

            default:
                super.onNavigationIconClicked();
                break;
        }
    }
}
