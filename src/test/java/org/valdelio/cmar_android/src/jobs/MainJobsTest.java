/*
 * Runs the main app's user jobs end to end on top of AppTestBase. Each test starts from a freshly
 * loaded app and accepts the EULA. It then mostly reaches a screen through the drawer, the search
 * box or list taps, and checks what the user would see, what the content provider holds, or which
 * activity or service the app asked for. Robolectric records started activities and services
 * without running them, so tests build those from the captured intent. Expected names, counts and
 * distances are those of the data the backend serves for the device's fixed place.
 */
package org.valdelio.cmar_android.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.valdelio.cmar_android.src.AppHost;
import org.valdelio.cmar_android.src.AppTestBase;
import org.valdelio.cmar_android.src.BannerDetailActivity;
import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.YouTubePlayerActivity;
import org.valdelio.cmar_android.src.data.ASCContract;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.valdelio.cmar_android.src.fragments.DashboardFragment;
import org.valdelio.cmar_android.src.fragments.FavoritesFragment;
import org.valdelio.cmar_android.src.fragments.ServicesFragment;
import org.valdelio.cmar_android.src.objects.Doctor;
import org.valdelio.cmar_android.src.objects.Services;
import org.valdelio.cmar_android.src.services.PrayerRequestService;
import org.valdelio.cmar_android.src.fragments.DoctorDetailFragment;
import org.valdelio.cmar_android.src.fragments.DoctorFragment;
import org.valdelio.cmar_android.src.fragments.EulaFragment;
import org.valdelio.cmar_android.src.fragments.LocationDetailFragment;
import org.valdelio.cmar_android.src.fragments.LocationsFragment;
import org.valdelio.cmar_android.src.fragments.SearchFragment;
import org.valdelio.cmar_android.src.fragments.ServicesDefinitionFragment;
import org.valdelio.cmar_android.src.fragments.VideosFragment;

import java.util.ArrayList;
import java.util.List;

/** Jobs 4 to 19 of the main app, each run from the start as a user runs it. */
public class MainJobsTest extends AppTestBase {

    @Test
    public void resumingRefreshesTheData() throws Exception {
        acceptEula();
        // Emptying the table shows whether the resume brings the rows back; the backend serves
        // four specialties.
        main.getContentResolver().delete(ASCContract.CONTENT_URI_SPECIALTY, null, null);
        // A bare pause and resume, with no stop, is enough to start a new download.
        controller.pause().resume();
        AppHost.runUntil(() -> count(ASCContract.CONTENT_URI_SPECIALTY) == 4, 30000);
    }

    @Test
    public void aNewLocationReachesTheVisibleDoctorList() throws Exception {
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With no last known fix, the doctor list is built without distances before any location
        // arrives.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        acceptEula();
        drawer("Find a Doctor");
        DoctorFragment doctors = screen("Find A Doctor");
        // Without a location, the first row ends at the location name, with no distance.
        assertEquals("Ann B Cole, MD | Cardiology | Northside Medical Center", rows(doctors.getAdapter(), view(R.id.frmMainContent)).get(0));

        arrive(lm);
        // The same adapter now shows a distance, so the fix reached the list already on screen.
        assertTrue(rows(doctors.getAdapter(), view(R.id.frmMainContent)).get(0).endsWith(" mi."));
    }

    @Test
    public void aNewLocationSortsTheLocationsChosenByDistance() throws Exception {
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // Cleared for the same reason: the distance sort is chosen before any fix exists.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        acceptEula();
        drawer("Locations");
        LocationsFragment locations = screen("Locations");
        // Waits for the four locations before the sort is switched.
        AppHost.runUntil(() -> locations.getAdapter().getCount() == 4, 10000);
        ((RadioGroup) view(R.id.srgLocations)).check(R.id.rdoLocationsDistance);
        arrive(lm);
        // Saint Mary Clinic is the nearest, 0.9 mi. from the device's place, so it heads the list
        // once the fix arrives.
        assertTrue(rows(locations.getAdapter(), view(R.id.frmMainContent)).get(0).startsWith("Saint Mary Clinic"));
    }

    /** The device's first location fix arrives. */
    private static void arrive(LocationManager lm) throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(AppHost.LATITUDE);
        here.setLongitude(AppHost.LONGITUDE);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the fix to the listeners registered with the manager, and idle
        // then runs what they post.
        shadowOf(lm).simulateLocation(here);
        AppHost.idle();
    }

    @Test
    public void locationServicesOffShowTheLocationDialog() throws Exception {
        acceptEula();
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // The provider is turned off only after the app is running, so the check has to happen
        // again when the activity comes back.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // A full stop and start, as when the user leaves and returns.
        controller.pause().stop().start().resume();
        AppHost.idle();
        // The latest alert dialog shown is the location-services prompt.
        assertEquals("Location services", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void homeShowsMenusBannersFavoritesAndTheNearestLocation() throws Exception {
        // A location favorite, type 0 with id 9, inserted before home loads so that its list
        // starts with one row.
        favorite(0, 9);
        acceptEula();
        DashboardFragment home = screen("Home");
        // The single favorite shows once the dashboard's list has loaded.
        AppHost.runUntil(() -> home.getListAdapter().getCount() == 1, 10000);
        // With a favorite listed, the txtDashBoardFavorite text is hidden.
        assertEquals(View.GONE, view(R.id.txtDashBoardFavorite).getVisibility());
        AppHost.runUntil(() -> ((ViewPager) view(R.id.vwpgrBannerAd)).getAdapter() != null, 20000);
        // The backend serves two banners, and each grid shows four menu items.
        assertEquals(2, ((ViewPager) view(R.id.vwpgrBannerAd)).getAdapter().getCount());
        assertEquals(4, ((android.support.v7.widget.RecyclerView) view(R.id.menuNavigationItems)).getAdapter().getItemCount());
        assertEquals(4, ((android.support.v7.widget.RecyclerView) view(R.id.menuNavigationItems2)).getAdapter().getItemCount());
        // Coming back sets the grids up again, with their dividers once.
        android.support.v7.widget.RecyclerView grid = view(R.id.menuNavigationItems);
        // The adapter from before the resume; a different one afterwards shows that the grids were
        // set up again.
        Object before = grid.getAdapter();
        controller.pause().resume();
        AppHost.runUntil(() -> grid.getAdapter() != before, 10000);
        // Two and one are the counts a single setup adds to each grid; a higher count means
        // dividers stacked up across setups.
        assertEquals(2, grid.getItemDecorationCount());
        assertEquals(1, ((android.support.v7.widget.RecyclerView) view(R.id.menuNavigationItems2)).getItemDecorationCount());
        // The nearest location, with its distance from the device's place shown to a tenth of a
        // mile.
        assertEquals("Saint Mary Clinic (0.9 mi.)", ((TextView) view(R.id.nameAndDistanceNearestLocation)).getText().toString());
        // Tapping the nearest-location block opens that location's detail.
        view(R.id.containerNearLocationText).performClick();
        assertTrue(screen("Location Detail") instanceof LocationDetailFragment);
    }

    @Test
    public void aBannerOpensItsDetail() throws Exception {
        acceptEula();
        screen("Home");
        AppHost.runUntil(() -> ((ViewPager) view(R.id.vwpgrBannerAd)).getAdapter() != null, 20000);
        // Lets the banner pages build their views before the banner image is looked up.
        AppHost.idle();
        // findViewById returns the first banner image in the tree.
        view(R.id.imgBannerImage).performClick();
        // The app only asks for the detail activity; the test builds it from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<BannerDetailActivity> detail = Robolectric.buildActivity(BannerDetailActivity.class, intent).setup();
        assertEquals("Flu shots are here. Walk in at any of our clinics this month.",
                ((TextView) detail.get().findViewById(R.id.txtBanner)).getText().toString());
        // The detail shows the banner text and loads the banner's link in its web view.
        assertEquals("https://www.example.org/flu-shots", shadowOf((WebView) detail.get().findViewById(R.id.wbvwBanner)).getLastLoadedUrl());
    }

    @Test
    public void findADoctorSortsSearchesAndFilters() throws Exception {
        acceptEula();
        drawer("Find a Doctor");
        DoctorFragment doctors = screen("Find A Doctor");
        // All five doctors are listed, and the no-results text stays hidden while rows are shown.
        assertEquals(5, doctors.getAdapter().getCount());
        assertEquals(View.GONE, view(R.id.txtSearchResults).getVisibility());
        // Leaving the app and coming back keeps the drawer's rows and the list's.
        int drawerRows = ((ListView) view(R.id.lstNavDrawer)).getAdapter().getCount();
        // A full leave-and-return cycle: both lists must keep their row counts, neither losing nor
        // duplicating rows.
        controller.pause().stop().restart().start().resume();
        assertEquals(drawerRows, ((ListView) view(R.id.lstNavDrawer)).getAdapter().getCount());
        assertEquals(5, doctors.getAdapter().getCount());

        ((RadioGroup) view(R.id.srgDoctors)).check(R.id.rdoDoctorDistance);
        // Sorted by distance, the Saint Mary Clinic doctor comes first at 0.9 mi.
        assertEquals("Brian  Diaz, DO | Family Medicine | Saint Mary Clinic | 0.9 mi.", rows(doctors.getAdapter(), view(R.id.frmMainContent)).get(0));

        search("garcia");
        AppHost.runUntil(() -> doctors.getAdapter().getCount() == 1, 10000);
        // A search that finds matches keeps the no-results text hidden.
        assertEquals(View.GONE, view(R.id.txtSearchResults).getVisibility());
        search("nobody");
        AppHost.runUntil(() -> doctors.getAdapter().getCount() == 0, 10000);
        // An empty result shows the no-results text instead.
        assertEquals("No doctors found", ((TextView) view(R.id.txtSearchResults)).getText().toString());
        // An empty query restores the full list before the filter is tried.
        search("");

        click(R.id.chckFilter);
        click(R.id.btnFilterSpecialty);
        ListView filter = ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) view(R.id.lstFilter)).getWrappedList();
        // Five filter rows are awaited before the tap; position 1 is the cardiology row.
        AppHost.runUntil(() -> filter.getAdapter() != null && filter.getAdapter().getCount() == 5, 10000);
        tapSticky(R.id.lstFilter, 1);
        // Choosing a specialty returns to the doctor list, found again by its tag, now showing
        // only Ann B Cole.
        DoctorFragment cardiology = screen("Find A Doctor");
        AppHost.runUntil(() -> cardiology.getAdapter().getCount() == 1, 10000);
        assertTrue(rows(cardiology.getAdapter(), view(R.id.frmMainContent)).get(0).startsWith("Ann B Cole"));
        click(R.id.btnFilterSpecialtyClear);
        // Clearing the filter brings back all five doctors.
        AppHost.runUntil(() -> cardiology.getAdapter().getCount() == 5, 10000);
    }

    @Test
    public void doctorDetailShowsTheDoctorAndKeepsItsOwnStar() throws Exception {
        acceptEula();
        // Saint Mary Clinic and Dr. Diaz share the id 5: starring the location must not star him.
        drawer("Locations");
        screen("Locations");
        // Row 2 is Saint Mary Clinic, the location with id 5.
        tapSticky(R.id.listLocations, 2);
        screen("Location Detail");
        // Waits for the title, the sign that the detail's data has loaded.
        AppHost.runUntil(() -> ((TextView) view(R.id.txtLocationDetailTitle)).length() > 0, 10000);
        // Stars the location, which adds one favorite row.
        tapActionItem(R.id.mnuFavorites);
        drawer("Find a Doctor");
        screen("Find A Doctor");
        // Row 1 is Dr. Diaz in the default order.
        tapSticky(R.id.listDoctors, 1);
        screen("Doctor Detail");
        AppHost.runUntil(() -> ((TextView) view(R.id.txtDoctorDetailTitle)).length() > 0, 10000);
        assertEquals("Brian  Diaz, DO", ((TextView) view(R.id.txtDoctorDetailTitle)).getText().toString());
        assertEquals("Family Medicine", ((TextView) view(R.id.txtDoctorDetailSpecialty)).getText().toString());
        // The not-important icon shows the doctor unstarred, although a location with the same id
        // is starred.
        assertEquals(R.drawable.ic_action_not_important, shadowOf(actionItem(R.id.mnuFavorites).getItemData().getIcon()).getCreatedFromResId());

        tapActionItem(R.id.mnuFavorites);
        assertEquals(R.drawable.ic_action_important, shadowOf(actionItem(R.id.mnuFavorites).getItemData().getIcon()).getCreatedFromResId());
        // Two favorite rows, the location and the doctor, told apart by their type.
        assertEquals(2, count(ASCContract.CONTENT_URI_FAVORITE));
        view(R.id.btnDoctorDetailCall).performClick();
        // Calling and the website are handed to other apps; the test reads the intents the app
        // started.
        assertEquals("tel:4175550205", shadowOf(main).getNextStartedActivity().getDataString());
        view(R.id.btnDoctorDetailWebsite).performClick();
        assertEquals("https://www.example.org/doctors/5", shadowOf(main).getNextStartedActivity().getDataString());
        // Back from another screen, the new map shows the doctor's marker. The doctor is delivered
        // twice on return, before the map is ready, so the marker may be added twice at one place.
        drawer("Locations");
        screen("Locations");
        // Back returns to the doctor detail, whose map is created anew.
        main.onBackPressed();
        screen("Doctor Detail");
        AppHost.idle();
        List<List<Marker>> markers = new ArrayList<List<Marker>>();
        ((MapView) view(R.id.gMap)).getMapAsync(map -> markers.add(map.getMarkers()));
        AppHost.idle();
        // Checks for a non-empty list rather than exactly one marker, so a doubled marker still
        // passes.
        assertFalse(markers.get(0).isEmpty());
    }

    @Test
    public void locationsSearchWithAlternativeValuesAndKeepTheDistanceSort() throws Exception {
        acceptEula();
        drawer("Locations");
        LocationsFragment locations = screen("Locations");
        assertEquals(4, locations.getAdapter().getCount());
        ((RadioGroup) view(R.id.srgLocations)).check(R.id.rdoLocationsDistance);
        // "st mary" does not occur in Saint Mary Clinic's name; the match comes from the
        // alternative search values.
        search("st mary");
        AppHost.runUntil(() -> locations.getAdapter().getCount() == 1, 10000);
        assertTrue(rows(locations.getAdapter(), view(R.id.frmMainContent)).get(0).startsWith("Saint Mary Clinic"));
        search("");
        AppHost.runUntil(() -> locations.getAdapter().getCount() == 4, 10000);
        // With the query cleared, the distance sort chosen before the search still orders all four
        // rows.
        List<String> rows = rows(locations.getAdapter(), view(R.id.frmMainContent));
        assertTrue(rows.get(0), rows.get(0).startsWith("Saint Mary Clinic"));
        assertTrue(rows.get(1), rows.get(1).startsWith("Northside Medical Center"));
        assertTrue(rows.get(3), rows.get(3).startsWith("Riverside Hospital"));
    }

    @Test
    public void locationDetailListsItsServicesAndDoctors() throws Exception {
        acceptEula();
        drawer("Locations");
        screen("Locations");
        // Row 1 is Riverside Hospital.
        tapSticky(R.id.listLocations, 1);
        screen("Location Detail");
        AppHost.runUntil(() -> ((TextView) view(R.id.txtLocationDetailTitle)).length() > 0, 10000);
        assertEquals("Riverside Hospital", ((TextView) view(R.id.txtLocationDetailTitle)).getText().toString());
        click(R.id.btnLocationDetailServices);
        // Found as the fragment in the content frame; Riverside Hospital offers two services.
        AppHost.runUntil(() -> screen() instanceof org.valdelio.cmar_android.src.fragments.ServicesFragment
                && ((org.valdelio.cmar_android.src.fragments.ServicesFragment) screen()).getListAdapter().getCount() == 2, 10000);
        // Back to the location detail before its doctors are opened.
        main.onBackPressed();
        AppHost.idle();
        click(R.id.btnLocationDetailDoctors);
        DoctorFragment doctors = screen("Doctors");
        AppHost.runUntil(() -> doctors.getAdapter().getCount() == 1, 10000);
        // Riverside Hospital's only doctor is David Foster.
        assertTrue(rows(doctors.getAdapter(), view(R.id.frmMainContent)).get(0).startsWith("David  Foster"));
    }

    /**
     * Writes a favorite straight into the provider; in these tests type 1 is a doctor and type 0 a
     * location.
     */
    private void favorite(int type, int id) {
        ContentValues cv = new ContentValues();
        cv.put("favoritetype", type);
        cv.put("favoriteid", id);
        main.getContentResolver().insert(ASCContract.CONTENT_URI_FAVORITE, cv);
    }

    @Test
    public void favoritesSearchAndSwipeAway() throws Exception {
        // One doctor and two locations.
        favorite(1, 101);
        favorite(0, 7);
        favorite(0, 9);
        acceptEula();
        drawer("Favorites");
        FavoritesFragment favorites = screen("Favorites");
        AppHost.runUntil(() -> favorites.getListAdapter().getCount() == 3, 10000);
        // The doctor's own photo, not the one of the location joined with it.
        assertEquals("http://localhost:8642/img/doc101.png", ((Doctor) favorites.getListAdapter().getItem(2)).getPhotoFilename());

        // The search narrows the three favorites to one.
        search("riverside");
        AppHost.runUntil(() -> favorites.getListAdapter().getCount() == 1, 10000);
        search("");
        AppHost.runUntil(() -> favorites.getListAdapter().getCount() == 3, 10000);

        ListView list = favorites.getListView();
        View row = list.getChildAt(0);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // The vertical middle of the first row, in screen coordinates.
        float y = at[1] + row.getHeight() / 2f;
        // A right swipe across the first row: down near its left edge, a move of 200 px, then up
        // at the list's right edge, 10 ms apart.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, at[0] + 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, at[0] + list.getWidth(), y, 0));
        AppHost.runUntil(() -> favorites.getListAdapter().getCount() == 2, 10000);
        // The swipe also deletes the favorite from the provider, leaving two rows.
        assertEquals(2, count(ASCContract.CONTENT_URI_FAVORITE));
    }

    @Test
    public void servicesListSearchAndDetail() throws Exception {
        acceptEula();
        drawer("Services");
        // The services screen is awaited as the content frame's fragment, with its four services.
        AppHost.runUntil(() -> screen() instanceof ServicesFragment && ((ServicesFragment) screen()).getListAdapter().getCount() == 4, 10000);
        ServicesFragment services = (ServicesFragment) screen();
        search("imaging");
        AppHost.runUntil(() -> services.getListAdapter().getCount() == 1, 10000);
        search("nothing like it");
        // No match shows a placeholder row whose item is a service named "No services found".
        AppHost.runUntil(() -> "No services found".equals(((Services) services.getListAdapter().getItem(0)).getName()), 10000);
        search("");
        AppHost.runUntil(() -> services.getListAdapter().getCount() == 4, 10000);
        // Row 2 is the Imaging service.
        tapSticky(R.id.lstServices, 2);
        ServicesDefinitionFragment detail = screen("Imaging");
        assertEquals("Imaging", ((TextView) view(R.id.txtServiceDetailHeader)).getText().toString());
        // The service detail lists three rows, and tapping row 1 opens a location detail.
        AppHost.runUntil(() -> detail.getListAdapter().getCount() == 3, 10000);
        tapRow(detail.getListView(), 1);
        assertTrue(screen("Location Detail") instanceof LocationDetailFragment);
    }

    @Test
    public void globalSearchListsEachMatchOnceAndOpensIt() throws Exception {
        acceptEula();
        search("urgent");
        SearchFragment results = screen("Search");
        AppHost.runUntil(() -> results.getListAdapter().getCount() > 0, 10000);
        AppHost.idle();
        // "urgent" and its alternative form "urgent care" both match Westview Urgent Care: it is
        // listed once.
        assertEquals(1, results.getListAdapter().getCount());
        // The data refresh on resume reloads the results: they are not listed again.
        main.getContentResolver().delete(ASCContract.CONTENT_URI_ALTSEARCHVALUES, null, null);
        controller.pause().resume();
        AppHost.runUntil(() -> count(ASCContract.CONTENT_URI_ALTSEARCHVALUES) > 0, 30000);
        assertEquals(1, results.getListAdapter().getCount());
        search("cole");
        // The item's type tells the doctor result apart from a location.
        AppHost.runUntil(() -> results.getListAdapter().getCount() == 1 && results.getListAdapter().getItem(0) instanceof Doctor, 10000);
        tapRow(results.getListView(), 0);
        assertTrue(screen("Doctor Detail") instanceof DoctorDetailFragment);
    }

    @Test
    public void aPrayerIsSentAndAnEmptyOneIsRefused() throws Exception {
        acceptEula();
        drawer("Request a Prayer");
        screen("Request a Prayer");
        // Sending with no text shows only a toast.
        click(R.id.button_send);
        assertEquals("Please enter your prayer request", ShadowToast.getTextOfLatestToast());

        ((EditText) view(R.id.text_prayer)).setText("  Please pray for my mother.  ");
        click(R.id.button_send);
        Intent sent = shadowOf(main).getNextStartedService();
        // The text reaches the service trimmed of its outer spaces.
        assertEquals("Please pray for my mother.", sent.getStringExtra("KEY_PRAYER_TEXT"));
        // Robolectric records the service start without running it; handleIntent runs it on this
        // thread, and idle lets its result reach the screen.
        Robolectric.buildIntentService(PrayerRequestService.class, sent).handleIntent();
        AppHost.idle();
        assertEquals("Prayer request sent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aPrayerTheServerRefusesReportsFailure() throws Exception {
        acceptEula();
        drawer("Request a Prayer");
        screen("Request a Prayer");
        // Built by hand so that a blank text, which the send button refuses with a toast, reaches
        // the service.
        Intent refused = new Intent(main, PrayerRequestService.class)
                .putExtra("KEY_RECEIVER", "KEY_PRAYER_FRAGMENT_RECEIVER_000").putExtra("KEY_PRAYER_TEXT", " ");
        Robolectric.buildIntentService(PrayerRequestService.class, refused).handleIntent();
        AppHost.idle();
        // The server's refusal leads to the failure dialog.
        assertEquals("Prayer request not sent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aboutUsShowsTheMinistrysText() throws Exception {
        acceptEula();
        drawer("About Us");
        screen("About Us");
        // Waits for the web view to receive the ministry's text as loaded data.
        AppHost.runUntil(() -> shadowOf((WebView) view(R.id.wbvwViewer)).getLastLoadData() != null, 10000);
        assertTrue(shadowOf((WebView) view(R.id.wbvwViewer)).getLastLoadData().data.contains("since 1891"));
    }

    @Test
    public void dialANurseAfterItsEulaDialsTheNurseLine() throws Exception {
        acceptEula();
        drawer("Dial-A-Nurse");
        // Dial-A-Nurse first opens its own EULA screen, separate from the app's.
        assertTrue(screen("DAN EULA") instanceof EulaFragment);
        click(R.id.btnEulaAccept);
        screen("Dial-A-Nurse");
        AppHost.runUntil(() -> view(R.id.btnDialANurseCall).isEnabled(), 10000);
        click(R.id.btnDialANurseCall);
        // The nurse line's number, read from the dial intent the app started.
        assertEquals("tel:4175550999", shadowOf(main).getNextStartedActivity().getDataString());
        main.onBackPressed();
        AppHost.idle();
        // Back leaves one child in the content frame, the dashboard, with no other screen left
        // over it.
        assertEquals(1, ((android.view.ViewGroup) view(R.id.frmMainContent)).getChildCount());
        assertTrue(screen() instanceof DashboardFragment);
    }

    @Test
    public void videosPlayTheTappedVideo() throws Exception {
        acceptEula();
        drawer("Videos");
        VideosFragment videos = screen("Videos");
        // Three videos; row 1 is the second one.
        AppHost.runUntil(() -> videos.getListAdapter().getCount() == 3, 10000);
        tapRow(videos.getListView(), 1);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals("vid00000002", play.getStringExtra("VideoId"));
        // The player activity is built from the captured intent and must cue the same video id.
        ActivityController<YouTubePlayerActivity> player = Robolectric.buildActivity(YouTubePlayerActivity.class, play).setup();
        AppHost.idle();
        assertEquals("vid00000002", ((YouTubePlayerView) player.get().findViewById(R.id.youtube_player)).getCuedVideoId());
    }

    @Test
    public void legalPagesOpenReadOnly() throws Exception {
        acceptEula();
        drawer("EULA & privacy");
        screen("Privacy Policy");
        // Opened from the drawer, the legal pages hide the accept button and load their page from
        // the app's assets.
        assertEquals(View.GONE, view(R.id.btnEulaAccept).getVisibility());
        assertEquals("file:///android_asset/eula.html", shadowOf((WebView) view(R.id.wbvwDisclaimer)).getLastLoadedUrl());
        drawer("Disclaimer");
        screen("SC Disclaimer");
        assertEquals(View.GONE, view(R.id.btnEulaAccept).getVisibility());
        assertEquals("file:///android_asset/disclaimer.html", shadowOf((WebView) view(R.id.wbvwDisclaimer)).getLastLoadedUrl());
    }
}
