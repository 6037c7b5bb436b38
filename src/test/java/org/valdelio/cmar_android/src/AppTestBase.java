/*
 * Gives each test a freshly started app and a set of user-level helpers. startApp walks from the
 * launcher through the splash into MainActivity and waits for the data load. The helpers find
 * views, tap drawer rows, action items, list rows and the search box, and the tapping helpers end
 * with AppHost.idle, so the work a tap posts has run before the test looks again. Screen and row
 * texts are read the way AppHost.collectTexts sees them: visible and non-empty only.
 */
package org.valdelio.cmar_android.src;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.android.internal.view.menu.ActionMenuItemView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.valdelio.cmar_android.src.data.SCContract;
import org.valdelio.cmar_android.src.objects.NavigationItem;
import org.valdelio.cmar_android.src.objects.NavigationMenuItem;
import org.valdelio.cmar_android.src.objects.SocialItem;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each test starts the app as a new user does: the launcher's splash loads the data from the
 * backend stand-in, MainActivity opens, and the user accepts the EULA.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<SplashActivity> splash;
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void startApp() throws Exception {
        // The permissions and the last known location must be in place before the splash starts,
        // because launch already runs it.
        AppHost.prepareDevice();
        splash = AppHost.launch();
        // Waits up to a minute for the splash to ask for MainActivity, then builds that activity
        // from the same intent.
        controller = AppHost.follow(splash.get(), MainActivity.class, 60000);
        main = controller.get();
        // The pediatric symptom index is the last table filled, so a row there means the refresh
        // tasks have finished.
        AppHost.runUntil(() -> count(SCContract.CONTENT_URI_INDEX_PEDIATRIC) > 0, 60000);
    }

    protected void acceptEula() throws Exception {
        click(R.id.btnEulaAccept);
    }

    protected static int count(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    protected <T extends View> T view(int id) {
        // Unchecked cast: the caller's target type decides T, so a wrong type fails with
        // ClassCastException at the caller.
        T v = (T) main.findViewById(id);
        assertNotNull("no view " + main.getResources().getResourceEntryName(id), v);
        return v;
    }

    protected void click(int id) throws Exception {
        // idle lets the click's posted work, such as fragment transactions, run before the test
        // reads the screen.
        view(id).performClick();
        AppHost.idle();
    }

    /** The visible fragment in the content frame. */
    protected Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frmMainContent);
    }

    /** Waits for the fragment with this tag to show and returns it. */
    protected <T extends Fragment> T screen(final String tag) throws Exception {
        AppHost.runUntil(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            // isVisible also needs the fragment added and its view attached and visible, so a
            // fragment that is only created does not count.
            return f != null && f.isVisible();
        }, 20000);
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the drawer row with this title, as the user does after opening the drawer. */
    protected void drawer(String title) throws Exception {
        ListView list = view(R.id.lstNavDrawer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Each row kind names its label differently; any other row gives null, which never
            // equals the title.
            String text = row instanceof NavigationMenuItem ? ((NavigationMenuItem) row).getTitle()
                    : row instanceof SocialItem ? ((SocialItem) row).getTitle()
                    : row instanceof NavigationItem ? ((NavigationItem) row).getText() : null;
            if (title.equals(text)) {
                // Clicks by position, with the adapter's id for that row, as a tap would deliver
                // them.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    /** Taps an action-bar item, as the user does. */
    protected void tapActionItem(int itemId) throws Exception {
        // Lets queued main-looper work run first, so the lookup sees the action bar as it is now.
        AppHost.idle();
        actionItem(itemId).performClick();
        AppHost.idle();
    }

    protected ActionMenuItemView actionItem(int itemId) {
        ActionMenuItemView item = find(main.getWindow().getDecorView(), ActionMenuItemView.class, itemId);
        assertNotNull("no action item " + main.getResources().getResourceEntryName(itemId), item);
        return item;
    }

    private static <T extends View> T find(View root, Class<T> type, int itemId) {
        // Searches depth-first, parent before children, and returns the first match. An itemId of
        // 0 matches any view of the type; a nonzero itemId casts to ActionMenuItemView, so it may
        // only be used with that type.
        if (type.isInstance(root) && (itemId == 0 || ((ActionMenuItemView) root).getItemData().getItemId() == itemId)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, itemId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the action-bar search, opening it first, as the user does. */
    protected void search(String query) throws Exception {
        SearchView searchView = find(main.getWindow().getDecorView(), SearchView.class, 0);
        // When no SearchView is in the window yet, tapping the search item puts one there.
        if (searchView == null) {
            tapActionItem(R.id.mnuSearch);
            searchView = find(main.getWindow().getDecorView(), SearchView.class, 0);
        }
        // false means the query is not submitted, so only text-change listeners react.
        searchView.setQuery(query, false);
        AppHost.idle();
    }

    /** The texts on screen under a view. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        AppHost.collectTexts(root, out);
        return out;
    }

    /** Taps a row of a sticky-header list. */
    protected void tapSticky(int id, int position) throws Exception {
        StickyListHeadersListView list = view(id);
        // The click goes to the list inside the sticky-header wrapper, with the id taken from the
        // wrapper's adapter.
        list.getWrappedList().performItemClick(null, position, list.getAdapter().getItemId(position));
        AppHost.idle();
    }

    /** The texts of each row of a list's adapter. */
    protected static List<String> rows(ListAdapter adapter, ViewGroup parent) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view, and its texts are joined, for example
            // "Ann B Cole, MD | Cardiology | Northside Medical Center".
            out.add(String.join(" | ", texts(adapter.getView(i, null, parent))));
        }
        return out;
    }

    /** Taps a row of a list. */
    protected static void tapRow(ListView list, int position) throws Exception {
        // Passes a freshly built row view for listeners that read the tapped view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        AppHost.idle();
    }
}
