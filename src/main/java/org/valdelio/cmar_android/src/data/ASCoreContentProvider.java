/*
 * Serves the app's SQLite tables through the ContentProvider interface. It uses the shared matcher
 * from ASCContract to turn each URI into a DatabaseSchema code, and from that code into a table or
 * join, a projection, a filter and a sort order. query, bulkInsert, insert and delete each call
 * openDatabase before touching db; the first call opens the writable database and keeps it for the
 * rest. query builds its statement with SQLiteQueryBuilder and registers the URI for change
 * notifications. The writes use replace, so a row whose key conflicts with an existing row takes
 * its place.
 */
package org.valdelio.cmar_android.src.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.google.common.collect.ObjectArrays;

public class ASCoreContentProvider extends ContentProvider {
    /**
     * Set in onCreate, which the platform runs before any other provider call. openDatabase reads
     * it to obtain the database.
     */
    private DatabaseUtil databaseUtil;
    /**
     * Null until the first openDatabase call, then reused by every later call.
     */
    private SQLiteDatabase db;

    /**
     * ASCContract registers each URI under the DatabaseSchema code that the switches here name.
     */
    private static UriMatcher uriMatcher = ASCContract.getUriMatcher();

    public ASCoreContentProvider() {

    }


    @Override
    public boolean onCreate() {

        // Creates a new helper object. Note that the database itself isn't opened until
        // something tries to access it, and it's only created if it doesn't already exist.
        databaseUtil = new DatabaseUtil(getContext());

        return true;
    }

    /**
     * Each case sets the table or join, and some also replace the caller's projection, selection
     * arguments or sort order. Fixed row filters are added with appendWhere, which
     * SQLiteQueryBuilder combines with the caller's selection using AND.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        openDatabase();

        String groupBy = null;
        String having = null;

        switch (uriMatcher.match(uri)) {

            case DatabaseSchema.DoctorTable.DOCTOR: {

                queryBuilder.setTables(DatabaseSchema.DoctorTable.DOCTOR_LOCATION_LEFT_JOIN);

                // The caller's projection and sort order are kept when given; only missing ones
                // get the defaults. The default order is last name, then first name, middle
                // initial and title, each compared case-insensitively.
                if (projection == null) projection = DatabaseSchema.DoctorTable.DOCTOR_LOCATION_SELECTION;

                if (sortOrder == null || sortOrder.isEmpty()) {
                    sortOrder = "lastname COLLATE NOCASE ASC, firstname COLLATE NOCASE ASC,middleinital COLLATE NOCASE ASC,title COLLATE NOCASE ASC";
                }
                break;
            }

            case DatabaseSchema.DoctorTable.DOCTOR_ITEM: {

                queryBuilder.setTables(DatabaseSchema.DoctorTable.DOCTOR_LOCATION_FAVORITES_LEFT_JOIN);

                // The projection is always replaced, so columns passed by a caller are ignored for
                // a single doctor.
                projection = DatabaseSchema.DoctorTable.DOCTOR_LOCATION_FAVORITES_SELECTION;

                String itemId = uri.getLastPathSegment();
                // The id is qualified with the D. alias used inside the join string. The segment
                // is always digits because the pattern ends in "#".
                queryBuilder.appendWhere("D." + DatabaseSchema.DoctorTable.COLUMN_ID + "=" + itemId);

                break;
            }

            case DatabaseSchema.DoctorTable.DOCTOR_BY_LOCATION: {

                queryBuilder.setTables(DatabaseSchema.DoctorTable.DOCTOR_LOCATION_LEFT_JOIN);

                projection = DatabaseSchema.DoctorTable.DOCTOR_LOCATION_SELECTION;

                String locationId = uri.getLastPathSegment();
                // Here the last segment is a location id. For example, doctor/location/7 keeps
                // only rows whose location-id column equals 7.
                queryBuilder.appendWhere(DatabaseSchema.DoctorTable.COLUMN_LOCATION_ID + "=" + locationId);

                // Unlike DOCTOR, this sort order overrides whatever the caller passed.
                sortOrder = "lastname COLLATE NOCASE ASC, firstname COLLATE NOCASE ASC,middleinital COLLATE NOCASE ASC,title COLLATE NOCASE ASC";

                break;
            }

            case DatabaseSchema.MinistryTable.MINISTRY:

                // No projection, filter or sort is set, so the caller's arguments reach the query
                // unchanged.
                queryBuilder.setTables(DatabaseSchema.MinistryTable.TABLE_NAME);
                break;

            case DatabaseSchema.LocationTable.LOCATION: {

                queryBuilder.setTables(DatabaseSchema.LocationTable.TABLE_NAME);

                // This ordering by name replaces any sort order the caller gave.
                sortOrder = "name COLLATE NOCASE ASC";
                break;
            }

            case DatabaseSchema.LocationTable.LOCATION_ITEM: {

                queryBuilder.setTables(DatabaseSchema.LocationTable.LOCATION_FAVORITE_JOIN);

                projection = DatabaseSchema.LocationTable.LOCATION_FAVORITE_SELECTION;

                String itemId = uri.getLastPathSegment();
                // As for doctors, the id is qualified with the L. alias used in the join string.
                queryBuilder.appendWhere("L." + DatabaseSchema.LocationTable.COLUMN_ID + "=" + itemId);

                break;
            }

            case DatabaseSchema.ServicesTable.SERVICE:

                queryBuilder.setTables(DatabaseSchema.ServicesTable.TABLE_NAME);
                sortOrder = "name COLLATE NOCASE ASC";

                break;


            case DatabaseSchema.ServiceLocationsRelation.SERVICE_BY_LOCATION: {

                queryBuilder.setTables(DatabaseSchema.ServiceLocationsRelation.SERVICE_BY_LOCATION_JOIN);

                // Lists the services at one location. For example, serloc/location/3 keeps rows
                // with location id 3, applies the GROUP BY from DatabaseSchema to the joined rows,
                // and sorts by service name.
                projection = DatabaseSchema.ServiceLocationsRelation.SERVICE_BY_LOCATION_SELECTION;

                String locationId = uri.getLastPathSegment();
                queryBuilder.appendWhere(DatabaseSchema.ServiceLocationsRelation.COLUMN_LOCATION_ID + "=" + locationId);

                groupBy = DatabaseSchema.ServiceLocationsRelation.SERVICE_BY_LOCATION_GROUPBY;

                sortOrder = "S.name COLLATE NOCASE ASC";
                break;
            }

            case DatabaseSchema.ServiceLocationsRelation.SERVICE_LOCATION_ITEM: {

                queryBuilder.setTables(DatabaseSchema.ServiceLocationsRelation.SERVICE_LOCATION_JOIN);

                // The number after serloc/ is a service id. The relation is filtered to that
                // service, grouped with DatabaseSchema's GROUP BY, and sorted by location name.
                projection = DatabaseSchema.ServiceLocationsRelation.SERVICE_LOCATION_SELECTION;

                String serviceId = uri.getLastPathSegment();
                queryBuilder.appendWhere(DatabaseSchema.ServiceLocationsRelation.COLUMN_SERVICES_ID + "=" + serviceId);

                groupBy = DatabaseSchema.ServiceLocationsRelation.SERVICE_LOCATION_GROUPBY;

                sortOrder = "L.name COLLATE NOCASE ASC";
                break;
            }

            case DatabaseSchema.FavoritesTable.FAVORITE: {

                queryBuilder.setTables(DatabaseSchema.FavoritesTable.FAVORITE_DOCTOR_LOCATION_LEFT_JOIN);

                projection = DatabaseSchema.FavoritesTable.FAVORITE_DOCTOR_LOCATION_SELECTION;

                // _id DESC puts the favorite with the highest id first.
                sortOrder = "_id DESC";

                // The caller's selection and arguments are kept behind this condition.
                // FAVORITE_DOCTOR_SELECTION_ARG must hold two values, one for each placeholder.
                selection = "(" + DatabaseSchema.FavoritesTable.FAVORITE_DOCTOR_SELECTION + ")" + (selection == null || selection.isEmpty() ? "" : " and (" + selection + ")");
                // The fixed arguments go first because "?" placeholders bind by position and the
                // fixed clause comes first. For example, caller selection "a = ?" with args {x}
                // becomes "(fixed) and (a = ?)" with args {fixed1, fixed2, x}. A null caller array
                // becomes an empty one so concat always gets two arrays.
                selectionArgs = ObjectArrays.concat(DatabaseSchema.FavoritesTable.FAVORITE_DOCTOR_SELECTION_ARG, selectionArgs == null ? new String[0] : selectionArgs, String.class);

                break;
            }

            case DatabaseSchema.FavoritesTable.FAVORITE_ITEM: {

                queryBuilder.setTables(DatabaseSchema.FavoritesTable.TABLE_NAME);

                String itemId = uri.getLastPathSegment();
                // No alias is needed because this case reads the favorites table alone.
                queryBuilder.appendWhere(DatabaseSchema.FavoritesTable.COLUMN_ID + "=" + itemId);

                break;
            }

            case DatabaseSchema.BannerTable.BANNER: {

                queryBuilder.setTables(DatabaseSchema.BannerTable.TABLE_NAME);
                // Only active banners are returned, whatever the caller selects. Sorting by
                // priority ascending replaces the caller's sort order.
                queryBuilder.appendWhere("isactive=1");

                sortOrder = "priority ASC";

                break;
            }

            case DatabaseSchema.VideosTable.VIDEO: {

                // Videos and alternate search values pass the caller's projection, selection and
                // sort order through as given.
                queryBuilder.setTables(DatabaseSchema.VideosTable.TABLE_NAME);

                break;
            }

            case DatabaseSchema.SpecialtyTable.SPECIALTY: {

                queryBuilder.setTables(DatabaseSchema.SpecialtyTable.TABLE_NAME);
                sortOrder = "name ASC";

                break;
            }

            case DatabaseSchema.AltSearchValuesTable.ALTSEARCHVALUES: {

                queryBuilder.setTables(DatabaseSchema.AltSearchValuesTable.TABLE_NAME);

                break;
            }

            case DatabaseSchema.MenuItemsTable.MENUITEMS: {

                queryBuilder.setTables(DatabaseSchema.MenuItemsTable.TABLE_NAME);

                // ORDER BY with no direction sorts ascending, so items come out in increasing
                // sortorder.
                sortOrder = "sortorder";

                break;
            }

            case DatabaseSchema.SocialItemsTable.SOCIALITEM: {

                queryBuilder.setTables(DatabaseSchema.SocialItemsTable.TABLE_NAME);

                sortOrder = "sortorder";

                break;
            }

        }

        // groupBy and having stay null except for SERVICE_LOCATION_ITEM and SERVICE_BY_LOCATION.
        Cursor cursor = queryBuilder.query(db, projection, selection,
                selectionArgs, groupBy, having, sortOrder);
        // Ties the cursor to the request URI. A notifyChange on that URI, such as the one insert
        // sends for a collection, tells the cursor's holders to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    /**
     * Collection codes return a vnd.android.cursor.dir type and single-row codes a
     * vnd.android.cursor.item type. Codes with no case, such as DOCTOR_BY_LOCATION,
     * SERVICE_BY_LOCATION and ALTSEARCHVALUES, throw IllegalArgumentException, just as an
     * unmatched URI does.
     */
    @Override
    public String getType(Uri uri) {
        String mimeType;
        switch (uriMatcher.match(uri)){

            case DatabaseSchema.DoctorTable.DOCTOR:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.Doctors";
                break;

            case DatabaseSchema.DoctorTable.DOCTOR_ITEM:
                mimeType = "vnd.android.cursor.item/vnd.valdelio.core.Doctors";
                break;

            case DatabaseSchema.LocationTable.LOCATION:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.Locations";
                break;

            case DatabaseSchema.LocationTable.LOCATION_ITEM:
                mimeType = "vnd.android.cursor.item/vnd.valdelio.core.Locations";
                break;

            case DatabaseSchema.ServicesTable.SERVICE:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.Services";
                break;

            case DatabaseSchema.ServicesTable.SERVICE_ITEM:
                mimeType = "vnd.android.cursor.item/vnd.valdelio.core.Services";
                break;

            case DatabaseSchema.ServiceLocationsRelation.SERVICE_LOCATION:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.SerLoc";
                break;

            case DatabaseSchema.ServiceLocationsRelation.SERVICE_LOCATION_ITEM:
                mimeType = "vnd.android.cursor.item/vnd.valdelio.core.SerLoc";
                break;

            case DatabaseSchema.FavoritesTable.FAVORITE:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.Favorites";
                break;

            case DatabaseSchema.FavoritesTable.FAVORITE_ITEM:
                mimeType = "vnd.android.cursor.item/vnd.valdelio.core.Favorites";
                break;

            case DatabaseSchema.MinistryTable.MINISTRY:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.Ministry";
                break;

            case DatabaseSchema.BannerTable.BANNER:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.Banners";
                break;

            case DatabaseSchema.BannerTable.BANNER_ITEM:
                mimeType = "vnd.android.cursor.item/vnd.valdelio.core.Banners";
                break;

            case DatabaseSchema.VideosTable.VIDEO:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.Videos";
                break;

            case DatabaseSchema.VideosTable.VIDEO_ITEM:
                mimeType = "vnd.android.cursor.item/vnd.valdelio.core.Videos";
                break;

            case DatabaseSchema.SpecialtyTable.SPECIALTY:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.Specialties";
                break;

            case DatabaseSchema.SpecialtyTable.SPECIALTY_ITEM:
                mimeType = "vnd.android.cursor.item/vnd.valdelio.core.Specialties";
                break;

            case DatabaseSchema.MenuItemsTable.MENUITEMS:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.Menuitems";
                break;

            case DatabaseSchema.MenuItemsTable.MENUITEMS_ITEM:
                mimeType = "vnd.android.cursor.item/vnd.valdelio.core.Menuitems";
                break;

            case DatabaseSchema.SocialItemsTable.SOCIALITEM:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.Socialitems";
                break;

            case DatabaseSchema.SocialItemsTable.SOCIALITEM_ITEM:
                mimeType = "vnd.android.cursor.item/vnd.valdelio.core.Socialitems";
                break;


            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return mimeType;
    }

    /**
     * Only the collection codes listed select a table. All rows are written inside one
     * transaction, so they commit together rather than one commit per row.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        String table = "";

        switch (uriMatcher.match(uri)){

            case DatabaseSchema.DoctorTable.DOCTOR:
                table = DatabaseSchema.DoctorTable.TABLE_NAME;
                break;

            case DatabaseSchema.LocationTable.LOCATION:
                table = DatabaseSchema.LocationTable.TABLE_NAME;
                break;

            case DatabaseSchema.ServicesTable.SERVICE:
                table = DatabaseSchema.ServicesTable.TABLE_NAME;
                break;

            case DatabaseSchema.ServiceLocationsRelation.SERVICE_LOCATION:
                table = DatabaseSchema.ServiceLocationsRelation.TABLE_NAME;
                break;

            case DatabaseSchema.VideosTable.VIDEO:
                table = DatabaseSchema.VideosTable.TABLE_NAME;
                break;

            case DatabaseSchema.SpecialtyTable.SPECIALTY:
                table = DatabaseSchema.SpecialtyTable.TABLE_NAME;
                break;

            case DatabaseSchema.AltSearchValuesTable.ALTSEARCHVALUES:
                table = DatabaseSchema.AltSearchValuesTable.TABLE_NAME;
                break;

            case DatabaseSchema.MenuItemsTable.MENUITEMS:
                table = DatabaseSchema.MenuItemsTable.TABLE_NAME;
                break;

            case DatabaseSchema.SocialItemsTable.SOCIALITEM:
                table = DatabaseSchema.SocialItemsTable.TABLE_NAME;
                break;

        }

        openDatabase();

        db.beginTransaction();
        // SQLiteDatabase.replace returns -1 on a failed row instead of throwing, so the loop
        // carries on past such a row. The value returned below is always values.length, whatever
        // each replace returned.
        for (ContentValues item : values) {
            db.replace(table, null, item);
        }
        // setTransactionSuccessful must come before endTransaction; without it endTransaction
        // rolls back every row written in the loop.
        db.setTransactionSuccessful();
        db.endTransaction();

        return values.length;
    }

    @Override
    public Uri insert(Uri uri, ContentValues newValues) {

        // for storing the row ID of the new row; stays -1 for a URI matching no case below
        long replaceId = -1;

        openDatabase();

        // Only collection codes have a case. An item URI such as doctor/5 leaves replaceId at -1
        // and so produces a null result.
        switch (uriMatcher.match(uri)){

            case DatabaseSchema.MinistryTable.MINISTRY:

                replaceId = db.replace(DatabaseSchema.MinistryTable.TABLE_NAME, null, newValues);

                break;

            case DatabaseSchema.DoctorTable.DOCTOR:

                replaceId = db.replace(DatabaseSchema.DoctorTable.TABLE_NAME, null, newValues);

                break;

            case DatabaseSchema.LocationTable.LOCATION:

                replaceId = db.replace(DatabaseSchema.LocationTable.TABLE_NAME, null, newValues);

                break;

            case DatabaseSchema.ServicesTable.SERVICE:

                replaceId = db.replace(DatabaseSchema.ServicesTable.TABLE_NAME, null, newValues);

                break;

            case DatabaseSchema.ServiceLocationsRelation.SERVICE_LOCATION:

                replaceId = db.replace(DatabaseSchema.ServiceLocationsRelation.TABLE_NAME, null, newValues);

                break;

            case DatabaseSchema.FavoritesTable.FAVORITE:

                replaceId = db.replace(DatabaseSchema.FavoritesTable.TABLE_NAME, null, newValues);

                break;

            case DatabaseSchema.BannerTable.BANNER:

                replaceId = db.replace(DatabaseSchema.BannerTable.TABLE_NAME, null, newValues);

                break;

            case DatabaseSchema.VideosTable.VIDEO:

                replaceId = db.replace(DatabaseSchema.VideosTable.TABLE_NAME, null, newValues);

                break;

            case DatabaseSchema.SpecialtyTable.SPECIALTY:

                replaceId = db.replace(DatabaseSchema.SpecialtyTable.TABLE_NAME, null, newValues);

                break;

            case DatabaseSchema.AltSearchValuesTable.ALTSEARCHVALUES:

                replaceId = db.replace(DatabaseSchema.AltSearchValuesTable.TABLE_NAME, null, newValues);

                break;

            case DatabaseSchema.MenuItemsTable.MENUITEMS:

                replaceId = db.replace(DatabaseSchema.MenuItemsTable.TABLE_NAME, null, newValues);

                break;

            case DatabaseSchema.SocialItemsTable.SOCIALITEM:

                replaceId = db.replace(DatabaseSchema.SocialItemsTable.TABLE_NAME, null, newValues);

                break;

        }

        /*
         * If the insert succeeded, the row ID exists.
         */
        if (replaceId > -1L) {

            // notify all listeners of changes
            getContext().getContentResolver().notifyChange(uri, null);

        } else {

            /*
             * Insert failed.
             */
            uri = null;

        }

        // On success this is the same collection URI that was passed in, not one with the new row
        // id appended; null means nothing was written.
        return uri;
    }

    /**
     * The caller's selection picks the rows for every code except FAVORITE. A null selection
     * deletes every row of the table, and the method returns the number of rows removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        openDatabase();

        String table = "";

        switch (uriMatcher.match(uri)){

            case DatabaseSchema.DoctorTable.DOCTOR:

                table = DatabaseSchema.DoctorTable.TABLE_NAME;

                break;

            case DatabaseSchema.LocationTable.LOCATION:

                table = DatabaseSchema.LocationTable.TABLE_NAME;

                break;

            case DatabaseSchema.ServicesTable.SERVICE:

                table = DatabaseSchema.ServicesTable.TABLE_NAME;

                break;

            case DatabaseSchema.ServiceLocationsRelation.SERVICE_LOCATION:
                table = DatabaseSchema.ServiceLocationsRelation.TABLE_NAME;
                break;

            case DatabaseSchema.FavoritesTable.FAVORITE:


                table = DatabaseSchema.FavoritesTable.TABLE_NAME;

                // The caller's selection is replaced here, so selectionArgs must hold exactly two
                // values in the order favorite type, then favorite id, for example {t, "42"}.
                selection = "favoritetype = ? and favoriteid = ?";


                break;

            case DatabaseSchema.BannerTable.BANNER:

                table = DatabaseSchema.BannerTable.TABLE_NAME;

                break;

            case DatabaseSchema.VideosTable.VIDEO:

                table = DatabaseSchema.VideosTable.TABLE_NAME;

                break;

            case DatabaseSchema.SpecialtyTable.SPECIALTY:

                table = DatabaseSchema.SpecialtyTable.TABLE_NAME;

                break;

            case DatabaseSchema.AltSearchValuesTable.ALTSEARCHVALUES:

                table = DatabaseSchema.AltSearchValuesTable.TABLE_NAME;

                break;

            case DatabaseSchema.MenuItemsTable.MENUITEMS:

                table = DatabaseSchema.MenuItemsTable.TABLE_NAME;

                break;

            case DatabaseSchema.SocialItemsTable.SOCIALITEM:

                table = DatabaseSchema.SocialItemsTable.TABLE_NAME;

                break;
        }

        int count = db.delete(table, selection, selectionArgs);

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Only the first call opens the database; later calls reuse the handle cached in db.
     */
    private void openDatabase(){

        // Gets a writeable database. This will trigger its
        // creation if it doesn't already exist.
        if (db == null){
            db = databaseUtil.getWritableDatabase();
        }
    }

}
