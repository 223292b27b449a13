/*
 * Starts HomeActivity and walks its bottom navigation through all three tabs and back to the
 * first. For each tab it checks the fragment hosted by the navigation host, that fragment's text
 * and the action bar title.
 */
package com.torvevio.emacetmocktext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torvevio.emacetmocktext.main.HomeActivity;
import com.torvevio.emacetmocktext.main.ui.dashboard.ExamListFragment;
import com.torvevio.emacetmocktext.main.ui.home.ResultFragment;
import com.torvevio.emacetmocktext.main.ui.notifications.LiveFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeScreenTest extends AppTestBase {

    private static void assertTab(HomeActivity home, Class<? extends Fragment> type, int textId, String text,
                                  String title) {
        Fragment host = home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The navigation host's primary navigation fragment is the destination currently shown.
        assertEquals(type, host.getChildFragmentManager().getPrimaryNavigationFragment().getClass());
        assertEquals(text, ((TextView) home.findViewById(textId)).getText().toString());
        ActionBar bar = home.getSupportActionBar();
        assertEquals(title, bar.getTitle().toString());
        // every tab is a top-level destination, so the bar never offers Up
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    private static void select(BottomNavigationView navView, int itemId) {
        navView.setSelectedItemId(itemId);
        // Idling the main looper lets the navigation to the new destination finish before anything
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The selection has to stick, which shows the item was accepted as a destination.
        assertEquals(itemId, navView.getSelectedItemId());
    }

    @Test
    public void eachTabShowsItsFragmentTextAndTitlesTheBar() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BottomNavigationView navView = home.findViewById(R.id.nav_view);
        assertTrue(home.getSupportActionBar().isShowing());
        // Home is the start destination, selected before any tap.
        assertEquals(R.id.navigation_home, navView.getSelectedItemId());
        assertTab(home, ResultFragment.class, R.id.text_home, "This is home fragment", "Results");

        select(navView, R.id.navigation_dashboard);
        assertTab(home, ExamListFragment.class, R.id.text_dashboard, "This is dashboard fragment", "Exams");

        select(navView, R.id.navigation_live);
        assertTab(home, LiveFragment.class, R.id.text_notifications, "This is notifications fragment", "Live");

        // Going back to home shows a ResultFragment again, with the same text and title.
        select(navView, R.id.navigation_home);
        assertTab(home, ResultFragment.class, R.id.text_home, "This is home fragment", "Results");
    }
}
