/*
 * Shows one card per music provider and works in two modes, chosen by mState: 0 lists each
 * provider with its browse entries, and 1 shows each provider's search results. getView reuses a
 * cached view holder and picks a collapsed or expanded header style from the item's linked,
 * searching and result flags. It then rebuilds the expanding area through addExtendedLayout, which
 * adds entry rows from the Constants lookup tables in mode 0, or result sections built by
 * addResultList in mode 1. Taps on those rows come back to onClick, which checks connectivity and
 * then opens a fragment in the hosting ToolbarActivity or a track action popup. Opening and
 * closing a card is left to the QueueSearchExpandingListener, which gets the item and the current
 * mode.
 */
package com.eldetix.qus.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.R;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.fragments.AlbumFragment;
import com.eldetix.qus.fragments.AlbumsListFragment;
import com.eldetix.qus.fragments.ArtistFragment;
import com.eldetix.qus.fragments.ChannelDetailsFragment;
import com.eldetix.qus.fragments.ChannelsListFragment;
import com.eldetix.qus.fragments.DetailsListFragment;
import com.eldetix.qus.fragments.HistoryCrushesFragment;
import com.eldetix.qus.fragments.PlaylistFragment;
import com.eldetix.qus.fragments.PlaylistsListFragment;
import com.eldetix.qus.fragments.QusPlaylistsFragment;
import com.eldetix.qus.fragments.TracksFragment;
import com.eldetix.qus.fragments.UserDetailsFragment;
import com.eldetix.qus.model.Album;
import com.eldetix.qus.model.Artist;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.model.Channel;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.model.QueueSearchMusicItem;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.model.User;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.providers.youtube.YoutubeManager;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;
import com.eldetix.qus.view.BTBImageView;
import com.eldetix.qus.view.BTBTextView;
import com.eldetix.qus.view.SearchResultHeader;
import com.eldetix.qus.view.SearchResultItem;
import com.eldetix.qus.view.TrackActionPopUp;
import com.eldetix.qus.view.UnlikedView;
import com.eldetix.qus.view.tutorial.TutorialFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The adapter is the click listener for every entry row and result row it builds, and the
 * add-button listener for every result row, so all navigation from the list goes through onClick
 * and onAddBtnClicked. Navigation casts mContext to ToolbarActivity, so the adapter must be built
 * with that activity as its context.
 */
public class QueueSearchAdapter extends ArrayAdapter<QueueSearchMusicItem> implements View.OnClickListener,
        BTBImageView.OnAddBtnListener {

    /**
     * Cap on rows per result section, applied by getResultNb: a section holding 7 results shows 2
     * rows and one holding 1 shows 1. The section header still gets the full total count.
     */
    public static final int MAX_RESULT_NUMBER_DISPLAYED = 2;

    /**
     * Display mode: 0 for the provider list, 1 for search results. getView and addExtendedLayout
     * read it, and the expanding listener receives it. Any other value makes addExtendedLayout add
     * nothing after clearing. Rows only pick up a change the next time getView runs for them.
     */
    private int mState;
    private Context mContext;
    /**
     * Gets taps on a row's drop-down area. It may be null, and then those taps do nothing.
     */
    private QueueSearchExpandingListener mExpandingListener;
    /**
     * Handed to every SearchResultHeader that addResultList creates.
     */
    private SearchResultHeader.OnSeeAllListener mOnSeeAllListener;
    /**
     * Holds the popup made by the latest showPopup call; each call replaces it.
     */
    private TrackActionPopUp mPopUp;
    /**
     * Attached to each UnlikedView that addExtendedLayout appends for unlinked providers in mode
     * 0.
     */
    private UnlikedView.OnLinkListener mOnLinkListener;
    /**
     * One-shot flag set through showTutorial. The first mode-0 row that has an entry table, is
     * linked, and is neither LOCAL nor QUS shows the tutorial and clears the flag. Later rows and
     * later redraws don't show it again until showTutorial(true) is called.
     */
    private boolean shoudShowTutorial;

    /**
     * Passes layout_queue_search_item to ArrayAdapter, but getView inflates that layout itself.
     * Starts in mode 0, and the tutorial flag starts false.
     */
    public QueueSearchAdapter(Context context, List<QueueSearchMusicItem> listMenu,
                              QueueSearchExpandingListener listener, SearchResultHeader.OnSeeAllListener onSeeAllListener,
                              final UnlikedView.OnLinkListener onLinkListener) {
        super(context, R.layout.layout_queue_search_item, listMenu);
        mContext = context;
        mExpandingListener = listener;
        mOnSeeAllListener = onSeeAllListener;
        mOnLinkListener = onLinkListener;
        mState = 0;

    }

    public int getState() {
        return mState;
    }

    /**
     * Only stores the value; rows already on screen keep their old look until they are bound
     * again.
     */
    public void setState(int mState) {
        this.mState = mState;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QueueSearchViewHolder viewHolder;
        // Also passed to addExtendedLayout, which uses it to inflate the mode-0 entry rows.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        boolean canExtendView = true;
        final QueueSearchMusicItem item = getItem(position);
        // View holder pattern: findViewById runs only when the row is freshly inflated, and a
        // recycled view brings its holder back through the tag. A recycled row may still carry
        // another provider's styling, so each later step sets every visibility and style it
        // depends on.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_queue_search_item, parent, false);
            viewHolder = new QueueSearchViewHolder();
            viewHolder.content = (CardView) convertView.findViewById(R.id.cv_queue_search_general_item);
            viewHolder.bigContainer = (RelativeLayout) convertView.findViewById(R.id.big_container);
            viewHolder.providerImg = (ImageView) convertView.findViewById(R.id.iv_queue_search_icon);
            viewHolder.unlinkedImg = (ImageView) convertView.findViewById(R.id.iv_queue_search_icon_unlikend);
            viewHolder.providerTv = (BTBTextView) convertView.findViewById(R.id.tv_queue_search_title);
            viewHolder.dropDownBtn = (BTBTextView) convertView.findViewById(R.id.btn_queue_search_dropdown);
            viewHolder.expandingLayout = (LinearLayout) convertView.findViewById(R.id.ll_queue_search_expanding_view);
            viewHolder.bigExpandingView = (RelativeLayout) convertView.findViewById(R.id.big_expanding_view);
            viewHolder.resultsNbTv = (BTBTextView) convertView.findViewById(R.id.tv_queue_search_results_number);
            viewHolder.backgroundColorView = convertView.findViewById(R.id.v_background_color);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_queue_search_loading);
            viewHolder.lineTv = (BTBTextView) convertView.findViewById(R.id.tv_queue_search_line_title);
            viewHolder.cardView = convertView.findViewById(R.id.cv_queue_search_general_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (QueueSearchViewHolder) convertView.getTag();
        }

        // set item provider
        viewHolder.providerImg.setBackground(mContext.getResources().getDrawable(!item.isLinked() && item.getProvider().isPrivateProvider() ?
                item.getProvider().getGrayedIcon() : item.getProvider().getLargeIcon()));
        // The icon chosen above is the grayed icon only when the item is both unlinked and from a
        // private provider. An unlinked public provider keeps its large icon but still shows the
        // unlinked badge. The title style below uses the same test.
        viewHolder.providerTv.setText(mContext.getResources().getString(item.getProvider().getName()));
        viewHolder.providerTv.setTextAppearance(mContext, !item.isLinked() && item.getProvider().isPrivateProvider() ?
                R.style.QueueSearchTitleUnlinked : R.style.QueueSearchTitle);
        // Visibility is set in both branches because a recycled row may have the badge in either
        // state.
        if (item.isLinked()) {
            viewHolder.unlinkedImg.setVisibility(View.GONE);
        } else {
            viewHolder.unlinkedImg.setVisibility(View.VISIBLE);
        }

        // Hidden by default; only the mode-1 searching branch turns it back on.
        viewHolder.progressBar.setVisibility(View.GONE);

        // Set extended view header if needed
        if (!item.isViewExtended()) {
            // Collapsed row: both expanding containers are hidden and the badge's top margin is
            // set to the collapsed header dimension.
            viewHolder.bigExpandingView.setVisibility(View.GONE);
            viewHolder.expandingLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams unlinkParams = (RelativeLayout.LayoutParams) viewHolder.unlinkedImg.getLayoutParams();
            unlinkParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.queue_search_provider_title_margin_top);
            viewHolder.unlinkedImg.setLayoutParams(unlinkParams);

            // In mode 0 every collapsed row uses the plain header and may expand.
            if (mState == 0) {
                // Provider list
                setStandardNoExtendedView(viewHolder, item);
            } else {
                // Search list
                if (item.isSearching()) {
                    // Mode 1 checks run in this order: searching comes first, so a searching
                    // unlinked private provider shows the spinner; then unlinked private
                    // providers; then results versus none. Example: a linked provider that has
                    // finished searching with no results reaches setNoResultsView and cannot
                    // expand.
                    setStandardNoExtendedView(viewHolder, item);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    canExtendView = false;
                } else if (item.getProvider().isPrivateProvider() && !item.isLinked()) {
                    setStandardNoExtendedView(viewHolder, item);
                    canExtendView = false;
                } else {
                    // hasResults chooses between the count summary and the disabled no-results
                    // card.
                    if (item.hasResults()) {
                        setResultNbExtendedView(viewHolder, item);
                    } else {
                        setNoResultsView(viewHolder);
                        canExtendView = false;
                    }

                }
            }
        } else {
            // Expanded rows skip the mode checks and always get the "less" header. canExtendView
            // stays true, so the same tap area can collapse the row.
            setExtendedViewHeader(viewHolder);
        }

        // Content is rebuilt on every bind, expanded or not. For collapsed rows it goes into
        // hidden containers, so it is already in place when they are made visible.
        addExtendedLayout(viewHolder, inflater, item);

        // The tap target is the drop-down button's parent, not the button, so the whole area
        // around it responds.
        View toExpandView = viewHolder.dropDownBtn;
        final View dropDownParent = (View) toExpandView.getParent();
        // The button must also be visible: setNoResultsView makes it INVISIBLE, and that alone
        // keeps the listener off.
        if (canExtendView && viewHolder.dropDownBtn.getVisibility() == View.VISIBLE) {
            // The listener keeps this bind's item. On a tap it passes the tapped view's parent,
            // the item's expanded flag at tap time (not at bind time), and mState at tap time.
            dropDownParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mExpandingListener != null) {
                        mExpandingListener.onExpand((View) v.getParent(),
                                item.isViewExtended(), mState, item);
                    }
                }
            });
        } else {
            // Cleared so a recycled row does not keep a listener that holds an earlier item.
            dropDownParent.setOnClickListener(null);
        }


        return convertView;
    }

    /**
     * Expanded header: shows both containers, hides the title line and count, and turns the
     * drop-down into a labelled "less" button with the less selector on its right. The card stays
     * white.
     */
    private void setExtendedViewHeader(QueueSearchViewHolder viewHolder) {
        viewHolder.bigExpandingView.setVisibility(View.VISIBLE);
        viewHolder.expandingLayout.setVisibility(View.VISIBLE);
        viewHolder.lineTv.setVisibility(View.GONE);
        viewHolder.resultsNbTv.setVisibility(View.GONE);
        viewHolder.dropDownBtn.setVisibility(View.VISIBLE);
        viewHolder.dropDownBtn.setText(mContext.getResources().getString(R.string.queue_search_dropdown_less));
        viewHolder.dropDownBtn.setCompoundDrawablesWithIntrinsicBounds(null, null,
                mContext.getResources().getDrawable(R.drawable.selector_search_and_queue_less), null);
        viewHolder.backgroundColorView.setBackground(mContext.getResources()
                .getDrawable(R.drawable.card_view_background_white));
    }

    /**
     * Plain collapsed header, used for every mode-0 row, while searching, and for unlinked private
     * providers. It has empty button text with the drop-down arrow, no title line or count, and a
     * white card. The title style is set again here because setResultNbExtendedView and
     * setNoResultsView replace it on recycled rows.
     */
    private void setStandardNoExtendedView(QueueSearchViewHolder viewHolder, final QueueSearchMusicItem item) {
        viewHolder.dropDownBtn.setVisibility(View.VISIBLE);
        viewHolder.providerTv.setTextAppearance(mContext, !item.isLinked() && item.getProvider().isPrivateProvider() ?
                R.style.QueueSearchTitleUnlinked : R.style.QueueSearchTitle);
        viewHolder.lineTv.setVisibility(View.GONE);
        viewHolder.resultsNbTv.setVisibility(View.GONE);
        viewHolder.dropDownBtn.setText("");
        viewHolder.dropDownBtn.setCompoundDrawablesWithIntrinsicBounds(null, null,
                mContext.getResources().getDrawable(R.drawable.selector_search_and_queue_dropdown), null);
        viewHolder.backgroundColorView.setBackground(mContext.getResources()
                .getDrawable(R.drawable.card_view_background_white));
    }

    /**
     * Collapsed mode-1 header for a provider with results: title line and count visible, the
     * drop-down arrow, and a white card.
     */
    private void setResultNbExtendedView(QueueSearchViewHolder viewHolder, final QueueSearchMusicItem item) {
        viewHolder.providerTv.setTextAppearance(mContext, R.style.QueueSearchTitle);
        viewHolder.lineTv.setVisibility(View.VISIBLE);
        viewHolder.lineTv.setTextAppearance(mContext, R.style.QueueSearchTitle);
        viewHolder.resultsNbTv.setVisibility(View.VISIBLE);
        viewHolder.resultsNbTv.setTextAppearance(mContext, R.style.QueueSearchResultNumber);
        // The number is shown as is up to 100; above that the approximate string is used instead,
        // while the plural form is still chosen from the real total. Example: a total of 42
        // formats "42", and a total of 250 formats the approximate string with quantity 250.
        String string = mContext.getResources().getString(R.string.search_result_approximate_nb);
        String resultCount = mContext.getResources().getQuantityString(R.plurals.queue_search_results_number, item.getTotalResultCount(),
                item.getTotalResultCount() <= 100 ? "" + item.getTotalResultCount() : string);
        viewHolder.resultsNbTv.setText(resultCount);
        viewHolder.dropDownBtn.setVisibility(View.VISIBLE);
        viewHolder.dropDownBtn.setText("");
        viewHolder.dropDownBtn.setCompoundDrawablesWithIntrinsicBounds(null, null,
                mContext.getResources().getDrawable(R.drawable.selector_search_and_queue_dropdown), null);
        viewHolder.backgroundColorView.setBackground(mContext.getResources()
                .getDrawable(R.drawable.card_view_background_white));
    }

    /**
     * Disabled card with the no-results text. The drop-down is INVISIBLE rather than GONE, so it
     * keeps its space in the layout, and getView then attaches no click listener to it.
     */
    private void setNoResultsView(QueueSearchViewHolder viewHolder) {
        viewHolder.providerTv.setTextAppearance(mContext, R.style.QueueNoResultsTitle);
        viewHolder.lineTv.setVisibility(View.VISIBLE);
        viewHolder.lineTv.setTextAppearance(mContext, R.style.QueueSearchTitle);
        viewHolder.resultsNbTv.setVisibility(View.VISIBLE);
        viewHolder.resultsNbTv.setTextAppearance(mContext, R.style.QueueNoResultsText);
        viewHolder.resultsNbTv.setText(mContext.getResources().getString(R.string.queue_search_noresults));
        viewHolder.dropDownBtn.setVisibility(View.INVISIBLE);
        viewHolder.backgroundColorView.setBackground(mContext.getResources()
                .getDrawable(R.drawable.card_view_background_disabled));
    }

    /**
     * Clears earlier children first, because a recycled row would otherwise stack another item's
     * entries or results. Mode 0 builds entry rows from lookup tables keyed by provider id. Mode 1
     * hands off to addExtendedSearchResultLayout.
     */
    private void addExtendedLayout(QueueSearchViewHolder viewHolder, LayoutInflater inflater, QueueSearchMusicItem item) {
        viewHolder.expandingLayout.removeAllViews();
        switch (mState) {
            case 0: {
                List<Constants.DetailsEnum> extendedList = null;
                if (item.isLinked()) {
                    // Linked and unlinked providers use separate tables. A provider id with no
                    // table gives null and no entry rows, but the unlinked view below can still be
                    // added.
                    extendedList = Constants.providerToExtendedList.get(item.getProvider().getId());
                } else {
                    extendedList = Constants.providerUnlinkedToExtendedList.get(item.getProvider().getId());
                }
                if (extendedList != null) {
                    int pos = 0;
                    for (Constants.DetailsEnum extendedItem : extendedList) {
                        // Each entry row shows the entry's name, has a fixed height and a left
                        // margin, and carries its DetailsEnum as its tag so onClick can route it
                        // to showProviderDetails. pos grows by one per entry, which keeps the
                        // table order.
                        View view = inflater.inflate(R.layout.layout_queue_extended_list_item, null);
                        BTBTextView title = (BTBTextView) view.findViewById(R.id.tv_queue_search_details_title);
                        title.setText(mContext.getResources().getString(extendedItem.getName()));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                mContext.getResources().getDimensionPixelSize(R.dimen.queue_search_expandable_item_height));
                        params.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.queue_search_expandable_margin_left);
                        view.setTag(extendedItem);
                        view.setOnClickListener(this);
                        viewHolder.expandingLayout.addView(view, pos++, params);
                    }

                    // Runs only when the provider has an entry table. It forces both containers
                    // visible even on a collapsed row, and clears the flag before building the
                    // overlay so only one row shows it.
                    if (shoudShowTutorial && item.isLinked() && item.getProvider() != Constants.ProviderEnum.LOCAL
                            && item.getProvider() != Constants.ProviderEnum.QUS) {

                        viewHolder.bigExpandingView.setVisibility(View.VISIBLE);
                        viewHolder.expandingLayout.setVisibility(View.VISIBLE);
                        shoudShowTutorial = false;
                        TutorialFrameLayout tutorialFrameLayout = new TutorialFrameLayout(getContext(), true);
                        // The overlay goes into bigExpandingView, not expandingLayout, so
                        // removeAllViews at the top of this method does not take it out.
                        viewHolder.bigExpandingView.addView(tutorialFrameLayout.applyBecomeLinkedTutorial(viewHolder.bigContainer, getContext(),
                                getContext().getResources().getString(R.string.tutorial_link_details)));

                    }
                }

                // Unlinked providers get an UnlikedView after any entry rows, wired to the
                // adapter's link listener.
                if (!item.isLinked()) {
                    UnlikedView unlinkView = new UnlikedView(mContext, item.getProvider());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    viewHolder.expandingLayout.addView(unlinkView, params);
                    unlinkView.setListener(mOnLinkListener);
                }
                break;
            }

            case 1: {
                // Search mode: the sections depend entirely on the item's result map and provider
                // id.
                addExtendedSearchResultLayout(viewHolder, item);
                break;
            }
        }
    }

    /**
     * A null or empty result map adds nothing. Otherwise the provider id picks a method that
     * decides which result keys are shown and in what order; ids other than 2 to 8 add nothing.
     */
    private void addExtendedSearchResultLayout(QueueSearchViewHolder viewHolder, QueueSearchMusicItem item) {
        Map<Integer, Object> resultMap = item.getSearchResult();
        if (resultMap != null && !resultMap.isEmpty()) {
            switch (item.getProvider().getId()) {
                case 2:
                    addRioExtendedLayout(viewHolder, item);
                    break;
                case 3:
                    addSpotifyExtendedLayout(viewHolder, item);
                    break;
                case 6:
                    addDeezerExtendedLayout(viewHolder, item);
                    break;
                case 4:
                    addSCExtendedLayout(viewHolder, item);
                    break;
                case 5:
                    addYTExtendedLayout(viewHolder, item);
                    break;
                case 7:
                    addLocalExtendedLayout(viewHolder, item);
                    break;
                case 8:
                    addQusExtendedLayout(viewHolder, item);
                    break;
            }
        }
    }

    /**
     * Provider 5 shows keys 1, 4 and 6 in that order, each only when present, so a map holding
     * only key 6 gives a single section.
     */
    private void addYTExtendedLayout(QueueSearchViewHolder viewHolder, QueueSearchMusicItem item) {
        Map<Integer, Object> resultMap = item.getSearchResult();
        if (resultMap.containsKey(1)) {
            addResultList(viewHolder, 5, 1, resultMap);
        }
        if (resultMap.containsKey(4)) {
            addResultList(viewHolder, 5, 4, resultMap);
        }
        if (resultMap.containsKey(6)) {
            addResultList(viewHolder, 5, 6, resultMap);
        }
    }

    /**
     * Provider 4 shows keys 1 and 3.
     */
    private void addSCExtendedLayout(QueueSearchViewHolder viewHolder, QueueSearchMusicItem item) {
        Map<Integer, Object> resultMap = item.getSearchResult();
        if (resultMap.containsKey(1)) {
            addResultList(viewHolder, 4, 1, resultMap);
        }
        if (resultMap.containsKey(3)) {
            addResultList(viewHolder, 4, 3, resultMap);
        }
    }

    /**
     * Provider 8 shows keys 1, 3 and 4.
     */
    private void addQusExtendedLayout(QueueSearchViewHolder viewHolder, QueueSearchMusicItem item) {
        Map<Integer, Object> resultMap = item.getSearchResult();
        if (resultMap.containsKey(1)) {
            addResultList(viewHolder, 8, 1, resultMap);
        }
        if (resultMap.containsKey(3)) {
            addResultList(viewHolder, 8, 3, resultMap);
        }
        if (resultMap.containsKey(4)) {
            addResultList(viewHolder, 8, 4, resultMap);
        }
    }

    /**
     * Provider 7 shows keys 1, 2 and 5.
     */
    private void addLocalExtendedLayout(QueueSearchViewHolder viewHolder, QueueSearchMusicItem item) {
        Map<Integer, Object> resultMap = item.getSearchResult();
        if (resultMap.containsKey(1)) {
            addResultList(viewHolder, 7, 1, resultMap);
        }
        if (resultMap.containsKey(2)) {
            addResultList(viewHolder, 7, 2, resultMap);
        }
        if (resultMap.containsKey(5)) {
            addResultList(viewHolder, 7, 5, resultMap);
        }
    }

    /**
     * Provider 6 shows keys 1, 2 and 5.
     */
    private void addDeezerExtendedLayout(QueueSearchViewHolder viewHolder, QueueSearchMusicItem item) {
        Map<Integer, Object> resultMap = item.getSearchResult();
        if (resultMap.containsKey(1)) {
            addResultList(viewHolder, 6, 1, resultMap);
        }
        if (resultMap.containsKey(2)) {
            addResultList(viewHolder, 6, 2, resultMap);
        }
        if (resultMap.containsKey(5)) {
            addResultList(viewHolder, 6, 5, resultMap);
        }
    }

    /**
     * Provider 3 shows keys 1, 2, 5 and then 4; the order of these checks is the order of the
     * sections on screen.
     */
    private void addSpotifyExtendedLayout(QueueSearchViewHolder viewHolder, QueueSearchMusicItem item) {
        Map<Integer, Object> resultMap = item.getSearchResult();
        if (resultMap.containsKey(1)) {
            addResultList(viewHolder, 3, 1, resultMap);
        }
        if (resultMap.containsKey(2)) {
            addResultList(viewHolder, 3, 2, resultMap);
        }
        if (resultMap.containsKey(5)) {
            addResultList(viewHolder, 3, 5, resultMap);
        }
        if (resultMap.containsKey(4)) {
            addResultList(viewHolder, 3, 4, resultMap);
        }
    }

    /**
     * Provider 2 uses the same keys and order as provider 3: 1, 2, 5, 4.
     */
    private void addRioExtendedLayout(QueueSearchViewHolder viewHolder, QueueSearchMusicItem item) {
        Map<Integer, Object> resultMap = item.getSearchResult();
        if (resultMap.containsKey(1)) {
            addResultList(viewHolder, 2, 1, resultMap);
        }
        if (resultMap.containsKey(2)) {
            addResultList(viewHolder, 2, 2, resultMap);
        }
        if (resultMap.containsKey(5)) {
            addResultList(viewHolder, 2, 5, resultMap);
        }
        if (resultMap.containsKey(4)) {
            addResultList(viewHolder, 2, 4, resultMap);
        }
    }

    /**
     * Appends one section: a header carrying the full total, up to MAX_RESULT_NUMBER_DISPLAYED
     * rows, and a spacer. Callers check that the key is present first, because a missing key gives
     * a null result here.
     */
    private void addResultList(QueueSearchViewHolder viewHolder, int providerId, int itemType, Map<Integer, Object> resultMap) {
        SearchResult result = (SearchResult) resultMap.get(itemType);
        // SearchResultItem gets each element as it is. onClick later tells tracks, users,
        // channels, albums, artists and playlists apart by their runtime type.
        List<Track> list = (List<Track>) result.getResult();
        // The header gets the provider id and key so that its see-all callback can tell which
        // section was chosen.
        SearchResultHeader header = new SearchResultHeader(mContext, providerId, itemType, result.getTotalCount());
        header.setListener(mOnSeeAllListener);
        viewHolder.expandingLayout.addView(header);
        // Example: a list of 5 gives 2, so rows are built for indices 0 and 1; an empty list gives
        // a header and spacer only.
        int size = getResultNb(list.size());
        for (int i = 0; i < size; i++) {
            SearchResultItem resultItem = new SearchResultItem(mContext, list.get(i), providerId);
            // A tap on the row goes to onClick; its add button goes to onAddBtnClicked.
            resultItem.setOnClickListener(this);
            resultItem.setImgButtonListener(this);
            viewHolder.expandingLayout.addView(resultItem);

        }
        // Bottom spacer sized by a dimension and tagged with the provider id. No listener is set
        // on it.
        View view = new View(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                mContext.getResources().getDimensionPixelSize(R.dimen.search_results_item_list_bottom));
        view.setLayoutParams(params);
        view.setTag(providerId);
        viewHolder.expandingLayout.addView(view);
    }

    /**
     * Builds a general popup for the model and anchors it at v. provider is passed through as
     * given: -1 from a row tap, or the tag value from an add-button tap.
     */
    public void showPopup(BaseDetailsModel model, View v, int provider) {
        mPopUp = TrackActionPopUp.createGeneralPopup(mContext, model, provider, null);
        mPopUp.show(v);
    }

    @Override
    public void onClick(View v) {
        if (Utils.hasInternetConnection(mContext)) {
            // Data of none of the listed types does nothing.
            if (v instanceof SearchResultItem) {
                if (((SearchResultItem) v).getData() instanceof Track) {
                    showPopup(((SearchResultItem) v).getData(), v, -1);
                } else if (((SearchResultItem) v).getData() instanceof User) {
                    showUserDetails((User) ((SearchResultItem) v).getData(), ((SearchResultItem) v).getProviderId());
                } else if (((SearchResultItem) v).getData() instanceof Channel) {
                    showChannelDetails((Channel) ((SearchResultItem) v).getData(), ((SearchResultItem) v).getProviderId());
                } else if (((SearchResultItem) v).getData() instanceof Album) {
                    showAlbumDetails((Album) ((SearchResultItem) v).getData(), ((SearchResultItem) v).getProviderId());
                } else if (((SearchResultItem) v).getData() instanceof Artist) {
                    showArtistDetails((Artist) ((SearchResultItem) v).getData(), ((SearchResultItem) v).getProviderId());
                } else if (((SearchResultItem) v).getData() instanceof Playlist) {
                    showPlaylistDetails((Playlist) ((SearchResultItem) v).getData(), ((SearchResultItem) v).getProviderId());
                }
            } else {
                // Only entry rows from addExtendedLayout reach here, since they are the other
                // views given this adapter as click listener.
                showProviderDetails((Constants.DetailsEnum) v.getTag());
            }

        } else {
            UIUtils.showToast(mContext, mContext.getResources().getString(R.string.no_internet_error));
        }
    }

    /**
     * Maps an entry's request id to a fragment and adds it to the ToolbarActivity container under
     * a tag. Most list fragments start with an empty list plus the provider id and the same
     * request id. A request id with no case does nothing.
     */
    private void showProviderDetails(Constants.DetailsEnum item) {
        switch (item.getRequestId()) {
            // Rio
            case RequestConstants.RDIO.GET_MY_PLAYLISTS: {
                // Provider id 2 with its own-playlists request; the title is upper-cased.
                PlaylistsListFragment fragmentPlaylist = PlaylistsListFragment.newInstance(mContext.getString(R.string.my_playlists).toUpperCase(),
                        new ArrayList<BaseDetailsModel>(), 2, RequestConstants.RDIO.GET_MY_PLAYLISTS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentPlaylist, "playlists_list_tag");
                break;
            }
            case RequestConstants.RDIO.GET_HEAVY_ROTATION: {
                // The three album-list entries below for provider 2 differ only in title and
                // request id.
                AlbumsListFragment fragmentAlbum = AlbumsListFragment.newInstance(mContext.getString(R.string.queue_search_extended_list_rdio_heavy_rotation),
                        new ArrayList<BaseDetailsModel>(), 2, RequestConstants.RDIO.GET_HEAVY_ROTATION, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentAlbum, "albums_list_tag");
                break;
            }
            case RequestConstants.RDIO.GET_NEW_RELEASES: {
                AlbumsListFragment fragmentAlbum = AlbumsListFragment.newInstance(mContext.getString(R.string.queue_search_extended_list_rdio_new_releases),
                        new ArrayList<BaseDetailsModel>(), 2, RequestConstants.RDIO.GET_NEW_RELEASES, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentAlbum, "albums_list_tag");
                break;
            }
            case RequestConstants.RDIO.GET_TOP_CHARTS: {
                // A details list takes no starting list, only title, provider id, request id and
                // an optional bundle.
                DetailsListFragment fragmentExplore = DetailsListFragment.newInstance(mContext.getString(R.string.top_lists_on_radio),
                        2, RequestConstants.RDIO.GET_TOP_CHARTS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentExplore, "details_list_tag");
                break;
            }
            case RequestConstants.RDIO.GET_COLLECTION: {
                AlbumsListFragment fragmentAlbum = AlbumsListFragment.newInstance(mContext.getString(R.string.queue_search_extended_list_rdio_collection),
                        new ArrayList<BaseDetailsModel>(), 2, RequestConstants.RDIO.GET_COLLECTION, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentAlbum, "albums_list_tag");
                break;
            }

            // Spotify
            case RequestConstants.SPOTIFY.GET_MY_PLAYLIST: {
                // Provider id 3 entries follow; every title in this group is upper-cased.
                PlaylistsListFragment fragmentPlaylist = PlaylistsListFragment.newInstance(mContext.getString(R.string.my_playlists).toUpperCase(),
                        new ArrayList<BaseDetailsModel>(), 3, RequestConstants.SPOTIFY.GET_MY_PLAYLIST, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentPlaylist, "playlists_list_tag");
                break;
            }
            case RequestConstants.SPOTIFY.FEATURED_PLAYLISTS: {
                PlaylistsListFragment fragmentPlaylist = PlaylistsListFragment.newInstance(mContext.getString(R.string.queue_search_extended_list_spotify_featured_playlists).toUpperCase(),
                        new ArrayList<BaseDetailsModel>(), 3, RequestConstants.SPOTIFY.FEATURED_PLAYLISTS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentPlaylist, "playlists_list_tag");
                break;
            }
            case RequestConstants.SPOTIFY.NEW_RELEASES_WITH_DETAILS: {
                AlbumsListFragment fragmentAlbums = AlbumsListFragment.newInstance(mContext.getString(R.string.queue_search_extended_list_spotify_new_releases).toUpperCase(),
                        new ArrayList<BaseDetailsModel>(), 3, RequestConstants.SPOTIFY.NEW_RELEASES_WITH_DETAILS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentAlbums, "albums_list_tag");
                break;
            }
            case RequestConstants.SPOTIFY.BROWSE: {
                DetailsListFragment fragmentBrowse = DetailsListFragment.newInstance(mContext.getString(R.string.browse_on_spotify).toUpperCase(),
                        3, RequestConstants.SPOTIFY.BROWSE, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentBrowse, "details_list_tag");
                break;
            }

            // Deezer
            case RequestConstants.Deezer.GET_USER_PLAYLISTS: {
                // Provider id 6 entries follow.
                PlaylistsListFragment fragmentPlaylist = PlaylistsListFragment.newInstance(mContext.getString(R.string.my_playlists).toUpperCase(),
                        new ArrayList<BaseDetailsModel>(), 6, RequestConstants.Deezer.GET_USER_PLAYLISTS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentPlaylist, "playlists_list_tag");
                break;
            }
            case RequestConstants.Deezer.RECOMANDATIONS: {
                DetailsListFragment fragmentExplore = DetailsListFragment.newInstance(mContext.getString(R.string.recommendations_on_deezer),
                        6, RequestConstants.Deezer.RECOMANDATIONS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentExplore, "details_list_tag");
                break;
            }
            case RequestConstants.Deezer.GET_WATCH_HISTORY: {
                // A track list starts empty, like the other lists, and is added under the
                // playlists tag.
                TracksFragment historyTrack = TracksFragment.newInstance(mContext.getString(R.string.history_on_deezer),
                        new ArrayList<Track>(), 6, RequestConstants.Deezer.GET_WATCH_HISTORY, null);
                ((ToolbarActivity) mContext).addContainerFragment(historyTrack, "playlists_list_tag");
                break;
            }
            case RequestConstants.Deezer.MY_TOP_LISTS: {
                DetailsListFragment fragmentExplore = DetailsListFragment.newInstance(mContext.getString(R.string.my_top_lists_on_deezer),
                        6, RequestConstants.Deezer.MY_TOP_LISTS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentExplore, "details_list_tag");
                break;
            }
            case RequestConstants.Deezer.RADIO_CHANNELS: {
                // The only entry in provider 6 that passes a bundle, holding an empty parcelable
                // list.
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("", new ArrayList<>());
                DetailsListFragment fragmentExplore = DetailsListFragment.newInstance(mContext.getString(R.string.radio_channels_on_deezer),
                        6, RequestConstants.Deezer.RADIO_CHANNELS, bundle);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentExplore, "details_list_tag");
                break;
            }

            // Local
            case RequestConstants.LocalMusic.GET_ALL_PLAYLISTS: {
                // Provider id 7 entries; these titles are not upper-cased.
                PlaylistsListFragment fragmentPlaylist = PlaylistsListFragment.newInstance(mContext.getString(R.string.my_playlists),
                        new ArrayList<BaseDetailsModel>(), 7, RequestConstants.LocalMusic.GET_ALL_PLAYLISTS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentPlaylist, "playlists_list_tag");
                break;
            }
            case RequestConstants.LocalMusic.BROWSE: {
                DetailsListFragment fragmentBrowse = DetailsListFragment.newInstance(mContext.getString(R.string.browse_local_music),
                        7, RequestConstants.LocalMusic.BROWSE, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentBrowse, "details_list_tag");
                break;
            }

            // Soundcloud
            case RequestConstants.SoundCloud.GET_MY_FAVOURITES: {
                // Provider id 4 entries follow.
                TracksFragment fragmentTrack = TracksFragment.newInstance(mContext.getString(R.string.my_favourites),
                        new ArrayList<Track>(), 4, RequestConstants.SoundCloud.GET_MY_FAVOURITES, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentTrack, "tracks_list_tag");
                break;
            }
            case RequestConstants.SoundCloud.GET_MY_PLAYLISTS: {
                PlaylistsListFragment fragmentPlaylist = PlaylistsListFragment.newInstance(mContext.getString(R.string.my_playlists),
                        new ArrayList<BaseDetailsModel>(), 4, RequestConstants.SoundCloud.GET_MY_PLAYLISTS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentPlaylist, "playlists_list_tag");
                break;
            }
            case RequestConstants.SoundCloud.GET_MY_STREAM: {
                TracksFragment fragmentTrack = TracksFragment.newInstance(mContext.getString(R.string.queue_search_extended_list_sc_stream),
                        new ArrayList<Track>(), 4, RequestConstants.SoundCloud.GET_MY_STREAM, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentTrack, "playlists_list_tag");
                break;
            }
            case RequestConstants.SoundCloud.EXPLORE: {
                DetailsListFragment fragmentExplore = DetailsListFragment.newInstance(mContext.getString(R.string.explore_on_soundcloud),
                        4, RequestConstants.SoundCloud.EXPLORE, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentExplore, "details_list_tag");
                break;
            }

            // Youtube
            case RequestConstants.YouTube.PLAYLIST: {
                // Provider id 5: the title comes from the entry's own name, and the bundle holds a
                // null id.
                Bundle bundle = new Bundle();
                bundle.putString("id", null);
                PlaylistsListFragment fragmentPlaylists = PlaylistsListFragment.newInstance(mContext.getString(item.getName()),
                        new ArrayList<BaseDetailsModel>(), 5, RequestConstants.YouTube.PLAYLIST, bundle);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentPlaylists, "channels_list_tag");
                break;
            }
            // The channel fragment is added with a null channel, and only after that is the
            // manager asked for the own-channel playlists. Its title is read from the application
            // instance rather than from mContext.
            case RequestConstants.YouTube.MY_CHANNEL: {
                Bundle bundle = new Bundle();
                ChannelDetailsFragment fragment = ChannelDetailsFragment.
                        newInstance(QusApplication.getInstance()
                                        .getString(R.string.my_channel),
                                null, 5,
                                RequestConstants.YouTube.MY_CHANNEL, bundle);
                ((ToolbarActivity) mContext).addContainerFragment(fragment, "channels_list_tag");

                YoutubeManager.getInstance().getMyChannelPlaylist();
                break;
            }
            // Starts with an empty channel list and an empty bundle.
            case RequestConstants.YouTube.MY_SUBSCRIPTION: {
                Bundle bundle = new Bundle();
                ChannelsListFragment fragment = ChannelsListFragment.
                        newInstance(mContext.getString(item.getName()),
                                new ArrayList<BaseDetailsModel>(),
                                5, RequestConstants.YouTube.MY_SUBSCRIPTION, bundle);
                ((ToolbarActivity) mContext).addContainerFragment(fragment, "channels_list_tag");
                break;
            }
            // Same pattern as the own-channel case: add the fragment, then call the manager, under
            // its own container tag.
            case RequestConstants.YouTube.MUSIC: {
                Bundle bundle = new Bundle();
                ChannelDetailsFragment fragment = ChannelDetailsFragment.
                        newInstance(QusApplication.getInstance()
                                        .getString(R.string.music),
                                null, 5,
                                RequestConstants.YouTube.MUSIC, bundle);
                ((ToolbarActivity) mContext).addContainerFragment(fragment, "tag_channel_music");

                YoutubeManager.getInstance().getMusicChannel();
                break;
            }

            // Qus

            case RequestConstants.QUS.GET_ALL_PLAYLISTS: {
                // Takes only a boolean; no provider id or request id is passed.
                QusPlaylistsFragment fragment = QusPlaylistsFragment.newInstance(false);
                ((ToolbarActivity) mContext).addContainerFragment(fragment, "playlists_list_tag");
                break;
            }

            case RequestConstants.QUS.GET_CRUSHES: {
                // One fragment serves both crushes and history, told apart by the first argument:
                // 1 here, 0 below.
                HistoryCrushesFragment fragmentCrushes = HistoryCrushesFragment.newInstance(1, false);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentCrushes, "tracks_list_tag");
                break;
            }
            case RequestConstants.QUS.GET_TRACK_HISTORY: {
                HistoryCrushesFragment fragmentHistory = HistoryCrushesFragment.newInstance(0, false);
                ((ToolbarActivity) mContext).addContainerFragment(fragmentHistory, "tracks_list_tag");
                break;
            }
        }
    }

    /**
     * Only provider id 4 is handled; user rows from other providers do nothing.
     */
    private void showUserDetails(User user, int providerId) {
        switch (providerId) {
            case 4: {
                UserDetailsFragment fragment = UserDetailsFragment.
                        newInstance(user, 4, RequestConstants.SoundCloud.GET_USER_DETAILS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragment, "user_details_tag");
                break;
            }
        }
    }

    /**
     * Handles provider ids 2, 3, 6 and 7, each with its own album-tracks request id; other ids do
     * nothing.
     */
    private void showAlbumDetails(Album album, int providerId) {
        switch (providerId) {
            case 3: {
                AlbumFragment fragment = AlbumFragment.
                        newInstance(album, 3, RequestConstants.SPOTIFY.GET_ALBUM_DETAILS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragment, "album_details_tag");
                break;
            }
            case 2: {
                AlbumFragment fragment = AlbumFragment.
                        newInstance(album, 2, RequestConstants.RDIO.GET_ALBUM_TRACKS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragment, "album_details_tag");
                break;
            }
            case 6: {
                AlbumFragment fragment = AlbumFragment.
                        newInstance(album, 6, RequestConstants.Deezer.GET_ALL_ALBUM_TRACKS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragment, "album_details_tag");
                break;
            }
            case 7: {
                AlbumFragment fragment = AlbumFragment.
                        newInstance(album, 7, RequestConstants.LocalMusic.GET_ALL_ALBUM_TRACKS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragment, "album_details_tag");
                break;
            }
        }
    }

    /**
     * Handles provider ids 2, 3, 6 and 7, each with its own artist-albums request id; other ids do
     * nothing.
     */
    private void showArtistDetails(Artist artist, int providerId) {
        switch (providerId) {
            case 3: {
                ArtistFragment fragment = ArtistFragment.
                        newInstance(artist, 3, RequestConstants.SPOTIFY.GET_ARTIST_ALBUMS_WITH_DETAILS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragment, "artist_details_tag");
                break;
            }
            case 2: {
                ArtistFragment fragment = ArtistFragment.
                        newInstance(artist, 2, RequestConstants.RDIO.GET_ARTIST_ALBUMS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragment, "artist_details_tag");
                break;
            }
            case 6: {
                ArtistFragment fragment = ArtistFragment.
                        newInstance(artist, 6, RequestConstants.Deezer.GET_ALL_ARTIST_ALBUMS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragment, "artist_details_tag");
                break;
            }
            case 7: {
                ArtistFragment fragment = ArtistFragment.
                        newInstance(artist, 7, RequestConstants.LocalMusic.GET_ALL_ARTIST_ALBUMS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragment, "artist_details_tag");
                break;
            }
        }
    }

    /**
     * Handles provider ids 2, 3, 5, 6 and 8; ids 4 and 7 do nothing here.
     */
    private void showPlaylistDetails(Playlist playlist, int providerId) {
        switch (providerId) {
            case 3: {
                PlaylistFragment fragment = PlaylistFragment.
                        newInstance(playlist, 3, RequestConstants.SPOTIFY.GET_PLAYLIST_TRACKS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragment, "playlist_tag");
                break;
            }
            case 2: {
                PlaylistFragment fragment = PlaylistFragment.
                        newInstance(playlist, 2, RequestConstants.RDIO.GET_PLAYLIST_TRACKS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragment, "playlist_tag");
                break;
            }
            case 6: {
                PlaylistFragment fragment = PlaylistFragment.
                        newInstance(playlist, 6, RequestConstants.Deezer.GET_MY_PLAYLIST_TRACKS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragment, "playlist_tag");
                break;
            }
            case 5: {
                PlaylistFragment fragment = PlaylistFragment.
                        newInstance(playlist, 5, RequestConstants.YouTube.PLAYLIST, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragment, "playlist_tag");
                break;
            }
            case 8: {
                PlaylistFragment fragment = PlaylistFragment.
                        newInstance(playlist, 8, RequestConstants.QUS.GET_PLAYLIST_SONGS, null);
                ((ToolbarActivity) mContext).addContainerFragment(fragment, "playlist_tag");
                break;
            }
        }
    }

    /**
     * Only provider id 5 is handled. The fragment gets the tapped channel but uses the my_channel
     * title string.
     */
    private void showChannelDetails(Channel channel, int providerId) {
        switch (providerId) {
            case 5: {
                Bundle bundle = new Bundle();
                ChannelDetailsFragment fragment = ChannelDetailsFragment.
                        newInstance(QusApplication.getInstance()
                                        .getString(R.string.my_channel),
                                channel, 5,
                                RequestConstants.YouTube.CHANNEL_DETAILS, bundle);
                ((ToolbarActivity) mContext).addContainerFragment(fragment, "channel_details_tag");
                break;
            }
        }
    }

    /**
     * Same as taking the smaller of listSize and the cap: 0 gives 0, 1 gives 1, and 2 or more
     * gives 2.
     */
    private int getResultNb(int listSize) {
        return listSize >= MAX_RESULT_NUMBER_DISPLAYED ? MAX_RESULT_NUMBER_DISPLAYED : listSize;
    }

    @Override
    public void onAddBtnClicked(BaseDetailsModel model, View view) {
        showPopup(model, view, (Integer) view.getTag());
    }

    /**
     * Only sets or clears the flag. The tutorial appears when the next qualifying mode-0 row is
     * bound.
     */
    public void showTutorial(boolean shoudShowTutorial) {
        this.shoudShowTutorial = shoudShowTutorial;
    }

    /**
     * Caches a row's child views and is stored as the row's tag by getView. content and cardView
     * are looked up from the same id.
     */
    class QueueSearchViewHolder {

        CardView content;
        RelativeLayout bigContainer;
        ImageView providerImg, unlinkedImg;
        BTBTextView providerTv;
        BTBTextView dropDownBtn;
        LinearLayout expandingLayout;
        RelativeLayout bigExpandingView;
        BTBTextView resultsNbTv;
        View backgroundColorView;
        ProgressBar progressBar;
        BTBTextView lineTv;
        View cardView;
    }

    /**
     * Implemented by whoever owns the list. open is the item's expanded flag at tap time, so the
     * listener can tell whether to open or close. getView reads isViewExtended, so a row's look
     * changes only after that flag changes and the row is bound again.
     */
    public interface QueueSearchExpandingListener {
        void onExpand(View view, boolean open, int state, QueueSearchMusicItem item);
    }

}
