/*
 * Names every table, column and query fragment of the app's SQLite database as constants, grouped
 * per table in nested classes that DatabaseUtil uses to build its CREATE and DROP statements. Each
 * table class also carries integer codes: one for the whole table and, for most tables, an item
 * code one higher, with every code distinct across the file. Several classes add prebuilt join
 * clauses, column lists and aliases that link doctors, locations, services and favorites through
 * the short table aliases D, L, F, R and S. A query must therefore pair a join string with the
 * selection written for the same aliases.
 */
package org.valdelio.cmar_android.src.data;

import android.provider.BaseColumns;

/**
 * Holds no state and only groups the nested table classes; every table's key column is named
 * "_id", the same name BaseColumns._ID gives.
 */
public class DatabaseSchema {

    /**
     * Social links per ministry, ordered by sortorder; DatabaseUtil declares _id here as
     * varchar(25) primary key, so the key is a string supplied on insert, not a rowid.
     */
    public static abstract class SocialItemsTable implements BaseColumns {
        /** table name */
        public static final String TABLE_NAME = "SocialItems";
        /** column headers */
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_MINISTRY_ID = "ministryid";
        public static final String COLUMN_SORT_ORDER = "sortorder";
        public static final String COLUMN_ICON_URL = "iconurl";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_VALUE = "value";

        /**
         * 1100 addresses the whole table and 1101 a single item; no other table in this class uses
         * either value.
         */
        public static final int SOCIALITEM = 1100;
        public static final int SOCIALITEM_ITEM = 1101;

    }

    /**
     * Menu entries per ministry, with the same text-typed _id as SocialItems; menukey, menuid and
     * sortorder are stored as given.
     */
    public static abstract class MenuItemsTable implements BaseColumns {
        /** table name */
        public static final String TABLE_NAME = "MenuItems";
        /** column headers */
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_MINISTRY_ID = "ministryid";
        public static final String COLUMN_MENU_KEY = "menukey";
        public static final String COLUMN_MENU_ID = "menuid";
        public static final String COLUMN_SORT_ORDER = "sortorder";
        public static final String COLUMN_ICON_URL = "iconurl";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_VALUE = "value";

        public static final int MENUITEMS = 1000;
        public static final int MENUITEMS_ITEM = 1001;
    }

    /**
     * Plain key/value pairs keyed by an integer _id.
     */
    public static abstract class AltSearchValuesTable implements BaseColumns {
        /** table name */
        public static final String TABLE_NAME = "AltSearchValues";
        /** column headers */
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_KEY = "key";
        public static final String COLUMN_VALUE = "value";

        public static final int ALTSEARCHVALUES = 900;
        public static final int ALTSEARCHVALUES_ITEM = 901;
    }

    public static abstract class SpecialtyTable implements BaseColumns {
        /** table name */
        public static final String TABLE_NAME = "Specialties";
        /** Column headers */
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_NAME = "name";

        public static final int SPECIALTY = 800;
        public static final int SPECIALTY_ITEM = 801;
    }

    /**
     * The key constant is COLUMN_VIDEO_ID rather than COLUMN_ID but still names "_id";
     * DatabaseUtil creates this table only when the has_videos string resource is non-empty, so it
     * exists only in those builds.
     */
    public static abstract class VideosTable implements BaseColumns {
        /** table name */
        public static final String TABLE_NAME = "Videos";
        /** Column headers */
        public static final String COLUMN_VIDEO_ID = "_id";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_THUMBNAIL = "thumbnail";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_DESCRIPTION = "description";

        public static final int VIDEO = 700;
        public static final int VIDEO_ITEM = 701;
    }

    /**
     * isactive and isvideo are integer columns, since SQLite has no boolean type; priority is also
     * an integer.
     */
    public static abstract class BannerTable implements BaseColumns {
        /** table name */
        public static final String TABLE_NAME = "Banners";
        /** column headers */
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_IS_ACTIVE = "isactive";
        public static final String COLUMN_IS_VIDEO = "isvideo";
        public static final String COLUMN_BANNER_IMAGE = "bannerimage";
        public static final String COLUMN_IMAGE = "image";
        public static final String COLUMN_TEXT = "text";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_MINISTRY_ID = "ministryid";
        public static final String COLUMN_PRIORITY = "priority";

        public static final int BANNER = 600;
        public static final int BANNER_ITEM = 601;
    }

    /**
     * favoritetype 1 marks a doctor and 0 marks a location, as every join below tests; favoriteid
     * holds that doctor's or location's _id.
     */
    public static abstract class FavoritesTable implements BaseColumns {
        /** Table name */
        public static final String TABLE_NAME = "Favorites";
        /** column headers */
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_FAVORITE_TYPE = "favoritetype";
        public static final String COLUMN_FAVORITE_ID = "favoriteid";

        public static final int FAVORITE = 500;
        public static final int FAVORITE_ITEM = 501;

        //Some more complex selects and their args to go along with them
        public static final String[] FAVORITE_DOCTOR_LOCATION_SELECTION = {"F.*, D.*, D._id AS " + DoctorTable.Aliases.COLUMN_ID +
                ", L.name AS " + LocationTable.Aliases.COLUMN_NAME + ", L.*, " +
                "CASE WHEN F.favoritetype = 1 THEN D.photofilename ELSE L.photofilename END AS photofilename" };
        /**
         * Joins each favorite F to its doctor D only when favoritetype is 1, then to a location L
         * that is either that doctor's location or, for type 0, the favorite location itself: a
         * doctor favorite with favoriteid 7 yields D._id 7 and doctor 7's location, while a
         * location favorite with favoriteid 3 yields null D columns and L._id 3. The selection
         * above renames D._id and L.name to fixed aliases and uses a CASE to take photofilename
         * from D for doctors and from L otherwise, since both tables have that column.
         */
        public static final String FAVORITE_DOCTOR_LOCATION_LEFT_JOIN = TABLE_NAME + " AS F LEFT JOIN " + DoctorTable.TABLE_NAME + " AS D ON F." +
                COLUMN_FAVORITE_ID + " = D." + DatabaseSchema.DoctorTable.COLUMN_ID + " and F." + COLUMN_FAVORITE_TYPE + " = 1" + " LEFT JOIN " +
                DatabaseSchema.LocationTable.TABLE_NAME +
                " AS L ON D.locationID = L." + DatabaseSchema.LocationTable.COLUMN_ID +
                " or (F." + COLUMN_FAVORITE_ID + " = " + "L." + DatabaseSchema.LocationTable.COLUMN_ID + " and F." +
                COLUMN_FAVORITE_TYPE + " = 0)";
        /**
         * Filter for that join, with one placeholder per entry in FAVORITE_DOCTOR_SELECTION_ARG;
         * in SQL a comparison against a null column is not true, so a row passes only through
         * whichever side was joined.
         */
        public static final String FAVORITE_DOCTOR_SELECTION = "L." + DatabaseSchema.LocationTable.COLUMN_ID + " != ? or " + "D." +
                DatabaseSchema.DoctorTable.COLUMN_ID + " != ?";
        public static final String[] FAVORITE_DOCTOR_SELECTION_ARG = {"''", "''"};

        /**
         * Result-column name for F._id in joined queries, so it can be read apart from the doctor
         * and location _id columns.
         */
        public static abstract class Aliases {
            public static final String COLUMN_ID = "alias_favoritetable_id";
        }
    }

    /**
     * Many-to-many link between locations and services, one row per location id and service id
     * pair.
     */
    public static abstract class ServiceLocationsRelation implements BaseColumns {
        /** table name */
        public static final String TABLE_NAME = "ServiceLocationsRelation";
        /** Column headers */
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_LOCATION_ID = "locationid";
        public static final String COLUMN_SERVICES_ID = "servicesid";

        /**
         * These codes continue the 400 block that ServicesTable starts with 400 and 401.
         */
        public static final int SERVICE_LOCATION = 402;
        public static final int SERVICE_LOCATION_ITEM= 403;
        public static final int SERVICE_BY_LOCATION = 404;
        public static final String[] SERVICE_LOCATION_SELECTION = {"L.*"};
        /**
         * Joins each link row R to its location L; SERVICE_LOCATION_GROUPBY folds rows of the same
         * location, so a location linked three times still appears once.
         */
        public static final String SERVICE_LOCATION_JOIN = TABLE_NAME + " AS R JOIN " + DatabaseSchema.LocationTable.TABLE_NAME + " AS L ON R." +
                COLUMN_LOCATION_ID + " = " + "L." + DatabaseSchema.LocationTable.COLUMN_ID;
        public static final String SERVICE_LOCATION_GROUPBY =  "R."+COLUMN_LOCATION_ID;

        public static final String[] SERVICE_BY_LOCATION_SELECTION = {"S.*"};
        /**
         * Joins each service S to its link rows R; grouping by S._id keeps one row per service
         * even when it is linked to several locations.
         */
        public static final String SERVICE_BY_LOCATION_JOIN = DatabaseSchema.ServicesTable.TABLE_NAME + " AS S JOIN " +
                TABLE_NAME + " AS R ON S." + DatabaseSchema.ServicesTable.COLUMN_ID + " = " + "R." + COLUMN_SERVICES_ID;
        public static final String SERVICE_BY_LOCATION_GROUPBY = "S._id";
    }

    public static abstract class ServicesTable implements BaseColumns {
        /** Table name */
        public static final String TABLE_NAME = "Services";
        /** Column headers */
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final int SERVICE = 400;
        public static final int SERVICE_ITEM = 401;
    }

    public static abstract class LocationTable implements BaseColumns{
        /** Table name*/
        public static final String TABLE_NAME = "Locations";
        /** Column headers*/
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_ADDRESS = "address";
        public static final String COLUMN_CITY = "city";
        public static final String COLUMN_STATE = "state";
        public static final String COLUMN_ZIP = "zipcode";
        public static final String COLUMN_PHONE = "phone";
        public static final String COLUMN_PHOTO_FILENAME = "photofilename";
        public static final String COLUMN_WEBSITE = "website";
        public static final String COLUMN_LATITUDE = "latitude";
        public static final String COLUMN_LONGITUDE = "longitude";

        public static final int LOCATION = 300;
        public static final int LOCATION_ITEM = 301;
        /**
         * Every location L with its favorite row F, if any; the LEFT JOIN keeps locations that are
         * not favorites, and for those the aliased F._id is null, which is how favorites can be
         * told apart.
         */
        public static final String LOCATION_FAVORITE_JOIN = TABLE_NAME + " AS L" + " LEFT JOIN "
                + FavoritesTable.TABLE_NAME + " AS F ON " + "L." + COLUMN_ID + " = " +
                "F."+ FavoritesTable.COLUMN_FAVORITE_ID + " and F." + FavoritesTable.COLUMN_FAVORITE_TYPE + " = 0";
        public static final String[] LOCATION_FAVORITE_SELECTION = {"L.*, F." +
                FavoritesTable.COLUMN_ID + " AS " + FavoritesTable.Aliases.COLUMN_ID};

        /**
         * Result-column name for L.name in the doctor and favorite joins.
         */
        public static abstract class Aliases {
            public static final String COLUMN_NAME = "alias_locationtable_name";
        }
    }

    /**
     * The Doctor Table Schema
     */
    public static abstract class DoctorTable implements BaseColumns {
        /** Table name */
        public static final String TABLE_NAME = "Doctors";
        /** Column headers*/
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_FIRST_NAME = "firstname";
        public static final String COLUMN_MIDDLE_INITAL = "middleinital";
        public static final String COLUMN_LAST_NAME = "lastname";
        public static final String COLUMN_TITLE = "title";
        /**
         * The _doc suffix keeps these names apart from Location's address, city, state, phone,
         * website, latitude and longitude, so a row selecting both D.* and L.* keeps both sets;
         * photofilename has no suffix, which is why the favorites query picks it with a CASE.
         */
        public static final String COLUMN_ADDRESS = "address_doc";
        public static final String COLUMN_CITY = "city_doc";
        public static final String COLUMN_STATE = "state_doc";
        public static final String COLUMN_ZIPCODE = "zipcode_doc";
        public static final String COLUMN_PHONE = "phone_doc";
        public static final String COLUMN_FAX = "fax_doc";
        public static final String COLUMN_PHOTO_FILENAME = "photofilename";
        public static final String COLUMN_BIOGRAPHY = "biography";
        public static final String COLUMN_WEBSITE = "website_doc";
        public static final String COLUMN_PRACTICE_ID = "practiceid";
        public static final String COLUMN_PRACTICE_NAME = "practicename";
        public static final String COLUMN_LOCATION_ID = "locationid";
        public static final String COLUMN_LATITUDE = "latitude_doc";
        public static final String COLUMN_LONGITUDE = "longitude_doc";
        public static final String COLUMN_SPECIALTIES = "specialties";
        public static final String COLUMN_DOCTOR_APPOINTMENT_LINK = "doctorappointment";
        public static final String COLUMN_LOCATION_APPOINTMENT_LINK = "locationappointment";

        public static final int DOCTOR = 200;
        public static final int DOCTOR_ITEM = 201;
        public static final int DOCTOR_BY_LOCATION = 202;
        /**
         * Doctor columns plus their location's name, with D._id and L.name renamed through the
         * Aliases classes; use it with DOCTOR_LOCATION_LEFT_JOIN, which defines D and L.
         */
        public static final String[] DOCTOR_LOCATION_SELECTION = {"D.*, D." + COLUMN_ID +
                " AS "+ Aliases.COLUMN_ID + ", L." + LocationTable.COLUMN_NAME + " AS " +
                LocationTable.Aliases.COLUMN_NAME};
        public static final String[] DOCTOR_LOCATION_FAVORITES_SELECTION = {"D.*, D." + COLUMN_ID +
                " AS "+ Aliases.COLUMN_ID + ", L." + LocationTable.COLUMN_NAME + " AS " +
                LocationTable.Aliases.COLUMN_NAME + ", F._id AS " + FavoritesTable.Aliases.COLUMN_ID};
        /**
         * The outer join keeps doctors whose locationid matches no location, and their L columns
         * come back null.
         */
        public static final String DOCTOR_LOCATION_LEFT_JOIN = TABLE_NAME +
                " AS D LEFT OUTER JOIN " + LocationTable.TABLE_NAME + " AS L ON D." + COLUMN_LOCATION_ID + " = " +
                "L." + LocationTable.COLUMN_ID + " ";
        /**
         * Same doctor-to-location join plus each doctor's favorite row (favoritetype 1); goes with
         * DOCTOR_LOCATION_FAVORITES_SELECTION, whose aliased F._id is null for doctors that are
         * not favorites.
         */
        public static final String DOCTOR_LOCATION_FAVORITES_LEFT_JOIN = TABLE_NAME +
                " AS D LEFT JOIN " + LocationTable.TABLE_NAME + " AS L ON D." + COLUMN_LOCATION_ID +
                " = " + "L." + LocationTable.COLUMN_ID + " LEFT JOIN " +
                FavoritesTable.TABLE_NAME + " AS F ON D." + COLUMN_ID + " = " + "F." +
                FavoritesTable.COLUMN_FAVORITE_ID + " and F." + FavoritesTable.COLUMN_FAVORITE_TYPE + " = 1";

        /**
         * Result-column name for D._id, read instead of _id when L and F columns share the row.
         */
        public static abstract class Aliases {
            public static final String COLUMN_ID = "alias_doctortable_id";
        }
    }

    /**
     * The Ministry Table Schema
     */
    public static abstract class MinistryTable implements BaseColumns {
        /** Table name */
        public static final String TABLE_NAME = "Ministry";
        /** Column header*/
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_ABOUT_US = "aboutus";

        /**
         * Only a whole-table code; unlike the other tables there is no item code.
         */
        public static final int MINISTRY = 100;

    }
}
