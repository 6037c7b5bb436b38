/*
 * Runs the symptom checker end to end as a user would. Each test accepts the app EULA, opens the
 * checker from the drawer, accepts its own EULA and then walks lists, topics, web pages and dosage
 * tables. Lists fill asynchronously, so most checks poll with AppHost.runUntil until the adapter
 * reaches an expected count, with a 10000 limit. Page content is read from what the WebView was
 * last given through either of its two load methods.
 */
package org.valdelio.cmar_android.src.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.valdelio.cmar_android.src.AppHost;
import org.valdelio.cmar_android.src.AppTestBase;
import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.fragments.DashboardFragment;
import org.valdelio.cmar_android.src.fragments.EulaFragment;
import org.valdelio.cmar_android.src.fragments.SCDashboardFragment;
import org.valdelio.cmar_android.src.fragments.SCDosageFragment;
import org.valdelio.cmar_android.src.fragments.SCImageFragment;
import org.valdelio.cmar_android.src.fragments.SCSymptomsFragment;
import org.valdelio.cmar_android.src.fragments.SCTopicFragment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.List;

/** Jobs 20 to 27: the symptom checker, run from the start as a user runs it. */
public class SymptomCheckerJobsTest extends AppTestBase {

    /**
     * The order is required: the app EULA must be accepted before the drawer works, and the
     * checker shows its own EULA before its dashboard.
     */
    private void openSymptomChecker() throws Exception {
        acceptEula();
        drawer("Symptom Checker");
        assertTrue(screen("SC EULA") instanceof EulaFragment);
        click(R.id.btnEulaAccept);
        screen("Symptom Checker");
    }

    /**
     * Narrows the generic view lookup to the sticky-header list type, so adapter and header calls
     * can be made on the result.
     */
    private StickyListHeadersListView sticky(int id) {
        return view(id);
    }

    private String page() throws Exception {
        WebView web = view(R.id.wbvwViewer);
        // Pages can arrive by either load call, so the wait ends as soon as either has been
        // recorded. The base-URL form is preferred when both exist.
        AppHost.runUntil(() -> shadowOf(web).getLastLoadData() != null || shadowOf(web).getLastLoadDataWithBaseURL() != null, 10000);
        // loadData reads its page as a data: URL, where a '#' starts the fragment and ends the page.
        return shadowOf(web).getLastLoadDataWithBaseURL() != null ? shadowOf(web).getLastLoadDataWithBaseURL().data : shadowOf(web).getLastLoadData().data.split("#")[0];
    }

    @Test
    public void theEulaOpensTheDashboardAndBackShowsOneScreen() throws Exception {
        openSymptomChecker();
        assertTrue(screen() instanceof SCDashboardFragment);
        // The checker dashboard is expected to hold seven text views inside the main content
        // frame.
        assertEquals(7, texts(view(R.id.frmMainContent)).size());
        main.onBackPressed();
        AppHost.idle();
        // After one Back the content frame must hold a single child, the app's Home dashboard,
        // with no checker screen left stacked under it.
        assertEquals(1, ((ViewGroup) view(R.id.frmMainContent)).getChildCount());
        assertTrue(screen() instanceof DashboardFragment);
    }

    @Test
    public void symptomListsSortSearchAndOpenTopics() throws Exception {
        openSymptomChecker();
        click(R.id.btnAdultSymptoms);
        SCSymptomsFragment symptoms = screen("Symptoms");
        AppHost.runUntil(() -> sticky(R.id.lstSymptomList).getAdapter().getCount() == 4, 10000);
        ((RadioGroup) view(R.id.rdogpSymptoms)).check(R.id.rdoBodyareas);
        // Chest Pain is listed under both of its body areas.
        assertEquals(5, sticky(R.id.lstSymptomList).getAdapter().getCount());
        // A term matching nothing empties the list and shows the no-results message. "heart" is
        // expected to narrow the list to 2 rows.
        search("zzz");
        AppHost.runUntil(() -> sticky(R.id.lstSymptomList).getAdapter().getCount() == 0, 10000);
        assertEquals("No results found", ((TextView) view(R.id.txtSearchResults)).getText().toString());
        search("heart");
        AppHost.runUntil(() -> sticky(R.id.lstSymptomList).getAdapter().getCount() == 2, 10000);
        // Clearing the search and returning to alphabetical order must restore all 4 symptoms.
        search("");
        ((RadioGroup) view(R.id.rdogpSymptoms)).check(R.id.rdoAlpha);
        AppHost.runUntil(() -> sticky(R.id.lstSymptomList).getAdapter().getCount() == 4, 10000);
        // Alphabetical row 3 is a special topic that opens as a web page, while row 1 opens an
        // ordinary topic screen.
        tapSticky(R.id.lstSymptomList, 3);
        screen("Special Topic");
        assertTrue(page().contains("obstetrician"));
        main.onBackPressed();
        AppHost.idle();
        tapSticky(R.id.lstSymptomList, 1);
        assertTrue(screen("Topic") instanceof SCTopicFragment);
    }

    /**
     * Finds a symptom by its title in the alphabetical list rather than by a fixed position. It
     * then waits for the title text, which is filled in after the Topic screen appears.
     */
    private void openTopic(String title) throws Exception {
        openSymptomChecker();
        click(R.id.btnAdultSymptoms);
        screen("Symptoms");
        AppHost.runUntil(() -> sticky(R.id.lstSymptomList).getAdapter().getCount() == 4, 10000);
        List<String> rows = rows(sticky(R.id.lstSymptomList).getAdapter(), view(R.id.frmMainContent));
        tapSticky(R.id.lstSymptomList, rows.indexOf(title));
        screen("Topic");
        AppHost.runUntil(() -> ((TextView) view(R.id.txtTopicTitle)).length() > 0, 10000);
    }

    @Test
    public void aTopicShowsItsDispositionsAndDials911() throws Exception {
        openTopic("Chest Pain");
        assertEquals("Chest Pain", ((TextView) view(R.id.txtTopicTitle)).getText().toString());
        click(R.id.btnTopicDispositions);
        // Chest Pain is expected to list two dispositions.
        AppHost.runUntil(() -> sticky(R.id.lstSticky).getAdapter() != null && sticky(R.id.lstSticky).getAdapter().getCount() == 2, 10000);
        StickyListHeadersListView dispositions = sticky(R.id.lstSticky);
        // A fresh row view is built from the adapter and clicked directly, so the test relies on
        // the row's own click listener. The first row dials 911, and the second starts no
        // activity.
        dispositions.getAdapter().getView(0, null, dispositions).performClick();
        assertEquals("tel:911", shadowOf(main).getNextStartedActivity().getDataString());
        dispositions.getAdapter().getView(1, null, dispositions).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aTopicOpensItsAdviceBackgroundImagesAndAlternates() throws Exception {
        openTopic("Abdominal Pain");
        click(R.id.btnTopicAdvice);
        assertTrue(page().contains("Rest and drink plenty of fluids"));
        main.onBackPressed();
        AppHost.idle();
        click(R.id.btnTopicBackground);
        assertTrue(page().contains("Most cases get better"));
        main.onBackPressed();
        AppHost.idle();
        tapRow((ListView) view(R.id.lstTopicImages), 0);
        assertTrue(screen("Image") instanceof SCImageFragment);
        // The image page refers to its picture by an android_asset file URL rather than embedding
        // it.
        assertTrue(page().contains("file:///android_asset/sc_images/burn.png"));
        main.onBackPressed();
        AppHost.idle();
        tapRow((ListView) view(R.id.lstTopicAlternates), 0);
        // Tapping an alternate replaces the current topic, so the test waits for the title to
        // change to Headache.
        AppHost.runUntil(() -> "Headache".equals(((TextView) view(R.id.txtTopicTitle)).getText().toString()), 10000);
    }

    @Test
    public void aDosageTableOpensAndStaysInItsList() throws Exception {
        openSymptomChecker();
        click(R.id.btnPediatricTables);
        SCDosageFragment dosage = screen("Dosage");
        // Two pediatric dosage tables are expected.
        AppHost.runUntil(() -> dosage.getListAdapter() != null && dosage.getListAdapter().getCount() == 2, 10000);
        tapRow(dosage.getListView(), 0);
        screen("Dosage Table");
        assertTrue(page().contains("80 mg"));
        main.onBackPressed();
        AppHost.idle();
        SCDosageFragment again = screen("Dosage");
        AppHost.runUntil(() -> again.getListAdapter() != null && again.getListAdapter().getCount() == 2, 10000);
        // After Back from a table, the Dosage screen must reload its same two-row list with
        // Acetaminophen first.
        assertEquals("Acetaminophen", rows(again.getListAdapter(), view(R.id.frmMainContent)).get(0));
    }

    @Test
    public void firstAidListsLifeThreateningTopicsFirst() throws Exception {
        openSymptomChecker();
        click(R.id.btnFirstAid);
        screen("FirstAid");
        // First aid lists 4 topics: life-threatening ones such as Burns and Choking come first,
        // under the header checked below.
        AppHost.runUntil(() -> sticky(R.id.lstSticky).getAdapter() != null && sticky(R.id.lstSticky).getAdapter().getCount() == 4, 10000);
        List<String> rows = rows(sticky(R.id.lstSticky).getAdapter(), view(R.id.frmMainContent));
        assertEquals("Burns", rows.get(0));
        assertEquals("Choking", rows.get(1));
        TextView header = (TextView) sticky(R.id.lstSticky).getAdapter().getHeaderView(0, null, sticky(R.id.lstSticky)).findViewById(R.id.txtSymptomHeader);
        assertEquals("Life-threatening issues", header.getText().toString());
        // Row 1, Choking, opens on the Image screen, whose page holds the abdominal thrusts text.
        tapSticky(R.id.lstSticky, 1);
        screen("Image");
        assertTrue(page().contains("abdominal thrusts"));
    }

    @Test
    public void parentAdviceSortsByCategoryAndOpensAPage() throws Exception {
        openSymptomChecker();
        // A page seen before must not come back in place of the advice.
        click(R.id.btnMoreInfo);
        screen("MoreInfo");
        AppHost.runUntil(() -> sticky(R.id.lstSticky).getAdapter() != null && sticky(R.id.lstSticky).getAdapter().getCount() == 8, 10000);
        tapSticky(R.id.lstSticky, 0);
        screen("Special Topic");
        // Waits for the More Info page to load, so that a page has truly been shown before Parent
        // Advice is opened.
        page();
        main.onBackPressed();
        // Two Backs are needed: one leaves the page and one leaves the More Info list, returning
        // to the checker dashboard.
        main.onBackPressed();
        AppHost.idle();
        click(R.id.btnParentAdvice);
        screen("Parent Advice");
        AppHost.runUntil(() -> sticky(R.id.lstSymptomList).getAdapter() != null && sticky(R.id.lstSymptomList).getAdapter().getCount() == 4, 10000);
        // Back from a page shows the list again.
        tapSticky(R.id.lstSymptomList, 0);
        screen("Web Fragment");
        main.onBackPressed();
        // The count is checked with no idle step, so the list must already be showing its 4 rows
        // the moment Back returns.
        assertEquals(4, sticky(R.id.lstSymptomList).getAdapter().getCount());
        ((RadioGroup) view(R.id.rdogpSymptoms)).check(R.id.rdoBodyareas);
        // Sorting by body area is expected to put Temper Tantrums first, and its page holds the
        // "Stay calm" advice.
        AppHost.runUntil(() -> rows(sticky(R.id.lstSymptomList).getAdapter(), view(R.id.frmMainContent)).get(0).equals("Temper Tantrums"), 10000);
        tapSticky(R.id.lstSymptomList, 0);
        screen("Web Fragment");
        assertTrue(page().contains("Stay calm"));
    }

    @Test
    public void moreInfoGroupsItsPagesAndOpensThem() throws Exception {
        openSymptomChecker();
        click(R.id.btnMoreInfo);
        screen("MoreInfo");
        AppHost.runUntil(() -> sticky(R.id.lstSticky).getAdapter() != null && sticky(R.id.lstSticky).getAdapter().getCount() == 8, 10000);
        List<String> rows = rows(sticky(R.id.lstSticky).getAdapter(), view(R.id.frmMainContent));
        assertEquals("Introduction", rows.get(0));
        assertEquals("Medical Author Notes", rows.get(7));
        tapSticky(R.id.lstSticky, 3);
        screen("Special Topic");
        assertTrue(page().contains("Copyright of the symptom checker"));
    }

    @Test
    public void anUnreachableServiceShowsItsMessageOnTheVisibleScreen() throws Exception {
        openSymptomChecker();
        click(R.id.btnAdultSymptoms);
        screen("Symptoms");
        AppHost.runUntil(() -> sticky(R.id.lstSymptomList).getAdapter().getCount() == 4, 10000);
        // The error is raised by hand on the Symptoms screen and must show in that screen's own
        // results text view with the service-unavailable message.
        main.showErrorMessage(main.getString(R.string.symptoms_general), true);
        assertEquals(View.VISIBLE, view(R.id.txtSearchResults).getVisibility());
        assertEquals("The service is not available now. Please try again later.", ((TextView) view(R.id.txtSearchResults)).getText().toString());

        main.onBackPressed();
        AppHost.idle();
        click(R.id.btnAdultTables);
        SCDosageFragment dosage = screen("Dosage");
        AppHost.runUntil(() -> dosage.getListAdapter() != null && dosage.getListAdapter().getCount() == 2, 10000);
        tapRow(dosage.getListView(), 0);
        screen("Dosage Table");
        page();
        // On the dosage table screen the results text view stays hidden until an error is raised
        // there. The next call must make it visible on this screen rather than on the earlier one.
        assertEquals(View.GONE, view(R.id.txtSearchResults).getVisibility());
        main.showErrorMessage(main.getString(R.string.dosage_tables), true);
        assertEquals(View.VISIBLE, view(R.id.txtSearchResults).getVisibility());
    }
}
