package org.valdelio.cmar_android.src.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.google.common.collect.ObjectArrays;

/**
 * Serves the app's SQLite tables through the URIs in ASCContract. One writable database is opened
 * on first use and reused by every call.
 */
public class ASCoreContentProvider extends ContentProvider {
    private DatabaseUtil databaseUtil;
    /**
     * This is set by openDatabase on the first query, insert, bulk insert or delete, and is kept
     * afterwards.
     */
    private SQLiteDatabase db;

    /**
     * These codes are the ones assigned in ASCContract. Renumbering there changes every switch
     * here.
     */
    private static UriMatcher uriMatcher = ASCContract.getUriMatcher();

    public ASCoreContentProvider() {

    }


    /**
     * Returning true reports that the provider loaded. The database work is left to the first
     * call.
     */
    @Override
    public boolean onCreate() {

        // Creates a new helper object. Note that the database itself isn't opened until
        // something tries to access it, and it's only created if it doesn't already exist.
        databaseUtil = new DatabaseUtil(getContext());

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // This must run before the final query, which reads db.
        openDatabase();

        String groupBy = null;
        String having = null;

        // Each case sets the tables and may override the caller's projection, selection or sort
        // order. Caller values survive only where a case leaves them alone.
        switch (uriMatcher.match(uri)) {

            case 200: {

                queryBuilder.setTables("Doctors AS D LEFT OUTER JOIN Locations AS L ON D.locationid = L._id ");

                if (projection == null) projection = DatabaseSchema.DoctorTable.DOCTOR_LOCATION_SELECTION;

                // A default is used only when the caller gives none. NOCASE puts "adams" before
                // "Baker".
                if (sortOrder == null || sortOrder.isEmpty()) {
                    sortOrder = "lastname COLLATE NOCASE ASC, firstname COLLATE NOCASE ASC,middleinital COLLATE NOCASE ASC,title COLLATE NOCASE ASC";
                }
                break;
            }

            case 201: {

                queryBuilder.setTables("Doctors AS D LEFT JOIN Locations AS L ON D.locationid = L._id LEFT JOIN Favorites AS F ON D._id = F.favoriteid and F.favoritetype = 1");

                // The projection is always replaced here. The left joins keep the doctor row even
                // when it has no location or favorite; those columns are then null.
                projection = DatabaseSchema.DoctorTable.DOCTOR_LOCATION_FAVORITES_SELECTION;

                String testitem = uri.getLastPathSegment();
                // Qualified as D._id because Locations and Favorites also have an _id column. For
                // example, "doctor/42" gives D._id=42.
                queryBuilder.appendWhere("D._id" + "=" + testitem);

                break;
            }

            case 202: {

                queryBuilder.setTables("Doctors AS D LEFT OUTER JOIN Locations AS L ON D.locationid = L._id ");

                projection = DatabaseSchema.DoctorTable.DOCTOR_LOCATION_SELECTION;

                String locationId = uri.getLastPathSegment();
                // For example, "doctor/location/7" keeps only doctors whose locationid is 7.
                queryBuilder.appendWhere("locationid" + "=" + locationId);

                sortOrder = "lastname COLLATE NOCASE ASC, firstname COLLATE NOCASE ASC,middleinital COLLATE NOCASE ASC,title COLLATE NOCASE ASC";

                break;
            }

            case 100:

                queryBuilder.setTables("Ministry");
                break;

            case 300: {

                queryBuilder.setTables("Locations");

                sortOrder = "name COLLATE NOCASE ASC";
                break;
            }

            case 301: {

                queryBuilder.setTables("Locations AS L LEFT JOIN Favorites AS F ON L._id = F.favoriteid and F.favoritetype = 0");

                projection = DatabaseSchema.LocationTable.LOCATION_FAVORITE_SELECTION;

                String testitem = uri.getLastPathSegment();
                queryBuilder.appendWhere("L._id" + "=" + testitem);

                break;
            }

            case 400:

                queryBuilder.setTables("Services");
                sortOrder = "name COLLATE NOCASE ASC";

                break;


            case 404: {

                queryBuilder.setTables("Services AS S JOIN ServiceLocationsRelation AS R ON S._id = R.servicesid");

                projection = DatabaseSchema.ServiceLocationsRelation.SERVICE_BY_LOCATION_SELECTION;

                String locationId = uri.getLastPathSegment();
                queryBuilder.appendWhere("locationid" + "=" + locationId);

                // Collapses repeated relation rows so each service appears once for the location.
                groupBy = "S._id";

                sortOrder = "S.name COLLATE NOCASE ASC";
                break;
            }

            case 403: {

                queryBuilder.setTables("ServiceLocationsRelation AS R JOIN Locations AS L ON R.locationid = L._id");

                projection = DatabaseSchema.ServiceLocationsRelation.SERVICE_LOCATION_SELECTION;

                String serviceId = uri.getLastPathSegment();
                queryBuilder.appendWhere("servicesid" + "=" + serviceId);

                // Yields one row per location even if the relation lists the service there more
                // than once.
                groupBy = "R.locationid";

                sortOrder = "L.name COLLATE NOCASE ASC";
                break;
            }

            case 500: {

                // favoritetype 1 is a doctor and 0 is a location. A doctor favorite picks up the
                // doctor's own location. A location favorite joins the location directly. So
                // favorite 42 of type 1 yields doctor 42 together with its location row.
                queryBuilder.setTables("Favorites AS F LEFT JOIN Doctors AS D ON F.favoriteid = D._id " +
                        "and F.favoritetype = 1 " +
                        "LEFT JOIN Locations AS L ON D.locationID = L._id or " +
                        "(F.favoriteid = L._id and F.favoritetype = 0)");

                projection = DatabaseSchema.FavoritesTable.FAVORITE_DOCTOR_LOCATION_SELECTION;

                sortOrder = "_id DESC";

                // The caller's selection and arguments are kept behind this condition.
                // FAVORITE_DOCTOR_SELECTION_ARG must hold two values, one for each placeholder.
                selection = "(L._id != ? or D._id != ?)" + (selection == null || selection.isEmpty() ? "" : " and (" + selection + ")");
                selectionArgs = ObjectArrays.concat(DatabaseSchema.FavoritesTable.FAVORITE_DOCTOR_SELECTION_ARG, selectionArgs == null ? new String[0] : selectionArgs, String.class);

                break;
            }

            case 501: {

                queryBuilder.setTables("Favorites");

                String testitem = uri.getLastPathSegment();
                queryBuilder.appendWhere("_id" + "=" + testitem);

                break;
            }

            case 600: {

                queryBuilder.setTables("Banners");
                // Only active banners are returned, with the lowest priority value first.
                queryBuilder.appendWhere("isactive=1");

                sortOrder = "priority ASC";

                break;
            }

            case 700: {

                queryBuilder.setTables("Videos");

                break;
            }

            case 800: {

                queryBuilder.setTables("Specialties");
                sortOrder = "name ASC";

                break;
            }

            case 900: {

                queryBuilder.setTables("AltSearchValues");

                break;
            }

            case 1000: {

                queryBuilder.setTables("MenuItems");

                sortOrder = "sortorder";

                break;
            }

            case 1100: {

                queryBuilder.setTables("SocialItems");

                sortOrder = "sortorder";

                break;
            }

        }

        // groupBy and having stay null except for codes 403 and 404.
        Cursor cursor = queryBuilder.query(db, projection, selection,
                selectionArgs, groupBy, having, sortOrder);
        // Cursors on this exact URI are told to re-query when notifyChange is called for it, as
        // insert does.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String mimeType;
        switch (uriMatcher.match(uri)){

            case 200:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.Doctors";
                break;

            case 201:
                mimeType = "vnd.android.cursor.item/vnd.valdelio.core.Doctors";
                break;

            case 300:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.Locations";
                break;

            case 301:
                mimeType = "vnd.android.cursor.item/vnd.valdelio.core.Locations";
                break;

            case 400:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.Services";
                break;

            case 401:
                mimeType = "vnd.android.cursor.item/vnd.valdelio.core.Services";
                break;

            case 402:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.SerLoc";
                break;

            case 403:
                mimeType = "vnd.android.cursor.item/vnd.valdelio.core.SerLoc";
                break;

            case 500:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.Favorites";
                break;

            case 501:
                mimeType = "vnd.android.cursor.item/vnd.valdelio.core.Favorites";
                break;

            case 100:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.Ministry";
                break;

            case 600:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.Banners";
                break;

            case 601:
                mimeType = "vnd.android.cursor.item/vnd.valdelio.core.Banners";
                break;

            case 700:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.Videos";
                break;

            case 701:
                mimeType = "vnd.android.cursor.item/vnd.valdelio.core.Videos";
                break;

            case 800:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.Specialties";
                break;

            case 801:
                mimeType = "vnd.android.cursor.item/vnd.valdelio.core.Specialties";
                break;

            case 1000:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.Menuitems";
                break;

            case 1001:
                mimeType = "vnd.android.cursor.item/vnd.valdelio.core.Menuitems";
                break;

            case 1100:
                mimeType = "vnd.android.cursor.dir/vnd.valdelio.core.Socialitems";
                break;

            case 1101:
                mimeType = "vnd.android.cursor.item/vnd.valdelio.core.Socialitems";
                break;


            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return mimeType;
    }

    /**
     * Every row goes through replace, so a row whose key already exists is overwritten. The result
     * is the number of values passed, not the number of rows written.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        String table = "";

        switch (uriMatcher.match(uri)){

            case 200:
                table = "Doctors";
                break;

            case 300:
                table = "Locations";
                break;

            case 400:
                table = "Services";
                break;

            case 402:
                table = "ServiceLocationsRelation";
                break;

            case 700:
                table = "Videos";
                break;

            case 800:
                table = "Specialties";
                break;

            case 900:
                table = "AltSearchValues";
                break;

            case 1000:
                table = "MenuItems";
                break;

            case 1100:
                table = "SocialItems";
                break;

        }

        openDatabase();

        // One transaction means one commit for the whole batch instead of one per row.
        db.beginTransaction();
        for (ContentValues item : values) {
            db.replace(table, null, item);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        return values.length;
    }

    /**
     * This uses replace, so an existing row with the same key is overwritten. It returns the
     * request URI itself on success, not a row URI, and null on failure.
     */
    @Override
    public Uri insert(Uri uri, ContentValues newValues) {

        // for storing the row ID of the new row; stays -1 for a URI matching no case below
        long replaceId = -1;

        openDatabase();

        switch (uriMatcher.match(uri)){

            case 100:

                replaceId = db.replace("Ministry", null, newValues);

                break;

            case 200:

                replaceId = db.replace("Doctors", null, newValues);

                break;

            case 300:

                replaceId = db.replace("Locations", null, newValues);

                break;

            case 400:

                replaceId = db.replace("Services", null, newValues);

                break;

            case 402:

                replaceId = db.replace("ServiceLocationsRelation", null, newValues);

                break;

            case 500:

                replaceId = db.replace("Favorites", null, newValues);

                break;

            case 600:

                replaceId = db.replace("Banners", null, newValues);

                break;

            case 700:

                replaceId = db.replace("Videos", null, newValues);

                break;

            case 800:

                replaceId = db.replace("Specialties", null, newValues);

                break;

            case 900:

                replaceId = db.replace("AltSearchValues", null, newValues);

                break;

            case 1000:

                replaceId = db.replace("MenuItems", null, newValues);

                break;

            case 1100:

                replaceId = db.replace("SocialItems", null, newValues);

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

        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        openDatabase();

        String table = "";

        switch (uriMatcher.match(uri)){

            case 200:

                table = "Doctors";

                break;

            case 300:

                table = "Locations";

                break;

            case 400:

                table = "Services";

                break;

            case 402:
                table = "ServiceLocationsRelation";
                break;

            case 500:


                table = "Favorites";

                // This replaces the caller's selection. selectionArgs must be {type, id} in that
                // order; for example, {"1", "42"} removes doctor 42 from favorites.
                selection = "favoritetype = ? and favoriteid = ?";


                break;

            case 600:

                table = "Banners";

                break;

            case 700:

                table = "Videos";

                break;

            case 800:

                table = "Specialties";

                break;

            case 900:

                table = "AltSearchValues";

                break;

            case 1000:

                table = "MenuItems";

                break;

            case 1100:

                table = "SocialItems";

                break;
        }

        // The other tables use the caller's selection as given. A null selection deletes every row
        // of the table.
        int count = db.delete(table, selection, selectionArgs);

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * The handle is cached, so only the first call pays for opening or creating the database.
     */
    private void openDatabase(){

        // Gets a writeable database. This will trigger its
        // creation if it doesn't already exist.
        if (db == null){
            db = databaseUtil.getWritableDatabase();
        }
    }

}
