/*
 * Creates and upgrades the app's SQLite database file, building each table's CREATE statement from
 * the names in DatabaseSchema. Android's SQLiteOpenHelper calls onCreate when the file has just
 * been made and onUpgrade when the stored version is lower than DATABASE_VERSION. onUpgrade drops
 * every table and reruns onCreate, so all rows, favorites included, are discarded on each version
 * bump. The Videos table is created and dropped only when the constructor found the has_videos
 * string resource non-empty.
 */
package org.valdelio.cmar_android.src.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.data.DatabaseSchema.AltSearchValuesTable;
import org.valdelio.cmar_android.src.data.DatabaseSchema.BannerTable;
import org.valdelio.cmar_android.src.data.DatabaseSchema.DoctorTable;
import org.valdelio.cmar_android.src.data.DatabaseSchema.FavoritesTable;
import org.valdelio.cmar_android.src.data.DatabaseSchema.LocationTable;
import org.valdelio.cmar_android.src.data.DatabaseSchema.MenuItemsTable;
import org.valdelio.cmar_android.src.data.DatabaseSchema.MinistryTable;
import org.valdelio.cmar_android.src.data.DatabaseSchema.ServiceLocationsRelation;
import org.valdelio.cmar_android.src.data.DatabaseSchema.ServicesTable;
import org.valdelio.cmar_android.src.data.DatabaseSchema.SocialItemsTable;
import org.valdelio.cmar_android.src.data.DatabaseSchema.SpecialtyTable;
import org.valdelio.cmar_android.src.data.DatabaseSchema.VideosTable;

public class DatabaseUtil extends SQLiteOpenHelper {
    /**
     * File name inside the app's private databases directory.
     */
    private static final String DATABASE_NAME = "ascension.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on installed copies, which
     * rebuilds every table; a schema change made here reaches existing installs only through such
     * a bump.
     */
    private static final int DATABASE_VERSION = 43;

    private final String SQL_CEATE_MINISTRY_TABLE = "CREATE TABLE " +
            MinistryTable.TABLE_NAME + "(" + MinistryTable.COLUMN_ID + " integer primary key," +
            MinistryTable.COLUMN_ABOUT_US+ " nvarchar)";

    /**
     * SQLite maps declared types through type affinity, so varchar(n) and nvarchar store TEXT,
     * double stores REAL and int stores INTEGER, and the lengths in parentheses are not enforced.
     */
    private final String SQL_CREATE_DOCTOR_TABLE = "CREATE TABLE " + DoctorTable.TABLE_NAME + "(" +
            DoctorTable.COLUMN_ID + " integer primary key," +
            DoctorTable.COLUMN_FIRST_NAME + " varchar(25)," +
            DoctorTable.COLUMN_MIDDLE_INITAL + " varchar(1)," +
            DoctorTable.COLUMN_LAST_NAME + " varchar(25)," +
            DoctorTable.COLUMN_TITLE + " varchar(10)," +
            DoctorTable.COLUMN_ADDRESS + " varchar(255)," +
            DoctorTable.COLUMN_CITY + " varchar(25)," +
            DoctorTable.COLUMN_STATE + " varchar(25)," +
            DoctorTable.COLUMN_ZIPCODE + " varchar(10)," +
            DoctorTable.COLUMN_PHONE + " varchar(10)," +
            DoctorTable.COLUMN_FAX + " varchar(10)," +
            DoctorTable.COLUMN_PHOTO_FILENAME + " nvarchar," +
            DoctorTable.COLUMN_BIOGRAPHY + " nvarchar," +
            DoctorTable.COLUMN_WEBSITE + " nvarchar," +
            DoctorTable.COLUMN_PRACTICE_ID + " integer," +
            DoctorTable.COLUMN_PRACTICE_NAME + " varchar(75)," +
            DoctorTable.COLUMN_LOCATION_ID + " integer," +
            DoctorTable.COLUMN_LATITUDE + " double," +
            DoctorTable.COLUMN_LONGITUDE + " double," +
            DoctorTable.COLUMN_SPECIALTIES + " nvarchar," +
            DoctorTable.COLUMN_DOCTOR_APPOINTMENT_LINK + " varchar(255)," +
            DoctorTable.COLUMN_LOCATION_APPOINTMENT_LINK + " varchar(255))";

    private final String SQL_CREATE_LOCATION_TABLE = "CREATE TABLE " +
            LocationTable.TABLE_NAME + "(" +
            LocationTable.COLUMN_ID + " integer primary key," +
            LocationTable.COLUMN_NAME + " varchar(75)," +
            LocationTable.COLUMN_ADDRESS + " varchar(255)," +
            LocationTable.COLUMN_CITY + " varchar(25)," +
            LocationTable.COLUMN_STATE + " varchar(25)," +
            LocationTable.COLUMN_ZIP + " varchar(10)," +
            LocationTable.COLUMN_PHONE + " varchar(10)," +
            LocationTable.COLUMN_PHOTO_FILENAME + " nvarchar," +
            LocationTable.COLUMN_WEBSITE + " varchar(255)," +
            LocationTable.COLUMN_LATITUDE + " double," +
            LocationTable.COLUMN_LONGITUDE + " double)";

    /**
     * AUTOINCREMENT keeps ids of deleted link rows from being reused; no unique constraint covers
     * the location/service pair, so a repeated pair is stored twice and only the GROUP BY clauses
     * in DatabaseSchema fold it.
     */
    private final String SQL_CREATE_LOCATION_SERVICES_RELATION_TABLE = "CREATE TABLE " +
            ServiceLocationsRelation.TABLE_NAME + "(" +
            ServiceLocationsRelation.COLUMN_ID + " integer primary key autoincrement," +
            ServiceLocationsRelation.COLUMN_LOCATION_ID + " integer," +
            ServiceLocationsRelation.COLUMN_SERVICES_ID + " integer)";

    private final String SQL_CREATE_SERVICES_TABLE = "CREATE TABLE " +
            ServicesTable.TABLE_NAME + "(" +
            ServicesTable.COLUMN_ID + " integer primary key," +
            ServicesTable.COLUMN_NAME + " varchar(75)," +
            ServicesTable.COLUMN_DESCRIPTION + " nvarchar)";

    private final String SQL_CREATE_SPECIALTY_TABLE = "CREATE TABLE " +
            SpecialtyTable.TABLE_NAME + "(" +
            SpecialtyTable.COLUMN_ID + " integer primary key," +
            SpecialtyTable.COLUMN_NAME + " varchar(75))";

    /**
     * Ids come from SQLite, and AUTOINCREMENT means a removed favorite's id is not handed out
     * again; favoritetype and favoriteid carry no constraint, so a duplicate favorite can be
     * inserted.
     */
    private final String SQL_CREATE_FAVORITES_TABLE = "CREATE TABLE "  +
            FavoritesTable.TABLE_NAME + "(" +
            FavoritesTable.COLUMN_ID + " integer primary key autoincrement," +
            FavoritesTable.COLUMN_FAVORITE_TYPE + " integer," +
            FavoritesTable.COLUMN_FAVORITE_ID + " integer)";

    private final String SQL_CREATE_BANNER_TABLE = "CREATE TABLE " +
            BannerTable.TABLE_NAME + "(" +
            BannerTable.COLUMN_ID + " integer primary key," +
            BannerTable.COLUMN_IS_ACTIVE + " integer," +
            BannerTable.COLUMN_IS_VIDEO + " integer," +
            BannerTable.COLUMN_BANNER_IMAGE + " nvarchar," +
            BannerTable.COLUMN_IMAGE + " nvarchar," +
            BannerTable.COLUMN_TEXT + " nvarchar," +
            BannerTable.COLUMN_URL + " nvarchar," +
            BannerTable.COLUMN_MINISTRY_ID + " integer, " +
            BannerTable.COLUMN_PRIORITY + " integer)";

    private final String SQL_CREATE_ALTVALUES_TABLE = "CREATE TABLE " +
            AltSearchValuesTable.TABLE_NAME + "(" +
            AltSearchValuesTable.COLUMN_ID + " integer primary key," +
            AltSearchValuesTable.COLUMN_KEY + " nvarchar," +
            AltSearchValuesTable.COLUMN_VALUE + " nvarchar)";

    /**
     * Videos, menu items and social items use a varchar(25) key, so _id is a text value the
     * inserter supplies rather than a rowid alias assigned by SQLite.
     */
    private final String SQL_CREATE_VIDEOS_TABLE = "CREATE TABLE " +
            VideosTable.TABLE_NAME + "(" +
            VideosTable.COLUMN_VIDEO_ID + " varchar(25) primary key," +
            VideosTable.COLUMN_URL + " nvarchar," +
            VideosTable.COLUMN_TITLE + " varchar(100)," +
            VideosTable.COLUMN_DESCRIPTION + " nvarchar," +
            VideosTable.COLUMN_THUMBNAIL + " nvarchar)";

    private final String SQL_CREATE_MENU_ITEMS_TABLE = "CREATE TABLE " +
            MenuItemsTable.TABLE_NAME + "(" +
            MenuItemsTable.COLUMN_ID + " varchar(25) primary key," +
            MenuItemsTable.COLUMN_MINISTRY_ID + " int," +
            MenuItemsTable.COLUMN_MENU_KEY + " nvarchar," +
            MenuItemsTable.COLUMN_MENU_ID + " int," +
            MenuItemsTable.COLUMN_SORT_ORDER + " int," +
            MenuItemsTable.COLUMN_ICON_URL + " varchar," +
            MenuItemsTable.COLUMN_TITLE + " nvarchar," +
            MenuItemsTable.COLUMN_VALUE + " varchar)";

    private final String SQL_CREATE_SOCIAL_ITEMS_TABLE = "CREATE TABLE " +
            SocialItemsTable.TABLE_NAME + "(" +
            SocialItemsTable.COLUMN_ID + " varchar(25) primary key," +
            SocialItemsTable.COLUMN_MINISTRY_ID + " int," +
            SocialItemsTable.COLUMN_SORT_ORDER + " int," +
            SocialItemsTable.COLUMN_ICON_URL + " varchar," +
            SocialItemsTable.COLUMN_TITLE + " nvarchar," +
            SocialItemsTable.COLUMN_VALUE + " varchar)";

    private Context mContext;
    /**
     * Set once in the constructor and read by both onCreate and onUpgrade, so the two agree on
     * whether the Videos table is handled; it stays false unless the resource check sets it.
     */
    private Boolean hasVideos = false;

    public DatabaseUtil(Context context) {
        // This only records the name and version; the file is opened, and onCreate or onUpgrade
        // runs, on the first getWritableDatabase or getReadableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        // Any non-empty value of has_videos, even the text "false", turns videos on; only an empty
        // string leaves them off.
        if(!mContext.getString(R.string.has_videos).isEmpty())
            hasVideos = true;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table declares foreign keys, so these statements can run in any order; none uses IF
        // NOT EXISTS, so each fails if its table is already present.
        db.execSQL(SQL_CEATE_MINISTRY_TABLE);
        db.execSQL(SQL_CREATE_DOCTOR_TABLE);
        db.execSQL(SQL_CREATE_LOCATION_TABLE);
        db.execSQL(SQL_CREATE_LOCATION_SERVICES_RELATION_TABLE);
        db.execSQL(SQL_CREATE_SERVICES_TABLE);
        db.execSQL(SQL_CREATE_SPECIALTY_TABLE);
        db.execSQL(SQL_CREATE_FAVORITES_TABLE);
        db.execSQL(SQL_CREATE_BANNER_TABLE);
        // Builds with has_videos empty never get a Videos table.
        if(hasVideos){
            db.execSQL(SQL_CREATE_VIDEOS_TABLE);
        }
        db.execSQL(SQL_CREATE_ALTVALUES_TABLE);
        db.execSQL(SQL_CREATE_MENU_ITEMS_TABLE);
        db.execSQL(SQL_CREATE_SOCIAL_ITEMS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets an older database that lacks some table still upgrade without an error.
        db.execSQL("DROP TABLE IF EXISTS " + MinistryTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DoctorTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + LocationTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ServiceLocationsRelation.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ServicesTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + SpecialtyTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + FavoritesTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + BannerTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + AltSearchValuesTable.TABLE_NAME);
        // Guarded by the same flag as the create, so a build with has_videos empty leaves any
        // existing Videos table and its rows in place.
        if(hasVideos){
            db.execSQL("DROP TABLE IF EXISTS " + VideosTable.TABLE_NAME);
        }
        db.execSQL("DROP TABLE IF EXISTS " + MenuItemsTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + SocialItemsTable.TABLE_NAME);
        // Recreating through onCreate makes the upgraded schema identical to a fresh install;
        // oldVersion and newVersion are not read, so an upgrade from any earlier version behaves
        // the same.
        onCreate(db);
    }
}
