package com.eldetix.qus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonix.android.sdk.activity.OAuth2WebViewActivity;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.fragments.QueueSearchMusicFragment;
import com.eldetix.qus.fragments.SettingsFragment;
import com.eldetix.qus.model.BaseDetailsModel;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.view.ListItem;
import com.eldetix.qus.view.SearchResultHeader;
import com.eldetix.qus.view.SearchResultItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** A user's steps on the music providers' screens, driven through the app's own views. */
public final class ProviderSteps {

    private ProviderSteps() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Start.await that also plays the system's part for the services the app starts meanwhile. */
    public static void await(BooleanSupplier condition) throws Exception {
        Start.await(() -> {
            try {
                DeviceMusic.runStartedServices();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return condition.getAsBoolean();
        });
    }

    /**
     * Waits until the app's requests in flight have been answered, so that none answers into the
     * next test's fresh app; one still unanswered after 20 seconds is cancelled, so its answer
     * reaches no one.
     */
    public static void settle() throws Exception {
        java.lang.reflect.Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        java.util.Set<?> requests = (java.util.Set<?>) current.get(com.eldetix.qus.network.managers.RequestManager.getInstance().getRequestQueue());
        long[] quietSince = {System.currentTimeMillis()};
        try {
            Start.await(() -> {
                synchronized (requests) {
                    if (!requests.isEmpty()) {
                        quietSince[0] = System.currentTimeMillis();
                    }
                }
                return System.currentTimeMillis() - quietSince[0] > 500;
            });
        } catch (AssertionError timedOut) {
            com.eldetix.qus.network.managers.RequestManager.getInstance().cancelAllRequests();
        }
    }

    /** The fragment shown in the toolbar activity's content. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T content(ToolbarActivity activity) {
        idle();
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits until the content fragment's list holds items, and returns their names. */
    public static List<String> shown(ToolbarActivity activity) throws Exception {
        await(() -> !names(content(activity)).isEmpty());
        return names(content(activity));
    }

    /** The names of the items in the first list of a fragment (models, detail entries, genres). */
    public static List<String> names(Fragment fragment) {
        List<String> names = new ArrayList<>();
        AdapterView<?> list = list(fragment.getView());
        for (int i = 0; list != null && i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof BaseDetailsModel) {
                names.add(((BaseDetailsModel) item).getName());
            } else if (item instanceof Constants.DetailsEnum) {
                names.add(fragment.getString(((Constants.DetailsEnum) item).getName()));
            } else if (item instanceof String) {
                names.add((String) item);
            }
        }
        return names;
    }

    /** Taps the item with this name in the content fragment's list. */
    public static void open(ToolbarActivity activity, String name) throws Exception {
        int position = shown(activity).indexOf(name);
        if (position < 0) {
            throw new AssertionError("no item " + name + " in " + shown(activity));
        }
        AdapterView<?> list = list(content(activity).getView());
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        idle();
    }

    private static AdapterView<?> list(View root) {
        if (root instanceof AdapterView && root.getVisibility() == View.VISIBLE) {
            return (AdapterView<?>) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                AdapterView<?> found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks an item of the navigation drawer. */
    public static void drawer(ToolbarActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.navigation_drawer_list);
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /** Opens settings on its "Link music" tab and returns the tab's list of providers. */
    public static ListView linkMusic(ToolbarActivity activity) {
        drawer(activity, ToolbarActivity.MENU_POSITION_SETTINGS);
        SettingsFragment settings = content(activity);
        ((ViewPager) settings.getView().findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        return (ListView) settings.getView().findViewById(R.id.lv_music_link);
    }

    /** The row of a list that shows this text, such as a provider's name. */
    public static View row(ListView list, String text) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The first view under root that shows exactly this text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Links a provider from the "Link music" tab: taps its Link, lets its login activity run the
     * stand-in's web sign-in and hands the activity's result back. Returns the login activity.
     */
    public static Activity link(ToolbarActivity activity, String provider) throws Exception {
        row(linkMusic(activity), provider).findViewById(R.id.tv_music_link_link).performClick();
        return signIn(activity);
    }

    /**
     * Runs the login activity the screen just started for its result: the provider's web
     * sign-in, answered by the stand-in, then the activity's result handed back to the screen.
     */
    public static Activity signIn(ToolbarActivity activity) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity login = start(started.intent);
        ShadowActivity.IntentForResult web = shadowOf(login).getNextStartedActivityForResult();
        if (web != null && web.intent.getComponent().getClassName().equals(OAuth2WebViewActivity.class.getName())) {
            // The streaming service's SDK signs in within its own web view activity.
            Activity webActivity = start(web.intent);
            Browser.open(Browser.find(webActivity.getWindow().getDecorView()));
            shadowOf(login).receiveResult(web.intent, shadowOf(webActivity).getResultCode(), shadowOf(webActivity).getResultIntent());
        } else if (Browser.find(login.getWindow().getDecorView()) != null) {
            Browser.open(Browser.find(login.getWindow().getDecorView()));
        } else {
            // Deezer's SDK shows its login page in a dialog.
            Browser.open(Browser.find(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        }
        Start.await(login::isFinishing);
        shadowOf(activity).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle();
        return login;
    }

    /** Unlinks a provider from the "Link music" tab through its more button's popup. */
    public static void unlink(ToolbarActivity activity, String provider) {
        row(linkMusic(activity), provider).findViewById(R.id.iv_music_link_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        idle();
    }

    /** Types a query into the toolbar's search view and submits it. */
    public static QueueSearchMusicFragment search(ToolbarActivity activity, String query) throws Exception {
        MenuItem item = activity.getToolbar().getMenu().findItem(R.id.search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
        // The search view hands the query to the system, which delivers it to the searchable
        // activity (Robolectric keeps no searchable info, so it is delivered here as the system does).
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(activity,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        return searched(activity);
    }

    /** Waits until each provider's row of the search screen has its answer, and returns the screen. */
    public static QueueSearchMusicFragment searched(ToolbarActivity activity) throws Exception {
        QueueSearchMusicFragment fragment = content(activity);
        await(() -> {
            for (int i = 0; i < fragment.getAdapter().getCount(); i++) {
                if (fragment.getAdapter().getItem(i).isSearching()) {
                    return false;
                }
            }
            return true;
        });
        return fragment;
    }

    /** Taps a provider's row on the search screen open, and returns what it shows expanded. */
    public static ViewGroup expand(ToolbarActivity activity, String provider) {
        ListView list = content(activity).getView().findViewById(R.id.lv_search_queue_list);
        ((View) row(list, provider).findViewById(R.id.btn_queue_search_dropdown).getParent()).performClick();
        idle();
        return row(list, provider).findViewById(R.id.ll_queue_search_expanding_view);
    }

    /** The search results shown under a provider's expanded row. */
    public static List<SearchResultItem> results(ViewGroup expanded) {
        List<SearchResultItem> results = new ArrayList<>();
        for (int i = 0; i < expanded.getChildCount(); i++) {
            if (expanded.getChildAt(i) instanceof SearchResultItem) {
                results.add((SearchResultItem) expanded.getChildAt(i));
            }
        }
        return results;
    }

    /** Taps the search result of this kind with this name under a provider's expanded row. */
    public static void result(ViewGroup expanded, Class<? extends BaseDetailsModel> kind, String name) {
        for (SearchResultItem result : results(expanded)) {
            if (kind.isInstance(result.getData()) && result.getData().getName().equals(name)) {
                result.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no result " + name);
    }

    /** Taps "See all" of the results of one kind ("Tracks", "Albums", ...) under an expanded row. */
    public static void seeAll(ViewGroup expanded, String kind) {
        for (int i = 0; i < expanded.getChildCount(); i++) {
            View child = expanded.getChildAt(i);
            if (child instanceof SearchResultHeader && find(child, kind) != null) {
                child.findViewById(R.id.tv_search_results_more).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no results of kind " + kind);
    }

    /** Taps the entry of a provider's library ("My playlists", ...) under its expanded row. */
    public static void entry(ViewGroup expanded, String name) {
        for (int i = 0; i < expanded.getChildCount(); i++) {
            if (expanded.getChildAt(i).getTag() instanceof Constants.DetailsEnum && find(expanded.getChildAt(i), name) != null) {
                expanded.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + name);
    }

    /** Taps the action with this text in the track action popup shown last. */
    public static void action(String action) {
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_list);
        for (int i = 0; i < list.getCount(); i++) {
            ListItem item = (ListItem) list.getItemAtPosition(i);
            if (RuntimeEnvironment.getApplication().getString(item.action.getTextId()).equals(action)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no action " + action);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }
}
