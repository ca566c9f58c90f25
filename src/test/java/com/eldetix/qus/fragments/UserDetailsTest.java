/*
 * Checks that a user found by search opens from the users list into a details screen that shows
 * the user's follower and following counts. The test searches, finds the "Users" section by its
 * text, clicks that section's more link, and clicks the first user in the grid. It then reads
 * three text views of the details header. Each step waits with Start.await until the container
 * holds a fragment of the expected type with its content in place, rather than assuming the screen
 * is ready right after a click.
 */
package com.eldetix.qus.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.Start;
import com.eldetix.qus.activities.ToolbarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user found by the search opens from the users list into its details, counts under their labels. */
@RunWith(RobolectricTestRunner.class)
public class UserDetailsTest {

    @Before
    public void setUp() throws Exception {
        Session.reset();
    }

    @Test
    public void foundUserShowsFollowersAndFollowing() throws Exception {
        ToolbarActivity activity = Session.signIn("ann@example.com", "secret1");
        activity.startSearch("paper");
        Start.await(() -> find(activity.findViewById(R.id.container), "Users") != null);
        // The "Users" text view's parent is taken as the section header that holds the more link.
        View usersHeader = (View) find(activity.findViewById(R.id.container), "Users").getParent();
        usersHeader.findViewById(R.id.tv_search_results_more).performClick();
        // A grid with children shows that the results were bound, not only that the fragment was
        // attached.
        Start.await(() -> content(activity) instanceof UsersListFragment
                && ((GridView) activity.findViewById(R.id.lv_thumbnail)).getChildCount() > 0);

        GridView users = (GridView) activity.findViewById(R.id.lv_thumbnail);
        users.performItemClick(users.getChildAt(0), 0, 0);
        // A non-null getView means the details layout exists before its text views are read.
        Start.await(() -> content(activity) instanceof UserDetailsFragment
                && content(activity).getView() != null);

        // The SoundCloud stand-in's Paper Lanterns: followed by two users, following one.
        View details = content(activity).getView();
        assertEquals("Paper Lanterns", text(details, R.id.list_header_tv_title));
        assertEquals("2 followers", text(details, R.id.list_header_tv_info1));
        assertEquals("1 following", text(details, R.id.list_header_tv_info2));
    }

    /**
     * Whatever fragment currently fills the main container.
     */
    private static android.support.v4.app.Fragment content(ToolbarActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first walk of the view tree that returns the first TextView whose text equals the
     * argument exactly, or null if there is none. The await before it treats null as not yet
     * loaded.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
