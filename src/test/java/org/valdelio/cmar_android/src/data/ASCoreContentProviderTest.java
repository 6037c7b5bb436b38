/*
 * Checks that the favorites query applies a selection passed by its caller, instead of returning
 * every favorite.
 */
package org.valdelio.cmar_android.src.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ASCoreContentProviderTest {

    /**
     * Both favorites have type 0 and point at the two locations inserted above.
     */
    @Test
    public void favoritesSearchKeepsTheCallersSelection() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.bulkInsert(ASCContract.CONTENT_URI_LOCATION, new ContentValues[]{location(1, "North Clinic"), location(2, "South Hospital")});
        resolver.insert(ASCContract.CONTENT_URI_FAVORITE, favorite(0, 1));
        resolver.insert(ASCContract.CONTENT_URI_FAVORITE, favorite(0, 2));

        try (Cursor all = resolver.query(ASCContract.CONTENT_URI_FAVORITE, null, null, null, null)) {
            assertEquals(2, all.getCount());
        }
        // The selection names columns through the aliases D and L, so the provider's favorites
        // query must expose doctors and locations under those aliases; each of the three
        // placeholders takes "%South%".
        try (Cursor found = resolver.query(ASCContract.CONTENT_URI_FAVORITE, null,
                "D.firstname LIKE ? or D.lastname LIKE ? or L.name LIKE ?", new String[]{"%South%", "%South%", "%South%"}, null)) {
            // Only South Hospital's name contains South, so one of the two favorites is left.
            assertEquals(1, found.getCount());
        }
    }

    private static ContentValues location(int id, String name) {
        ContentValues cv = new ContentValues();
        cv.put("_id", id);
        cv.put("name", name);
        return cv;
    }

    private static ContentValues favorite(int type, int id) {
        ContentValues cv = new ContentValues();
        cv.put("favoritetype", type);
        cv.put("favoriteid", id);
        return cv;
    }
}
