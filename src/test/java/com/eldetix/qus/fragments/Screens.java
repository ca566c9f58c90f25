package com.eldetix.qus.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import com.eldetix.qus.R;
import com.eldetix.qus.activities.ToolbarActivity;

/** Finding the app's screens the way a user reaches them: the drawer, the settings tabs and dialogs. */
final class Screens {

    private Screens() {
    }

    /** Clicks the drawer item (a ToolbarActivity.MENU_POSITION_*) and returns the screen it shows. */
    static Fragment open(ToolbarActivity toolbar, int position) {
        ListView drawer = (ListView) toolbar.findViewById(R.id.navigation_drawer_list);
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return toolbar.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Submits a search from the toolbar: the system hands the search intent to the singleTop activity. */
    static void search(ToolbarActivity toolbar, String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        new Instrumentation().callActivityOnNewIntent(toolbar, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The child fragment of the given type, e.g. a tab of the settings screen. */
    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + parent);
    }

    /** The dialog shown under the tag. */
    static Dialog dialog(FragmentManager manager, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) manager.findFragmentByTag(tag);
        if (fragment == null) {
            throw new AssertionError("no dialog " + tag);
        }
        return fragment.getDialog();
    }
}
