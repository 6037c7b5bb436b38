/*
 * Checks the app shell from a cold start in Robolectric. It uses the splash and main activities
 * inherited from AppTestBase to cover four things: that the database is seeded, that the first-run
 * EULA gates the app, that the splash hands over to MainActivity, and where drawer rows lead.
 * Screens are looked up by fragment tag. Browser and dialer launches are read back, in order, from
 * the shadow activity's queue of started intents.
 */
package org.valdelio.cmar_android.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.valdelio.cmar_android.src.AppHost;
import org.valdelio.cmar_android.src.AppTestBase;
import org.valdelio.cmar_android.src.MainActivity;
import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.SplashActivity;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.data.DatabaseUtil;
import org.valdelio.cmar_android.src.fragments.DashboardFragment;
import org.valdelio.cmar_android.src.fragments.DoctorFragment;
import org.valdelio.cmar_android.src.fragments.EulaFragment;

import java.time.Duration;

/** Jobs 1 to 4: the start, the first-run EULA, the drawer and the data refresh. */
public class ShellJobsTest extends AppTestBase {

    @Test
    public void firstStartLoadsEveryTableAndOpensTheEula() throws Exception {
        // The first start is expected to fill the doctor, location and video tables with 5, 4 and
        // 3 rows before any screen is used.
        assertEquals(5, count(ASCContract.CONTENT_URI_DOCTOR));
        assertEquals(4, count(ASCContract.CONTENT_URI_LOCATION));
        assertEquals(3, count(ASCContract.CONTENT_URI_VIDEO));
        // One row for each of the services' 7 locations.
        assertEquals(7, DatabaseUtils.queryNumEntries(new DatabaseUtil(main).getReadableDatabase(), "ServiceLocationsRelation"));
        // The splash must finish itself once MainActivity is up, so Back cannot return to it.
        assertTrue(splash.get().isFinishing());
        assertTrue(screen("CMAR EULA") instanceof EulaFragment);
        // Back before accepting leaves the app.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void laterStartsOpenMainActivityAfterTheSplash() throws Exception {
        acceptEula();
        ActivityController<SplashActivity> again = AppHost.launch();
        // On a later start the splash must hand over to MainActivity directly and land on the Home
        // fragment, without the EULA.
        ActivityController<MainActivity> next = AppHost.follow(again.get(), MainActivity.class, 20000);
        assertTrue(again.get().isFinishing());
        assertTrue(next.get().getSupportFragmentManager().findFragmentByTag("Home") != null);
        // Leaving the splash and coming back within its delay opens the app once.
        ActivityController<SplashActivity> back = AppHost.launch();
        back.pause().stop().restart().resume();
        // Advancing the main looper clock by six seconds fires any delayed start the splash
        // scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Exactly one started intent is expected: the first poll returns it and the second finds
        // the queue empty, so the pause/restart cycle did not schedule a second launch.
        assertNotNull(shadowOf(back.get()).getNextStartedActivity());
        assertNull(shadowOf(back.get()).getNextStartedActivity());
    }

    @Test
    public void acceptingTheEulaShowsHomeAndIsRemembered() throws Exception {
        acceptEula();
        assertTrue(screen("Home") instanceof DashboardFragment);
        // The default passed is true, so this only passes if accepting stored the first-run flag
        // as false.
        assertFalse(main.getPreferences(0).getBoolean("CMAR first run", true));
    }

    @Test
    public void drawerRowsRouteToScreensBrowserAndDialer() throws Exception {
        acceptEula();
        drawer("Find a Doctor");
        assertTrue(screen("Find A Doctor") instanceof DoctorFragment);
        drawer("Pay My Bill");
        // Each drawer row that leaves the app is checked by the data of the next queued intent: a
        // web URL for bill pay and Facebook, a tel: URI for Call Us.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("https://www.example.org/pay", web.getDataString());
        drawer("Call Us");
        assertEquals("tel:4175550100", shadowOf(main).getNextStartedActivity().getDataString());
        drawer("Facebook");
        assertEquals("https://www.example.org/social/facebook", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
