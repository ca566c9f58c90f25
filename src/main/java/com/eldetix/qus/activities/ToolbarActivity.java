/*
 * Hosts the app's main screen: a toolbar, a navigation drawer, a mini player, a content container
 * and a separate queue container that lays the queue over the current screen. Drawer choices,
 * search requests and tutorial events arrive as callbacks or as local messages from
 * RequestManager; while the activity is paused, the last success and error message are stored and
 * replayed in onResume. Each onResume also reads a shared link from the intent, picks a provider
 * by the link's host, registers for that provider's reply and sends a lookup; the reply adds the
 * track to the queue, opens the queue and plays it. onStart binds and starts MusicService and
 * hands it to MediaPlayerManager. Opening the queue saves the toolbar title, icon, search listener
 * and drawer position, and back restores them while the queue is still present.
 */
package com.eldetix.qus.activities;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.eldetix.qus.R;
import com.eldetix.qus.error.BTBError;
import com.eldetix.qus.fragments.BaseContentFragment;
import com.eldetix.qus.fragments.HistoryCrushesFragment;
import com.eldetix.qus.fragments.MiniPlayerFragment;
import com.eldetix.qus.fragments.NavigationDrawerFragment;
import com.eldetix.qus.fragments.QueueFragment;
import com.eldetix.qus.fragments.QueueSearchMusicFragment;
import com.eldetix.qus.fragments.QusPlaylistsFragment;
import com.eldetix.qus.fragments.SettingsFragment;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.interfaces.SearchListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.media.MediaPlayerManager;
import com.eldetix.qus.media.MusicService;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.AccountManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.providers.iTunes.requests.BaseRequest;
import com.eldetix.qus.providers.iTunes.requests.SearchTrackRequest;
import com.eldetix.qus.providers.rdio.RdioManager;
import com.eldetix.qus.providers.soundcloud.SoundCloudManager;
import com.eldetix.qus.providers.soundcloud.model.SCTrackResponse;
import com.eldetix.qus.providers.spotify.SpotifyManager;
import com.eldetix.qus.providers.youtube.YoutubeManager;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.utils.PrefUtils;
import com.eldetix.qus.utils.RequestUtils;
import com.eldetix.qus.utils.ShareHelper;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;
import com.eldetix.qus.view.tutorial.TutorialFrameLayout;
import com.facebook.FacebookSdk;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives drawer selections, request replies through onRequestSuccess and onRequestError, and
 * toolbar title and icon changes from content fragments, all on the same toolbar and fragment
 * containers.
 */
public class ToolbarActivity extends BaseActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        EventListener, BaseContentFragment.OnActionbarChangeListener {

    /**
     * Drawer item indexes passed to onNavigationDrawerItemSelected. MENU_POSITION_QUEUE is the one
     * item that keeps the back stack and lays the queue over the current screen; every other
     * position clears the stack and replaces the content container.
     */
    public static final int MENU_POSITION_QUEUE = 0;
    public static final int MENU_POSITION_QUEUE_SEARCH = 1;
    public static final int MENU_POSITION_PLAYLISTS = 2;
    public static final int MENU_POSITION_HISTORY = 3;
    public static final int MENU_POSITION_CRUSHES = 4;
    public static final int MENU_POSITION_SETTINGS = 5;

    /**
     * Value of the "default_fragment" extra in a VIEW intent that asks for the search screen. It
     * is 0, while the search item in the drawer is position 1, so handleIntent maps one to the
     * other.
     */
    public static final int FRAGMENT_QUEUE_SEARCH = 0;

    /**
     * Static, so every instance of this activity shares one helper.
     */
    private static ShareHelper mShareHelper = new ShareHelper();
    private Toolbar mToolbar;
    /**
     * Only the latest error that arrived while paused is kept; a second one overwrites the first.
     * onResume replays it only when no success message is stored.
     */
    private Message mReceivedMessageError;
    /**
     * Only the latest success that arrived while paused is kept; a second one overwrites the
     * first.
     */
    private Message mReceivedMessageSuccess;
    /**
     * Track resolved from a shared link and not yet added. addTrack clears it, and the
     * SERVICE_BINNED message retries it when the music service was not connected at the time the
     * reply came in.
     */
    private Track mSharedTrack;
    /**
     * The four mLast fields are written by addQueueFragment just before the queue opens.
     * resetActionbar and resetNavigationDrawerSelection read them back while the queue fragment is
     * still found by its tag.
     */
    private String mLastTitle;
    private Drawable mLastNavigationIcon;
    private SearchListener mLastSearchListener;
    private int mLastPosition;
    // Fragment managing the behaviors, interactions and presentation of the navigation drawer.
    private NavigationDrawerFragment mNavigationDrawerFragment;
    // Fragments
    private MiniPlayerFragment miniPlayerFragment;
    private TutorialFrameLayout tutorialFrameLayout;
    /**
     * Set to true when addQueueFragment commits a new queue, and set to false in
     * removeQueueFragment.
     */
    private boolean isQueueFragmentOpen;
    /**
     * Receives queries from ACTION_SEARCH intents and from startSearch. When it is null, those
     * queries are dropped.
     */
    private SearchListener mSearchListener;
    /**
     * Written only by the connection callbacks. connectService does not bind again while it is
     * true, and unbindService only unbinds while it is true.
     */
    private boolean mBound;
    private int mCurrentSelectedPosition;
    /**
     * True from onPause until onResume. While it is true, request replies are stored instead of
     * handled.
     */
    private boolean mOnPause;
    /**
     * The same connection object must be passed to bindService and unbindService, so it is created
     * once per activity.
     */
    private MusicServiceConnection mMusicServiceConnection = new MusicServiceConnection();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(android.R.anim.fade_in);
        setContentView(R.layout.activity_toolbar);
        mReceivedMessageSuccess = null;
        mReceivedMessageError = null;

        // Turns on tinting of the status bar behind the toolbar.
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Needs the support action bar that setSupportActionBar just installed, because
        // changeActionBarColor sets the background on it.
        changeActionBarColor(getResources().getColor(R.color.purple));
        mToolbar.setNavigationIcon(R.drawable.ic_menu);
        // The drawer and the mini player come from the layout itself, so they exist as soon as
        // setContentView returns and are not null in later callbacks.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        miniPlayerFragment = (MiniPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.player);
        tutorialFrameLayout = (TutorialFrameLayout) findViewById(R.id.ftu);

        // The flag is read once and cleared at once, so the search and queue tutorial appears only
        // on the first start after a registration; every later start hides the overlay.
        if (PrefUtils.isArrivedFromRegisterUser()) {
            PrefUtils.setIsArrivedFromRegisterUser(false);
            UIUtils.setIsUserFirstTime(this, true);
            applySearchAndQueueTutorial();
        } else {
            UIUtils.setIsUserFirstTime(this, false);
            hideTutorial();
        }


        // Starts the Facebook SDK with the application context, so that the context outlives this
        // activity.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // A tap anywhere on the tutorial overlay hides it.
        tutorialFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideTutorial();
            }
        });

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
        // Marks the search item, position 1, as selected in the drawer.
        mNavigationDrawerFragment.setSelectedPosition(1);

        // What a tap on the toolbar's navigation icon does depends on what is shown. With the
        // queue open it always opens the drawer. Otherwise it asks the content fragment which icon
        // it shows: ic_menu opens the drawer, and any other icon is handed back to that fragment.
        // With an empty content container the tap does nothing.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BaseContentFragment queue = (BaseContentFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.queue_container);
                if (queue != null) {
                    mNavigationDrawerFragment.openDrawer();
                } else {
                    BaseContentFragment fragmentContainer = (BaseContentFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.container);
                    // The cast assumes that every fragment placed in the content container extends
                    // BaseContentFragment.
                    if (fragmentContainer != null) {
                        int iconRes = fragmentContainer.getNavigationIcon();
                        switch (iconRes) {
                            case R.drawable.ic_menu:
                                mNavigationDrawerFragment.openDrawer();
                                break;
                            default:
                                fragmentContainer.onNavigationIconClicked();
                                break;
                        }
                    }
                }
            }
        });


        setUiListeners();


    }

    /**
     * Only registers the request listeners for now; it runs once, at the end of onCreate.
     */
    private void setUiListeners() {
        registerRequestListeners();
    }

    // Search clicked, search listener, play-now tutorial swiped/cancelled, pending shared track
    private void registerRequestListeners() {
        // These five ids stay registered for the life of the activity. The provider reply ids are
        // registered one lookup at a time in onResume and dropped once a reply or error comes
        // back.
        RequestManager.getInstance().registerListener(this, RequestConstants.LOCAL_MESSAGE.START_SEARCH);
        RequestManager.getInstance().registerListener(this, RequestConstants.LOCAL_MESSAGE.UPDATE_SEARCH_LISTENER);
        RequestManager.getInstance().registerListener(this, RequestConstants.TUTORIAL.TOOLBAR_ACTIVITY);
        RequestManager.getInstance().registerListener(this, RequestConstants.TUTORIAL.CANCEL_ANIMATION);
        RequestManager.getInstance().registerListener(this, RequestConstants.LOCAL_MESSAGE.SERVICE_BINNED);
    }

    /**
     * Must list the same ids as registerRequestListeners, or this activity stays registered after
     * it is destroyed. The shared-link lookups still waiting for a reply are dropped as well.
     */
    private void unregisterRequestListeners() {
        RequestManager.getInstance().unregisterListener(this, RequestConstants.LOCAL_MESSAGE.START_SEARCH);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.LOCAL_MESSAGE.UPDATE_SEARCH_LISTENER);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.TUTORIAL.TOOLBAR_ACTIVITY);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.TUTORIAL.CANCEL_ANIMATION);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.LOCAL_MESSAGE.SERVICE_BINNED);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.YouTube.TRACK_INFO);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.Deezer.GET_TRACK);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.SoundCloud.RESOLVE_SHARED_TRACK);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.SPOTIFY.GET_TRACK);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.RDIO.GET_TRACK_BY_URL);
        RequestManager.getInstance().unregisterListener(this, RequestConstants.ITUNES.SEARCH_TRACK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param query Search query
     */
    public void startSearch(String query) {
        // Shows the search screen and runs a query in it. The whole back stack is popped so that
        // search becomes the root screen. The tagged fragment is reused if the manager still has
        // one. commit() runs later, so a new fragment has no adapter yet: in that case the query
        // is stored with setSearchTerm and setState(2) for the fragment to use when it starts. An
        // existing fragment with an adapter searches at once through onSearch.
        FragmentManager manager = getSupportFragmentManager();
        // Pop all the backstack
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The casts below rely on "queue_music_tag" holding a QueueSearchMusicFragment, the only
        // type this activity adds under that tag.
        BaseContentFragment fragment = (BaseContentFragment) manager.findFragmentByTag("queue_music_tag");
        if (fragment == null) {
            fragment = new QueueSearchMusicFragment();
        }
        mSearchListener = (SearchListener) fragment;
        transaction.replace(R.id.container, fragment, "queue_music_tag");
        // Lets the fragment change the toolbar title and icon through this activity.
        fragment.setActionBarListener(this);
        transaction.commit();
        if (((QueueSearchMusicFragment) fragment).getAdapter() == null) {

            ((QueueSearchMusicFragment) fragment).setSearchTerm(query);
            ((QueueSearchMusicFragment) fragment).setState(2);
        } else if (mSearchListener != null) {

            mSearchListener.onSearch(query);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Passes each touch or key event on to the mini player.
        if (miniPlayerFragment != null) {
            miniPlayerFragment.onUserInteraction();
        }
    }

    private void changeActionBarColor(int newColor) {
        // Builds a new solid ColorDrawable for every call and sets it as the toolbar background.
        Drawable colorDrawable = new ColorDrawable(newColor);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {

        // Switches the content screen to the chosen drawer item. For any item but the queue, the
        // back stack is popped and the toolbar is reset before the new fragment is chosen. The
        // search and settings items always replace the container. The playlists, history and
        // crushes items add a replace only when no fragment with their tag exists yet; when one
        // exists, the transaction is committed empty.
        BaseContentFragment fragment = null;
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (position != MENU_POSITION_QUEUE) {
            // clean backstack
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Runs after the pop is requested and before it runs, so the queue fragment, if open,
            // is still found by its tag and the saved title and icon come back.
            resetActionbar();
            // Only the search, history and crushes items set a search listener again. Other items
            // leave it null, so system search intents are ignored. The queue keeps it, so that
            // addQueueFragment saves it and back restores it.
            mSearchListener = null;
        }
        // One transaction for all the cases, committed at the end even when no case added to it.
        // The queue case uses its own transaction inside addQueueFragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (position) {

            case MENU_POSITION_QUEUE:
                // Does not touch the content container; the queue opens over it and the current
                // screen and back stack stay as they are.
                addQueueFragment();
                break;
            case MENU_POSITION_QUEUE_SEARCH:
                fragment = (BaseContentFragment) fragmentManager.findFragmentByTag("queue_music_tag");
                if (fragment == null) {
                    fragment = new QueueSearchMusicFragment();
                }
                mSearchListener = (SearchListener) fragment;
                transaction.replace(R.id.container, fragment, "queue_music_tag");

                break;
            case MENU_POSITION_PLAYLISTS:
                fragment = (BaseContentFragment) fragmentManager.findFragmentByTag("tag_qus_playlists");
                if (fragment == null) {
                    fragment = QusPlaylistsFragment.newInstance(true);
                    transaction.replace(R.id.container, fragment, "tag_qus_playlists");
                }
                break;

            case MENU_POSITION_HISTORY:
                fragment = (BaseContentFragment) fragmentManager.findFragmentByTag("tag_history");
                if (fragment == null) {
                    fragment = HistoryCrushesFragment.newInstance(0, true);
                    transaction.replace(R.id.container, fragment, "tag_history");
                }
                mSearchListener = (SearchListener) fragment;
                break;

            case MENU_POSITION_CRUSHES:
                fragment = (BaseContentFragment) fragmentManager.findFragmentByTag("tag_crushes");
                if (fragment == null) {
                    fragment = HistoryCrushesFragment.newInstance(1, true);
                    transaction.replace(R.id.container, fragment, "tag_crushes");
                }
                mSearchListener = (SearchListener) fragment;
                break;

            case MENU_POSITION_SETTINGS:
                fragment = (BaseContentFragment) fragmentManager.findFragmentByTag("settings_tag");
                if (fragment == null) {
                    fragment = new SettingsFragment();
                }
                transaction.replace(R.id.container, fragment, "settings_tag");
                // Also sends the local UPDATE_SETTING_ACCOUNT message to whoever listens for it.
                RequestManager.getInstance().submitLocalRequest(RequestConstants.LOCAL_MESSAGE.UPDATE_SETTING_ACCOUNT);
                break;
            default:
                break;

        }

        // The fragment is still null for the queue and for unknown positions, so no listener is
        // set in those cases.
        if (fragment != null) {
            fragment.setActionBarListener(this);
        }
        // Stored before the commit. addQueueFragment copies this value into mLastPosition, so back
        // from the queue returns the drawer to this item.
        mCurrentSelectedPosition = position;
        transaction.commit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar, menu);

        // Returning true shows the toolbar menu.
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored, so that onResume reads the shared link of this intent.
        setIntent(intent);

        // Runs before onResume, so the search or screen change is made first and the shared link
        // is handled after it.
        handleIntent(intent);
    }

    /**
     * @param intent Handles the intent from the search
     */
    private void handleIntent(Intent intent) {

        // An ACTION_SEARCH intent forwards its query to the current search listener. A VIEW intent
        // whose "default_fragment" extra equals FRAGMENT_QUEUE_SEARCH selects the search item; a
        // missing extra reads as -1 and changes nothing. Any other action is ignored.
        if (intent != null) {
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                if (mSearchListener != null) {
                    mSearchListener.onSearch(query);
                }
            } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                int fragment = intent.getIntExtra("default_fragment", -1);
                // The search screen opens when the intent asks for it. onNewIntent always runs
                // while the activity is paused.
                if (fragment == FRAGMENT_QUEUE_SEARCH) {
                    onNavigationDrawerItemSelected(1);
                }
            }
        }
    }

    public void hideTutorial() {
        // GONE removes the overlay from layout, not only from sight.
        tutorialFrameLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }

    public void addContainerFragment(BaseContentFragment fragment, String tag) {
        // Pushes a screen into the content container with a back stack entry named by the tag, so
        // back returns to the screen that was shown before it. The listener is set so the pushed
        // fragment can change the toolbar.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment, tag);
        fragment.setActionBarListener(this);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    public void addQueueFragment() {

        // Opens the queue over the current screen. When a fragment with "queue_list_tag" already
        // exists, nothing happens, so the saved toolbar state is never overwritten by the queue's
        // own title and icon.
        FragmentManager fragmentManager = getSupportFragmentManager();
        QueueFragment queue = (QueueFragment) fragmentManager.findFragmentByTag("queue_list_tag");
        if (queue == null) {
            // Saves the title, icon, search listener and drawer position before the queue fragment
            // and the drawer change them; back restores these values.
            mLastTitle = mToolbar.getTitle().toString();
            mLastNavigationIcon = mToolbar.getNavigationIcon();
            mLastSearchListener = mSearchListener;
            mLastPosition = mCurrentSelectedPosition;

            // Highlights the queue item in the drawer, even when the queue was opened from a
            // shared link and not from the drawer.
            if (mNavigationDrawerFragment.getCurrentSelectedPosition() != MENU_POSITION_QUEUE) {
                mNavigationDrawerFragment.setSelectedPosition(MENU_POSITION_QUEUE);
            }
            queue = new QueueFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Sets the enter, exit, pop-enter and pop-exit animations, in that order.
            transaction.setCustomAnimations(R.anim.slide_out_down, R.anim.slide_void, R.anim.slide_void, R.anim.slide_in_up);
            transaction.replace(R.id.queue_container, queue, "queue_list_tag");
            queue.setActionBarListener(this);
            // The unnamed back stack entry lets back, or removeQueueFragment, close the queue by
            // popping it.
            transaction.addToBackStack(null);
            transaction.commit();
            isQueueFragmentOpen = true;
        }
    }


    public void applyQueueTutorial(View layoutAddToPlaylist, View layoutClearQueue) {
        // The queue tutorial is framed with the toolbar; it points at the add-to-playlist and
        // clear-queue views that the caller passes in, and at the mini player.
        tutorialFrameLayout.setFramePosition(TutorialFrameLayout.FramePosition.FRAME_WITH_TOOLBAR);
        tutorialFrameLayout.applyQueueTutorial(getResources().getString(R.string.tutorial_swipe_left),
                getResources().getString(R.string.tutorial_swipe_right),
                getResources().getString(R.string.tutorial_create_playlist),
                (ImageView) findViewById(R.id.tutorial_image_view),
                layoutAddToPlaylist,
                miniPlayerFragment,
                getResources().getString(R.string.tutorial_clear_queuw),
                layoutClearQueue);
    }

    public void applySearchAndQueueTutorial() {
        // The search tutorial is framed without the toolbar and is given the toolbar itself to
        // point at.
        tutorialFrameLayout.setFramePosition(TutorialFrameLayout.FramePosition.FRAME_WITHOUT_TOOLBAR);
        tutorialFrameLayout.applySearchAndQueueTutorial(getResources().getString(R.string.tutorial_search), mToolbar);
    }


    public void applyPlayNowQueueTutorial() {
        tutorialFrameLayout.setFramePosition(TutorialFrameLayout.FramePosition.FRAME_WITH_TOOLBAR);
        // Points at the mini player, to show how to enlarge the player.
        tutorialFrameLayout.applyPlayNowTutorial(getResources().getString(R.string.tutorial_maximise_player), miniPlayerFragment, (ImageView) findViewById(R.id.tutorial_image_view));
    }

    public void applyOnLongPressTutorial() {
        tutorialFrameLayout.setFramePosition(TutorialFrameLayout.FramePosition.FRAME_WITHOUT_TOOLBAR);
        // Needs the mini player's view, so it can only run after that fragment has created its
        // view.
        tutorialFrameLayout.applyOnLongPressTutorial(getResources().getString(R.string.tutorial_long_press), miniPlayerFragment.getView());
    }

    public void removeQueueFragment() {
        // Clears the flag first, then closes the queue through onBackPressed, so the toolbar and
        // drawer state are restored the same way a back press restores them.
        isQueueFragmentOpen = false;
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back always hides the tutorial overlay, even when the rest of back handling is skipped.
        if (tutorialFrameLayout != null)
            hideTutorial();

        // When the mini player reports that it consumed back while leaving YouTube full screen,
        // nothing else happens. With no mini player, back does nothing past hiding the tutorial.
        if (miniPlayerFragment != null && !miniPlayerFragment.onBackPressedFromYTFullScreen()) {
            // These two restores run before the pop, while the queue fragment can still be found
            // by its tag; after the pop they would find no queue and restore nothing.
            resetActionbar();
            resetNavigationDrawerSelection();

            // Skips the pop once the activity is finishing, for example after finish() was called
            // on an auth error.
            if (!isFinishing())
                super.onBackPressed();
        }
    }

    private void resetNavigationDrawerSelection() {

        // Puts back the drawer position and search listener that were saved when the queue opened.
        // It acts only while the queue fragment is present.
        FragmentManager fragmentManager = getSupportFragmentManager();
        QueueFragment queue = (QueueFragment) fragmentManager.findFragmentByTag("queue_list_tag");
        if (queue != null) {
            mNavigationDrawerFragment.setSelectedPosition(mLastPosition);
            mSearchListener = mLastSearchListener;
            mCurrentSelectedPosition = mLastPosition;
        }
    }

    public void setSelectedPosition(int position) {
        // Moves the drawer highlight only while the queue is open. mLastPosition is left
        // unchanged, so a later back still returns to the saved position.
        FragmentManager fragmentManager = getSupportFragmentManager();
        QueueFragment queue = (QueueFragment) fragmentManager.findFragmentByTag("queue_list_tag");
        if (queue != null) {
            mNavigationDrawerFragment.setSelectedPosition(position);
            mCurrentSelectedPosition = position;
        }
    }

    private void resetActionbar() {

        // Restores the title and navigation icon saved by addQueueFragment, and rebuilds the
        // options menu, only while the queue fragment exists.
        FragmentManager fragmentManager = getSupportFragmentManager();
        QueueFragment queue = (QueueFragment) fragmentManager.findFragmentByTag("queue_list_tag");
        if (queue != null) {

            onTitleChange(mLastTitle);
            onNavigationIconChanged(mLastNavigationIcon);
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters every request id so RequestManager no longer calls back into a destroyed
        // activity, then unbinds from the music service.
        super.onDestroy();
        unregisterRequestListeners();
        unbindService();
    }

    @Override
    protected void onStart() {
        // Binds on every start; connectService does nothing when the binding is already up.
        super.onStart();
        connectService();

    }

    /**
     *
     * Connect or start the service
     */
    private void connectService() {
        // The bind hands over the binder through MusicServiceConnection. startService also starts
        // the service on its own, so under Android's rules it keeps running after this activity
        // unbinds, until it is stopped.
        Logger.getInstance().info("connectService: mBound  = " + mBound, this);
        if (!mBound) {
            // bind to Service

            Intent intent = new Intent(this, MusicService.class);
            bindService(intent, mMusicServiceConnection, Context.BIND_AUTO_CREATE);
            startService(intent);
        }
    }

    /**
     * Unbind the service
     */
    private void unbindService() {
        // This overload takes no arguments and calls the platform's
        // unbindService(ServiceConnection) with the connection that was bound.
        Logger.getInstance().info("unbindService: mBound  = " + mBound, this);

        if (mBound) {
            unbindService(mMusicServiceConnection);
        }
    }

    /**
     * Manages the ServiceConnection
     */
    public class MusicServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mBound = true;
            MusicService.MusicBinder binder = (MusicService.MusicBinder) iBinder;
            //get service
            MusicService mMusicService = binder.getService();
            MediaPlayerManager.getInstance().setMusicService(mMusicService);
            miniPlayerFragment.initYTPlayer();
            updateDeezerPlayer();

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            // Only clears the flag; MediaPlayerManager keeps the service it was given.
            mBound = false;
        }

    }

    @Override
    public void onResume() {
        // Clears the pause flag first, so the replayed message is handled and not stored again. A
        // stored success is replayed before the shared link is read; a stored error is replayed
        // only when there is no stored success.
        super.onResume();
        mOnPause = false;

        if (mReceivedMessageSuccess != null) {

            onRequestSuccess(mReceivedMessageSuccess);
        } else if (mReceivedMessageError != null) {

            onRequestError(mReceivedMessageError);
        }

        // The shared link comes from the "search_term" extra, or from the intent's data when that
        // extra is empty. Both are cleared as soon as they are read, so a later resume with the
        // same intent does not add the track a second time.
        if (getIntent() != null) {
            String url = getIntent().getStringExtra("search_term");
            Logger.getInstance().info("Share URL = " + url, this);
            //Resets variable so on resume from other applications won't be called again
            getIntent().putExtra("search_term", "");
            if (TextUtils.isEmpty(url)) {

                url = getIntent().getData() != null ? getIntent().getData().toString() : null;
                //Resets variable so on resume from other applications won't be called again
                getIntent().setData(null);
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                Logger.getInstance().info("url received  = " + url, this);

            }

            if (url.contains("fb_action")) {

                if (url.contains("www.youtube.com") || url.contains("itunes.apple.com")) {
                    url = url.substring(0, url.indexOf("&"));
                } else if (url.contains("qusdetect")) {
                    url = url.substring(0, url.indexOf("&target_url"));
                } else {
                    url = url.substring(0, url.indexOf("?"));
                }
            }

            url = url.replaceAll("q.us://", "");
            // Hosts are tested in this order and the first match wins; for example, "itunes" is
            // only tested after every host before it has failed to match.
            if (url.contains("www.youtube.com")) // if youtube add id here
            {
                String[] values;
                values = url.split("v=");

                if (values.length > 1) {
                    String id = values[1];
                    System.out.println("id" + id);
                    // The reply listener is registered before the request is sent, so a quick
                    // reply is not missed; the reply or error handler drops it again.
                    RequestManager.getInstance().registerListener(this, RequestConstants.YouTube.TRACK_INFO);
                    YoutubeManager.getInstance().getTrackInfo(id);
                }
            } else if (url.contains("www.deezer.com")) {

                String[] res = url.split("[/?]");
                long id = 0L;
                for (String str : res) {
                    if (!TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str)) {
                        id = Long.valueOf(str);
                    }
                }

                RequestManager.getInstance().registerListener(this, RequestConstants.Deezer.GET_TRACK);
                DeezerManager.getInstance().getTrack(id, RequestUtils.getNewRequestId());
            } else if (url.contains("soundcloud.com")) {
                HashMap<String, String> params = new HashMap<>();
                // The whole link is sent under the "url" key and the provider resolves it to a
                // track.
                params.put("url", url);
                RequestManager.getInstance().registerListener(this, RequestConstants.SoundCloud.RESOLVE_SHARED_TRACK);
                SoundCloudManager.getInstance().resolveSharedTrack(params);
            } else if (url.contains("open.spotify.com")) {
                HashMap<String, String> params = new HashMap<>();
                String id;
                int lastPosition = url.lastIndexOf("/");
                if (lastPosition < url.length() + 1) {
                    id = url.substring(lastPosition + 1);
                } else {
                    String newUrl = url.substring(0, lastPosition);
                    int firstPositionNoDash = newUrl.lastIndexOf("/");
                    id = url.substring(firstPositionNoDash + 1);
                }

                params.put("id", id);
                RequestManager.getInstance().registerListener(this, RequestConstants.SPOTIFY.GET_TRACK);
                SpotifyManager.getInstance().getTrack(params);
            } else if (url.contains("www.cyvonix.com")) {
                HashMap<String, String> params = new HashMap<>();
                RequestManager.getInstance().registerListener(this, RequestConstants.RDIO.GET_TRACK_BY_URL);
                // The whole link is handed to RdioManager.
                RdioManager.getInstance().getTrackFromUrl(url);
            } else if (url.contains("itunes")) {
                int idStart = url.indexOf("=");
                int idFinish = url.indexOf("&");
                idStart = idStart < 0 ? 0 : idStart;
                idFinish = idFinish > idStart ? idFinish : url.length();
                HashMap<String, String> params = new HashMap<>();
                String id = url.substring(idStart + 1, idFinish);
                params.put("id", id);
                TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // Uses the country of the mobile network, and falls back to the country of the
                // device locale when the network reports none.
                String country = manager.getNetworkCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = getResources().getConfiguration().locale.getCountry();
                }
                params.put("country", country);
                BaseRequest request = new SearchTrackRequest(params, this);
                RequestManager.getInstance().registerListener(this, RequestConstants.ITUNES.SEARCH_TRACK);
                // The reply comes back under the same id that was just registered.
                RequestManager.getInstance().submitRequest(request, RequestConstants.ITUNES.SEARCH_TRACK);
            } else if (url.contains("qusdetect")) {
                int firstPositionOfQuestionMark = url.indexOf("?");
                int idFinish = url.length();

                // A detection link carries its last three fields as song, artist and type. The
                // positions come from the last three '=' and the last two '&'. For
                // "qusdetect?song=S&artist=A&type=2", song is the text between the third-last '='
                // and the second-last '&' ("S"), artist lies between the second-last '=' and the
                // last '&' ("A"), and type is everything after the last '=' ("2").
                int firstPositionOfSecondEqual = nthLastIndexOf(url, '=', 3);
                int firstPositionOfSThirdEqual = nthLastIndexOf(url, '=', 2);
                int firstPositionOfFourthEqual = nthLastIndexOf(url, '=', 1);

                int firstPositionOfSecondAnd = nthLastIndexOf(url, '&', 2);
                int firstPositionOfFirstAnd = nthLastIndexOf(url, '&', 1);


                HashMap<String, String> params = new HashMap<>();
                Track customLocalTrack = new Track();
                try {
                    String song   = url.substring(firstPositionOfSecondEqual + 1, firstPositionOfSecondAnd);
                    String artist = url.substring(firstPositionOfSThirdEqual + 1, firstPositionOfFirstAnd);
                    String type   = url.substring(firstPositionOfFourthEqual + 1, idFinish);

                    Logger.getInstance().info("song = " + song + "artist = " + artist + "type  = " + type, this);
                    customLocalTrack.setName(song);;
                    customLocalTrack.setArtistName(artist);
                    // The type must parse as an integer; it becomes the track's music source.
                    customLocalTrack.setMusicSource(Integer.parseInt(type));
                } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                    // A link without the three trailing fields, or with a type that is not a
                    // number, adds nothing.
                    Logger.getInstance().info("Detection link not handled: " + url, this);
                    return;
                }
                customLocalTrack.setRestricted(true);
                // This track is added only when the service is already connected. It is not kept
                // in mSharedTrack, so it is not retried later.
                if (MediaPlayerManager.getInstance().isServiceConnected()) {
                    addTrack(customLocalTrack);
                }

           }
        }
    }

    public int nthLastIndexOf(String s, char c, int n) {

        // Returns the index of the n-th occurrence of c counted from the end, or -1 when s is
        // null, when n is below 1, or when s has fewer than n occurrences. For s = "a=b=c", c =
        // '=' and n = 2, pos goes 5, then 3, then 1, and 1 is returned.
        if(s == null || n < 1) return -1;

        int pos = s.length();

        // The loop stops as soon as a search returns -1, so the -1 is returned and never used as a
        // start index.
        while (n-- > 0 && pos != -1){
            pos = s.lastIndexOf(c, pos-1);
        }

        return pos;
    }



  @Override
    public void onPause() {
        super.onPause();
        // From here until onResume, request replies are stored instead of handled.
        mOnPause = true;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Nothing beyond the superclass is saved, so the saved toolbar state and the stored
        // messages are lost if the activity is recreated.
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onRequestSuccess(Message msg) {

        // While paused, the message is stored and overwrites any earlier stored success. When it
        // is handled, the stored copy is cleared, so a replayed message is not handled twice.
        if (mOnPause) {
            mReceivedMessageSuccess = msg;
        } else {
            mReceivedMessageSuccess = null;

            switch (msg.what) {
                case RequestConstants.LOCAL_MESSAGE.START_SEARCH:

                    // The message object must be the query String.
                    startSearch((String) msg.obj);
                    break;
                case RequestConstants.LOCAL_MESSAGE.UPDATE_SEARCH_LISTENER:
                    // A fragment can install itself as the search target this way, outside of
                    // drawer selection.
                    mSearchListener = (SearchListener) msg.obj;
                    break;

                case RequestConstants.TUTORIAL.TOOLBAR_ACTIVITY:

                    applyPlayNowQueueTutorial();
                    break;

                case RequestConstants.TUTORIAL.CANCEL_ANIMATION:

                    // Hides the overlay, then the tutorial image, and stops every animation that
                    // is still running on that image.
                    hideTutorial();
                    Logger.getInstance().info("Tutorial - Cancel Animation");
                    findViewById(R.id.tutorial_image_view).setVisibility(View.GONE);
                    tutorialFrameLayout.stopAllAnimations(findViewById(R.id.tutorial_image_view));
                    break;

                case RequestConstants.YouTube.TRACK_INFO:
                    // Only the first track in the reply's list is used. A null reply, a null list
                    // or an empty list shows the not-added toast.
                    if (msg.obj != null && ((YTGenericResponse) msg.obj).object != null
                            && ((ArrayList) ((YTGenericResponse) msg.obj).object).size() > 0) {

                        mSharedTrack = (Track) ((ArrayList) ((YTGenericResponse) msg.obj).object).get(0);
                        // When the service is not yet connected, the track stays in mSharedTrack
                        // until the SERVICE_BINNED message adds it.
                        if (mSharedTrack != null && MediaPlayerManager.getInstance().isServiceConnected()) {
                            addTrack(mSharedTrack);
                        }
                    } else {
                        UIUtils.showToast(this, getString(R.string.track_not_added_to_queue));
                    }

                    // Dropped after each reply, whatever its content, so the next YouTube link in
                    // onResume registers again.
                    RequestManager.getInstance().unregisterListener(this, RequestConstants.YouTube.TRACK_INFO);
                    break;

                case RequestConstants.Deezer.GET_TRACK:
                    // The reply object itself is the track.
                    if (msg.obj != null && msg.obj instanceof DzGenericResponse) {
                        //only 1 result, adds the track to the queue
                        mSharedTrack = (Track) ((DzGenericResponse) msg.obj).object;
                        if (MediaPlayerManager.getInstance().isServiceConnected()) {
                            addTrack(mSharedTrack);
                        }
                    } else {
                        UIUtils.showToast(this, getString(R.string.track_not_added_to_queue));
                    }
                    RequestManager.getInstance().unregisterListener(this, RequestConstants.Deezer.GET_TRACK);
                    break;

                case RequestConstants.SoundCloud.RESOLVE_SHARED_TRACK:
                    // A reply of any other type is dropped with no toast; the listener is still
                    // removed.
                    if (msg.obj instanceof SCTrackResponse) {
                        SCTrackResponse track = (SCTrackResponse) msg.obj;
                        if (track != null) {
                            //only 1 result adds the track to the queue
                            mSharedTrack = track.toTrack();
                            if (MediaPlayerManager.getInstance().isServiceConnected()) {
                                addTrack(mSharedTrack);
                            }
                        } else {
                            UIUtils.showToast(this, getString(R.string.track_not_added_to_queue));
                        }
                    }
                    RequestManager.getInstance().unregisterListener(this, RequestConstants.SoundCloud.RESOLVE_SHARED_TRACK);
                    break;

                // This case and the next two expect a Track object as the reply and follow the
                // same steps: add it, or keep it when the service is down; toast when the reply is
                // no Track; then drop the listener.
                case RequestConstants.SPOTIFY.GET_TRACK:
                    if (msg.obj != null && msg.obj instanceof Track) {
                        //only 1 result adds the track to the queue
                        mSharedTrack = (Track) msg.obj;
                        if (MediaPlayerManager.getInstance().isServiceConnected()) {
                            addTrack(mSharedTrack);
                        }
                    } else {
                        UIUtils.showToast(this, getString(R.string.track_not_added_to_queue));
                    }
                    RequestManager.getInstance().unregisterListener(this, RequestConstants.SPOTIFY.GET_TRACK);
                    break;

                case RequestConstants.RDIO.GET_TRACK_BY_URL:
                    if (msg.obj != null && msg.obj instanceof Track) {
                        //only 1 result adds the track to the queue
                        mSharedTrack = (Track) msg.obj;
                        if (MediaPlayerManager.getInstance().isServiceConnected()) {
                            addTrack(mSharedTrack);
                        }
                    } else {
                        UIUtils.showToast(this, getString(R.string.track_not_added_to_queue));
                    }
                    RequestManager.getInstance().unregisterListener(this, RequestConstants.RDIO.GET_TRACK_BY_URL);
                    break;

                case RequestConstants.ITUNES.SEARCH_TRACK:

                    if (msg.obj != null && msg.obj instanceof Track) {
                        //only 1 result adds the track to the queue
                        mSharedTrack = (Track) msg.obj;
                        if (MediaPlayerManager.getInstance().isServiceConnected()) {
                            addTrack(mSharedTrack);
                        }
                    } else {
                        UIUtils.showToast(this, getString(R.string.track_not_added_to_queue));
                    }
                    RequestManager.getInstance().unregisterListener(this, RequestConstants.ITUNES.SEARCH_TRACK);

                    break;

                case RequestConstants.LOCAL_MESSAGE.SERVICE_BINNED:
                    // Adds a shared track that was resolved before the music service was
                    // connected.
                    if (mSharedTrack != null) {

                        addTrack(mSharedTrack);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @param track Adds a track to the queue; on success opens the queue fragment and plays the current track
     */
    private void addTrack(Track track) {
        // Wraps the track in a one-item list for the queue manager. Only when the add succeeds is
        // the queue opened and the current track played. mSharedTrack is cleared either way, so a
        // failed add is not tried again.
        List<Track> tracks = new ArrayList<>(1);
        tracks.add(track);
        boolean success = QusQueuePlaylistsManager.getInstance().addToQueuePlay(tracks);
        if (success) {
            addQueueFragment();
            MediaPlayerManager.getInstance().playCurrentTrack();
        }
        mSharedTrack = null;
    }

    @Override
    public void onRequestError(Message msg) {

        // While paused, the error is stored and overwrites any earlier stored error.
        if (mOnPause) {
            mReceivedMessageError = msg;
        } else {

            mReceivedMessageError = null;
            // Errors of type BTBError are mapped to toasts by their result code. Network failures
            // and server or bad-request errors only show a toast. Auth and unauthorized errors
            // from a Spotify request unlink a provider, while from any other request they sign
            // out, restart the app and finish this activity. Codes outside these groups show no
            // error toast.
            if (msg.obj instanceof BTBError) {
                boolean isSpotify = false;
                //check if it is Spotify request
                if (msg.what >= 9000 &&
                        msg.what <= 10000) {
                    isSpotify = true;
                }
                int resultCode = ((BTBError) msg.obj).getCode();
                if (resultCode == RequestConstants.ResultCode.ERROR_NETWORK_CONNECTION_FAILURE.getCode()) {
                    UIUtils.showToast(this, getResources().getString(R.string.no_internet_error));
                } else if (resultCode == RequestConstants.ResultCode.ERROR_INTERNAL_SERVER.getCode() ||
                        resultCode == RequestConstants.ResultCode.BAD_REQUEST.getCode()) {
                    UIUtils.showToast(this, getResources().getString(R.string.error_server));
                } else if (resultCode == RequestConstants.ResultCode.ERROR_AUTHORISATION_FAILURE.getCode() ||
                        resultCode == RequestConstants.ResultCode.ERROR_UNAUTHORIZED.getCode()) {
                    if (isSpotify) {
                        UIUtils.showToast(this, getResources().getString(R.string.spotify_error));
                        AccountManager.getInstance().unlinkProvider(3);
                    } else {
                        UIUtils.showToast(this, getResources().getString(R.string.error_token));
                        AccountManager.getInstance().signOut(this);
                        Utils.restartApp(this, true);
                        finish();
                    }
                }
            }

            // Failed shared-link lookups also show the not-added toast. This toast comes on top of
            // any error toast shown above. Every failed lookup drops its listener, as a reply does.
            switch (msg.what) {
                case RequestConstants.Deezer.GET_TRACK:
                case RequestConstants.SoundCloud.RESOLVE_SHARED_TRACK:
                case RequestConstants.SPOTIFY.GET_TRACK:
                case RequestConstants.RDIO.GET_TRACK_BY_URL:
                    UIUtils.showToast(this, getString(R.string.track_not_added_to_queue));
                    // fall through
                case RequestConstants.YouTube.TRACK_INFO:
                case RequestConstants.ITUNES.SEARCH_TRACK:
                    RequestManager.getInstance().unregisterListener(this, msg.what);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onTitleChange(String title) {
        if (mToolbar != null) {
            // The null check covers a title change that comes in before onCreate has found the
            // toolbar.
            mToolbar.setTitle(title);
        }
    }

    @Override
    public void onNavigationIconChanged(int icon) {
        // Unlike the Drawable overload, this one has no null check on the toolbar.
        mToolbar.setNavigationIcon(icon);
    }

    public void onNavigationIconChanged(Drawable icon) {
        // resetActionbar uses this overload to put back the saved Drawable, which may be null.
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(icon);
        }
    }

    /**
     * @param track share a track
     */
    public void share(Track track) {
        // The queue fragment is null when the queue is not open, and is passed on as it is.
        QueueFragment queue = (QueueFragment) getSupportFragmentManager()
                .findFragmentByTag("queue_list_tag");
        mShareHelper.share(track, this, queue);
    }

    public void updateDeezerPlayer() {
        // Runs after the service connects, so the Deezer player is set up only when Deezer is
        // linked at that moment.
        if (DeezerManager.getInstance().isLinked()) {
            miniPlayerFragment.initDeezerPlayer();
        }
    }

    /**
     * @return ActionBar from window
     */
    public View getActionBarView() {
        Window window = getWindow();
        View v = window.getDecorView();
        // Looks up the id named "toolbar" in the android package at runtime; this is a different
        // id from R.id.toolbar used in onCreate.
        int resId = getResources().getIdentifier("toolbar", "id", "android");
        return v.findViewById(resId);
    }

    public void lockDrawer() {
        // Both drawer methods are null-guarded, so they can be called before the drawer fragment
        // is found.
        if (mNavigationDrawerFragment != null) {
            mNavigationDrawerFragment.lock();
        }
    }

    public void unlockDrawer() {
        if (mNavigationDrawerFragment != null) {
            mNavigationDrawerFragment.unlock();
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Reports the flag that addQueueFragment and removeQueueFragment maintain, not whether the
     * queue fragment is attached right now.
     */
    public boolean isQueueFragmentOpen() {
        return isQueueFragmentOpen;
    }

}
