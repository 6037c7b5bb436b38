/*
 * Defines the content URIs clients use to reach each table of the provider, and builds one shared
 * UriMatcher that turns those URIs into the integer codes declared in DatabaseSchema. The static
 * block registers a collection path for every table and, for most of them, a numeric-id path. The
 * provider's switch statements and this list must agree on every code. ASCoreContentProvider takes
 * the matcher through getUriMatcher rather than building its own.
 */
package org.valdelio.cmar_android.src.data;

import android.content.UriMatcher;
import android.net.Uri;

public abstract class ASCContract {

    /**
     * Used both in the CONTENT_URI constants and in every addURI call, so the URIs handed to
     * clients and the patterns matched share one authority. It must also equal the authority the
     * provider is registered under, or resolver calls won't reach it.
     */
    private static String authority = "com.valdelio.sjrmc.data.ASContentProvider";

    /**
     * Each constant is the collection URI for one table. Appending a number, as in
     * CONTENT_URI_DOCTOR followed by /42, gives a path that the matcher maps to that table's
     * numeric-id code where one is registered.
     */
    public static final Uri CONTENT_URI_MINISTRY = Uri.parse("content://" + authority + "/ministry");
    public static final Uri CONTENT_URI_DOCTOR = Uri.parse("content://" + authority + "/doctor");
    public static final Uri CONTENT_URI_LOCATION = Uri.parse("content://" + authority + "/location");
    public static final Uri CONTENT_URI_FAVORITE = Uri.parse("content://" + authority + "/favorite");
    public static final Uri CONTENT_URI_SERVICE = Uri.parse("content://" + authority + "/service");
    public static final Uri CONTENT_URI_SERVICE_LOCATION = Uri.parse("content://" + authority + "/serloc");
    public static final Uri CONTENT_URI_BANNER = Uri.parse("content://" + authority + "/banner");
    public static final Uri CONTENT_URI_SPECIALTY = Uri.parse("content://" + authority + "/specialty");
    public static final Uri CONTENT_URI_VIDEO = Uri.parse("content://" + authority + "/video");
    public static final Uri CONTENT_URI_ALTSEARCHVALUES = Uri.parse("content://" + authority + "/altsearchvalues");
    public static final Uri CONTENT_URI_MENUITEMS = Uri.parse("content://" + authority + "/menuitems");
    public static final Uri CONTENT_URI_SOCIALITEMS = Uri.parse("content://" + authority + "/socialitems");


    /**
     * A URI fitting no pattern gets NO_MATCH. The provider has no case for it, so getType throws
     * for such a URI.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {

        /*
         * All content URI patterns the provider recognizes, each mapped to the code
         * the provider switches on. Paths ending in "#" match a single row id.
         */

        uriMatcher.addURI(authority, "ministry", DatabaseSchema.MinistryTable.MINISTRY);

        // In these patterns "#" matches only a run of digits. The segment the provider reads with
        // getLastPathSegment and appends to its WHERE clause is therefore numeric. The literal
        // "location" can never be taken for an id.
        uriMatcher.addURI(authority, "doctor", DatabaseSchema.DoctorTable.DOCTOR);
        uriMatcher.addURI(authority, "doctor/#", DatabaseSchema.DoctorTable.DOCTOR_ITEM);
        // The trailing number is a location id. DOCTOR_BY_LOCATION lists the doctors at that
        // location, not a single doctor.
        uriMatcher.addURI(authority, "doctor/location/#", DatabaseSchema.DoctorTable.DOCTOR_BY_LOCATION);

        uriMatcher.addURI(authority, "location", DatabaseSchema.LocationTable.LOCATION);
        uriMatcher.addURI(authority, "location/#", DatabaseSchema.LocationTable.LOCATION_ITEM);

        uriMatcher.addURI(authority, "favorite", DatabaseSchema.FavoritesTable.FAVORITE);
        uriMatcher.addURI(authority, "favorite/#", DatabaseSchema.FavoritesTable.FAVORITE_ITEM);

        uriMatcher.addURI(authority, "service", DatabaseSchema.ServicesTable.SERVICE);
        uriMatcher.addURI(authority, "service/#", DatabaseSchema.ServicesTable.SERVICE_ITEM);

        // In the provider, SERVICE_LOCATION_ITEM filters on the services-id column. The number
        // after serloc/ is therefore read as a service id, not a row id.
        uriMatcher.addURI(authority, "serloc", DatabaseSchema.ServiceLocationsRelation.SERVICE_LOCATION);
        uriMatcher.addURI(authority, "serloc/#", DatabaseSchema.ServiceLocationsRelation.SERVICE_LOCATION_ITEM);
        // As with doctors, the trailing number here is a location id. SERVICE_BY_LOCATION lists
        // the services offered there.
        uriMatcher.addURI(authority, "serloc/location/#", DatabaseSchema.ServiceLocationsRelation.SERVICE_BY_LOCATION);


        uriMatcher.addURI(authority, "banner", DatabaseSchema.BannerTable.BANNER);
        uriMatcher.addURI(authority, "banner/#", DatabaseSchema.BannerTable.BANNER_ITEM);

        uriMatcher.addURI(authority, "specialty", DatabaseSchema.SpecialtyTable.SPECIALTY);
        uriMatcher.addURI(authority, "specialty/#", DatabaseSchema.SpecialtyTable.SPECIALTY_ITEM);

        uriMatcher.addURI(authority, "video", DatabaseSchema.VideosTable.VIDEO);
        uriMatcher.addURI(authority, "video/#", DatabaseSchema.VideosTable.VIDEO_ITEM);

        uriMatcher.addURI(authority, "altsearchvalues", DatabaseSchema.AltSearchValuesTable.ALTSEARCHVALUES);
        uriMatcher.addURI(authority, "altsearchvalues/#", DatabaseSchema.AltSearchValuesTable.ALTSEARCHVALUES_ITEM);

        uriMatcher.addURI(authority, "menuitems", DatabaseSchema.MenuItemsTable.MENUITEMS);
        uriMatcher.addURI(authority, "menuitems/#", DatabaseSchema.MenuItemsTable.MENUITEMS_ITEM);

        uriMatcher.addURI(authority, "socialitems", DatabaseSchema.SocialItemsTable.SOCIALITEM);
        uriMatcher.addURI(authority, "socialitems/#", DatabaseSchema.SocialItemsTable.SOCIALITEM_ITEM);
    }

    /**
     * Returns the one matcher built in the static block. Every user shares it, so a pattern added
     * here changes what all of them recognize.
     */
    public static UriMatcher getUriMatcher(){
        return uriMatcher;
    }

}
