package org.valdelio.cmar_android.src;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.valdelio.cmar_android.src.data.SCContract;
import org.valdelio.cmar_android.src.objects.NavigationItem;
import org.valdelio.cmar_android.src.objects.NavigationMenuItem;
import org.valdelio.cmar_android.src.objects.SocialItem;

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
        AppHost.prepareDevice();
        splash = AppHost.launch();
        controller = AppHost.follow(splash.get(), MainActivity.class, 60000);
        main = controller.get();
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
        T v = (T) main.findViewById(id);
        assertNotNull("no view " + main.getResources().getResourceEntryName(id), v);
        return v;
    }

    protected void click(int id) throws Exception {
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
            return f != null && f.isVisible();
        }, 20000);
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the drawer row with this title, as the user does after opening the drawer. */
    protected void drawer(String title) throws Exception {
        ListView list = view(R.id.lstNavDrawer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            String text = row instanceof NavigationMenuItem ? ((NavigationMenuItem) row).getTitle()
                    : row instanceof SocialItem ? ((SocialItem) row).getTitle()
                    : row instanceof NavigationItem ? ((NavigationItem) row).getText() : null;
            if (title.equals(text)) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    /** Types into the action-bar search, as the user does. */
    protected void search(String query) throws Exception {
        Menu menu = shadowOf(main).getOptionsMenu();
        MenuItem item = menu.findItem(R.id.mnuSearch);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
        AppHost.idle();
    }

    /** The texts on screen under a view. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        AppHost.collectTexts(root, out);
        return out;
    }

    /** Taps a row of a list. */
    protected static void tapRow(ListView list, int position) throws Exception {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        AppHost.idle();
    }
}
