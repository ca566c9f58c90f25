/*
 * Checks the signed-in main shell, a ToolbarActivity that each test gets from a fresh sign-in as
 * ann. The pick helper opens the drawer from the toolbar, taps a row, then waits until a new
 * fragment of the expected class is resumed in the given container; settings builds on it. open
 * and cancel pair up around each account dialog: open taps a row and waits for the DialogFragment
 * under a tag to have its dialog, and cancel taps its Cancel button and waits for the tag to be
 * gone. text and tab read labels, and text also asserts that the view is visible.
 */
package com.eldetix.qus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.Start;
import com.eldetix.qus.fragments.HistoryCrushesFragment;
import com.eldetix.qus.fragments.LegalFragment;
import com.eldetix.qus.fragments.QueueFragment;
import com.eldetix.qus.fragments.QueueSearchMusicFragment;
import com.eldetix.qus.fragments.QusPlaylistsFragment;
import com.eldetix.qus.fragments.SettingsFragment;
import com.eldetix.qus.media.MusicService;
import com.eldetix.qus.model.UserProfile;
import com.eldetix.qus.utils.Constants;
import com.eldetix.qus.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

/** The main shell: the drawer's rows, the settings tabs and their dialogs, the toolbar's menu. */
@RunWith(RobolectricTestRunner.class)
public class MainShellScreensTest {

    private ToolbarActivity shell;

    @Before
    public void setUp() throws Exception {
        Session.reset();
        shell = Session.signIn("ann@example.com", "secret1");
    }

    /** Taps the toolbar's navigation icon and then the drawer's row. */
    private Fragment pick(int position, int container, Class<? extends Fragment> screen) throws Exception {
        DrawerLayout drawer = (DrawerLayout) shell.findViewById(R.id.drawer_layout);
        // The drawer's last state is kept in a one-element array because the anonymous listener
        // can only capture effectively final locals, yet must write the value.
        int[] state = {DrawerLayout.STATE_IDLE};
        DrawerLayout.DrawerListener listener = new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        };
        // Registered before the click, so the state change caused by tapping the navigation icon
        // is caught.
        drawer.addDrawerListener(listener);
        Toolbar toolbar = shell.getToolbar();
        // Clicks every ImageButton child of the toolbar, which includes the navigation icon.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The drawer slides open on the next frames, which Robolectric doesn't draw.
        assertEquals(DrawerLayout.STATE_SETTLING, state[0]);
        // Removed again so listeners don't pile up on the drawer across repeated pick calls.
        drawer.removeDrawerListener(listener);
        ListView rows = (ListView) shell.findViewById(R.id.navigation_drawer_list);
        // The fragment already in the container is kept so the wait below can tell a replacement
        // from what was shown before.
        Fragment before = shell.getSupportFragmentManager().findFragmentById(container);
        // getChildAt indexes the list's visible children, so the position matches the row only
        // while the list shows from its first row.
        rows.performItemClick(rows.getChildAt(position), position, rows.getItemIdAtPosition(position));
        Start.await(() -> {
            Fragment shown = shell.getSupportFragmentManager().findFragmentById(container);
            // All three must hold: a new instance, of the asked class, and resumed, so its view
            // can be used. For example, picking History and then Crushes gives
            // HistoryCrushesFragment both times, and only the identity check tells the second one
            // apart.
            return shown != before && screen.isInstance(shown) && shown.isResumed();
        });
        return shell.getSupportFragmentManager().findFragmentById(container);
    }

    private String title() {
        return shell.getToolbar().getTitle().toString();
    }

    private Fragment settings() throws Exception {
        return pick(ToolbarActivity.MENU_POSITION_SETTINGS, R.id.container, SettingsFragment.class);
    }

    private static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        // Visibility is asserted first, so a hidden view with the right text still fails.
        assertEquals(View.VISIBLE, view.getVisibility());
        return view.getText().toString();
    }

    private static String tab(View strip, int index) {
        // The strip's first child holds one TextView per tab, so index 1 is the second tab's
        // label.
        return ((TextView) ((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(index)).getText().toString();
    }

    /** Taps the account row and returns the dialog it shows under its tag. */
    private Dialog open(View account, int row, String tag) throws Exception {
        account.findViewById(row).performClick();
        // Both the fragment and its dialog are awaited, since a DialogFragment creates its dialog
        // only as its lifecycle runs after it is added.
        Start.await(() -> shell.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) shell.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        Dialog dialog = ((DialogFragment) shell.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void cancel(Dialog dialog, String tag) throws Exception {
        // Each dialog here must show a Cancel negative button, and the wait passes only once the
        // fragment under the tag has been removed.
        assertEquals("Cancel", text(dialog.getWindow().getDecorView(), R.id.tv_negative));
        dialog.findViewById(R.id.tv_negative).performClick();
        Start.await(() -> shell.getSupportFragmentManager().findFragmentByTag(tag) == null);
    }

    /** A view intent asking for the search screen comes as a new intent, which finds the activity paused. */
    @Test
    public void aViewIntentForTheSearchScreenOpensIt() throws Exception {
        // A different screen is shown first, so finding QueueSearchMusicFragment afterwards can
        // only come from handling the intent.
        pick(ToolbarActivity.MENU_POSITION_PLAYLISTS, R.id.container, QusPlaylistsFragment.class);
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        // Pause, new intent, resume is the order the platform uses for an activity in front, so
        // handling that runs only on resume is exercised too.
        instrumentation.callActivityOnPause(shell);
        instrumentation.callActivityOnNewIntent(shell, new Intent(Intent.ACTION_VIEW)
                .putExtra(MusicService.EXTRA_SHOW_FRAGMENT, ToolbarActivity.FRAGMENT_QUEUE_SEARCH));
        instrumentation.callActivityOnResume(shell);

        Start.await(() -> shell.getSupportFragmentManager().findFragmentById(R.id.container) instanceof QueueSearchMusicFragment);
    }

    @Test
    public void drawerRowsOpenTheirScreens() throws Exception {
        ListView rows = (ListView) shell.findViewById(R.id.navigation_drawer_list);
        // Labels are checked by child index, so the order of the drawer rows is part of what this
        // test pins down.
        String[] labels = {"Queue", "Search", "My playlists", "History", "Crushes", "Settings"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) rows.getChildAt(i)).getText().toString());
        }

        pick(ToolbarActivity.MENU_POSITION_QUEUE, R.id.queue_container, QueueFragment.class);
        assertEquals("Queue", title());
        // Back removes the queue screen from queue_container, and the title falls back to Search,
        // the screen beneath it.
        shell.onBackPressed();
        Start.await(() -> shell.getSupportFragmentManager().findFragmentById(R.id.queue_container) == null);
        assertEquals("Search", title());

        Fragment playlists = pick(ToolbarActivity.MENU_POSITION_PLAYLISTS, R.id.container, QusPlaylistsFragment.class);
        assertEquals("My playlists", title());
        assertEquals("No items", text(playlists.getView(), R.id.tv_no_items));

        pick(ToolbarActivity.MENU_POSITION_HISTORY, R.id.container, HistoryCrushesFragment.class);
        // History and Crushes show the same fragment class and are told apart here only by their
        // upper-case titles.
        assertEquals("HISTORY", title());
        pick(ToolbarActivity.MENU_POSITION_CRUSHES, R.id.container, HistoryCrushesFragment.class);
        assertEquals("CRUSHES", title());
        Fragment settings = settings();
        assertEquals("Settings", title());
        assertEquals("Account", tab(settings.getView().findViewById(R.id.tabs), 0));
        assertEquals("Link music", tab(settings.getView().findViewById(R.id.tabs), 1));
        pick(ToolbarActivity.MENU_POSITION_QUEUE_SEARCH, R.id.container, QueueSearchMusicFragment.class);
        assertEquals("Search", title());
    }

    @Test
    public void settingsTabsShowAccountLinkMusicAndLegal() throws Exception {
        View root = settings().getView();
        ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
        assertEquals("ann", text(root, R.id.account_textView_title));
        assertEquals("ann@example.com", text(root, R.id.account_textView_email));
        assertEquals("ann", text(root, R.id.account_editText_nickname));
        assertEquals("Change password", text(root, R.id.account_textView_password));
        assertEquals("United States", text(root, R.id.account_textView_country));
        // The time zone row is checked by its hint, which is read directly rather than through
        // text and its visibility check.
        assertEquals("Select your time zone", ((TextView) root.findViewById(R.id.account_textView_timezone)).getHint());
        assertEquals("1.0", text(root, R.id.account_textView_version));

        ((ViewGroup) ((ViewGroup) root.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        Start.await(() -> pager.getCurrentItem() == 1);
        ListView providers = (ListView) root.findViewById(R.id.lv_music_link);
        // The providers list fills later, so the test waits for at least one row before reading
        // the first.
        Start.await(() -> providers.getChildCount() > 0);
        View first = providers.getChildAt(0);
        assertEquals("SoundCloud", text(first, R.id.tv_music_link_provider));
        assertEquals("Link", text(first, R.id.tv_music_link_link));

        ((ViewGroup) ((ViewGroup) root.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(0).performClick();
        root.findViewById(R.id.account_textView_legal).performClick();
        Start.await(() -> shell.getSupportFragmentManager().findFragmentById(R.id.container).getClass() == LegalFragment.class
                && shell.getSupportFragmentManager().findFragmentById(R.id.container).isResumed());
        View legal = shell.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals("Terms of Use", tab(legal.findViewById(R.id.tabs), 0));
        assertEquals("Privacy Policy", tab(legal.findViewById(R.id.tabs), 1));
        // The pager's first child is taken as the Terms of Use page, and its last loaded URL is
        // compared with the constant.
        WebView page = (WebView) ((ViewPager) legal.findViewById(R.id.pager)).getChildAt(0);
        assertEquals(Constants.TERMS_OF_USE_LINK, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void accountRowsOpenTheirDialogs() throws Exception {
        // Known values are stored before settings opens, so each dialog can be checked for
        // starting from them; for example the birthdate 1990-05-04 must give the picker year 1990
        // and day 4.
        UserProfile profile = PrefUtils.getUserProfile();
        profile.setBirthdate("1990-05-04");
        profile.setGender("Female");
        profile.setTimezone("Europe/Paris");
        PrefUtils.setUserProfile(profile);
        View account = settings().getView();

        Dialog avatar = open(account, R.id.account_imageView_edit, "simple_list_dialog_tag");
        assertEquals("Edit avatar", text(avatar.getWindow().getDecorView(), R.id.tv_title));
        // The avatar list's rows carry their text in a view with the tv_timezone id; row 1 is the
        // second option.
        assertEquals("Take a picture", text(((ListView) avatar.findViewById(R.id.list)).getChildAt(1), R.id.tv_timezone));
        cancel(avatar, "simple_list_dialog_tag");

        Dialog country = open(account, R.id.account_textView_country, "country_list_dialog_tag");
        assertEquals("Select your country", text(country.getWindow().getDecorView(), R.id.tv_title));
        ListView countries = (ListView) country.findViewById(R.id.list);
        assertEquals("United States", text(countries.getChildAt(0), R.id.tv_country_name));
        cancel(country, "country_list_dialog_tag");

        Dialog birthday = open(account, R.id.account_textView_birthday, "date_picker_tag");
        DatePicker picker = (DatePicker) birthday.findViewById(R.id.date_picker);
        assertEquals(1990, picker.getYear());
        assertEquals(4, picker.getDayOfMonth());
        assertEquals("Save", text(birthday.getWindow().getDecorView(), R.id.tv_positive));
        cancel(birthday, "date_picker_tag");

        Dialog gender = open(account, R.id.account_textView_gender, "radio_buttons_tag");
        assertEquals("Select your gender", text(gender.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(((RadioButton) gender.findViewById(R.id.radio_female)).isChecked());
        assertFalse(((RadioButton) gender.findViewById(R.id.radio_male)).isChecked());
        cancel(gender, "radio_buttons_tag");

        Dialog password = open(account, R.id.account_textView_password, "reset_pass_tag");
        assertEquals("Change password", text(password.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("New password", ((TextView) password.findViewById(R.id.btb_edit_text)).getHint());
        assertEquals("New password again", ((TextView) password.findViewById(R.id.btb_edit_text2)).getHint());
        cancel(password, "reset_pass_tag");

        Dialog timezone = open(account, R.id.account_textView_timezone, "timezone_list_dialog_tag");
        assertEquals("Select your time zone", text(timezone.getWindow().getDecorView(), R.id.tv_title));
        View zone = ((ListView) timezone.findViewById(R.id.list)).getChildAt(0);
        // The stored zone, Europe/Paris, is listed first and checked, its text starting with the
        // zone name and a newline.
        assertTrue(text(zone, R.id.tv_timezone).startsWith("Europe/Paris\n"));
        assertTrue(((RadioButton) zone.findViewById(R.id.tv_check)).isChecked());
        cancel(timezone, "timezone_list_dialog_tag");
    }

    @Test
    public void toolbarMenuOffersSearchAndOrganizesSources() throws Exception {
        Menu menu = shell.getToolbar().getMenu();
        assertFalse(menu.findItem(R.id.action_settings).isVisible());
        assertTrue(menu.findItem(R.id.search).isVisible());
        assertEquals("Organize sources", menu.findItem(R.id.organize_sources).getTitle().toString());

        // performIdentifierAction returns true when the item's action was handled; the menu
        // changes afterwards, so it is read again from the toolbar on each check.
        assertTrue(menu.performIdentifierAction(R.id.organize_sources, 0));
        Start.await(() -> shell.getToolbar().getMenu().findItem(R.id.done) != null);
        assertEquals("Save", shell.getToolbar().getMenu().findItem(R.id.done).getTitle().toString());
        // In organize mode the search item is missing from the menu altogether, not just hidden.
        assertEquals(null, shell.getToolbar().getMenu().findItem(R.id.search));
    }
}
