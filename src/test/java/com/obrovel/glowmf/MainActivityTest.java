/*
 * Checks that MainActivity's bottom navigation keeps its three fragments, tagged "1", "2" and "3",
 * in the fragment manager and makes exactly one visible per selected tab, both on first creation
 * and after the activity is recreated. Each test runs Host.start first, and after each selection
 * the main looper is idled so that any fragment transaction the switch committed has run before
 * visibility is read.
 */
package com.obrovel.glowmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Host.start();
    }

    /** J3: the bottom navigation shows one tab's fragment at a time; the others keep their state. */
    @Test
    public void bottomNavigationSwitchesTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_nav_view);
        // The instances are looked up once and asserted on after later switches, so the test only
        // passes if switching hides and shows these same fragments rather than replacing them.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("1");
        Fragment category = activity.getSupportFragmentManager().findFragmentByTag("2");
        Fragment my = activity.getSupportFragmentManager().findFragmentByTag("3");
        assertTrue(home.isVisible());
        assertFalse(category.isVisible());

        nav.setSelectedItemId(R.id.nav_category);
        ShadowLooper.idleMainLooper();
        assertTrue(category.isVisible());
        assertFalse(home.isVisible());
        assertFalse(my.isVisible());

        nav.setSelectedItemId(R.id.nav_my);
        ShadowLooper.idleMainLooper();
        assertTrue(my.isVisible());
        assertFalse(category.isVisible());
        // Both tabs left earlier are still added while hidden, which is how they keep their state.
        assertTrue(home.isAdded() && category.isAdded());
    }

    /** After a restore (a rotation, say) the tab that was shown is the only one shown, and switching works. */
    @Test
    public void restoredActivityShowsOneTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) controller.get().findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.nav_category);
        ShadowLooper.idleMainLooper();
        // recreate destroys and rebuilds the activity through a saved state bundle, so the
        // fragment manager restores all three fragments; the checks below catch a restore that
        // leaves several of them visible.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        BottomNavigationView nav = controller.get().findViewById(R.id.bottom_nav_view);
        assertEquals(R.id.nav_category, nav.getSelectedItemId());
        assertEquals("[2]", shownTags(controller.get()));

        nav.setSelectedItemId(R.id.nav_home);
        ShadowLooper.idleMainLooper();
        assertEquals("[1]", shownTags(controller.get()));
    }

    /**
     * Collects the tags of visible fragments in the manager's order and returns the list's string
     * form, so a lone fragment "2" gives "[2]" and none gives "[]".
     */
    private static String shownTags(MainActivity activity) {
        List<String> tags = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) tags.add(fragment.getTag());
        }
        return tags.toString();
    }
}
