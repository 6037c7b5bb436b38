/*
 * Checks that the symptom-content provider routes item URIs, a table URI with an id appended, to
 * the right table, and that a delete on one table leaves the others alone.
 */
package org.valdelio.cmar_android.src.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SCContentProviderTest {

    @Test
    public void itemUrisAndDeletesReachTheirOwnTable() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // No _id is given here, so the generated id is read back from the table below.
        resolver.insert(SCContract.CONTENT_URI_INDEX_ADULT, row("title", "Chest Pain", "pediatric", "0"));
        resolver.insert(SCContract.CONTENT_URI_TOPIC, row("_id", "7", "title", "Chest Pain"));
        resolver.insert(SCContract.CONTENT_URI_MORE_INFO, row("_id", "294", "title", "Introduction"));

        String indexId;
        try (Cursor index = resolver.query(SCContract.CONTENT_URI_INDEX_ADULT, null, null, null, null)) {
            index.moveToFirst();
            indexId = index.getString(index.getColumnIndex("_id"));
        }
        // Appending the row's id selects exactly that row.
        assertEquals(1, count(resolver, Uri.withAppendedPath(SCContract.CONTENT_URI_INDEX_ADULT, indexId)));
        assertEquals(1, count(resolver, Uri.withAppendedPath(SCContract.CONTENT_URI_MORE_INFO, "294")));

        resolver.delete(SCContract.CONTENT_URI_TOPIC, null, null);
        assertEquals(0, count(resolver, SCContract.CONTENT_URI_TOPIC));
        // The adult index row survives the delete of every topic.
        assertEquals(1, count(resolver, SCContract.CONTENT_URI_INDEX_ADULT));
    }

    private static int count(ContentResolver resolver, Uri uri) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Takes alternating keys and values: ("_id", "7", "title", "Chest Pain") puts _id=7 and
     * title=Chest Pain. All values are stored as strings, and an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static ContentValues row(String... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            cv.put(pairs[i], pairs[i + 1]);
        }
        return cv;
    }
}
