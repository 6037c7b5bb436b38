package org.valdelio.cmar_android.src.data;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Holds the content URIs and the matcher codes the provider switches on. Changing a path or code
 * here changes which branch every provider method takes.
 */
public abstract class ASCContract {

    /**
     * A content URI resolves to this provider only if this authority equals the one the provider
     * is declared with.
     */
    private static String authority = "com.valdelio.sjrmc.data.ASContentProvider";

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
     * Any URI not added below matches as NO_MATCH (-1), which none of the provider's cases handle.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {

        /*
         * All content URI patterns the provider recognizes, each mapped to the code
         * the provider switches on. Paths ending in "#" match a single row id.
         */

        uriMatcher.addURI(authority, "ministry", 100);

        uriMatcher.addURI(authority, "doctor", 200);
        uriMatcher.addURI(authority, "doctor/#", 201);
        // The trailing number is a location id. Code 202 lists the doctors at that location, not a
        // single doctor.
        uriMatcher.addURI(authority, "doctor/location/#", 202);

        uriMatcher.addURI(authority, "location", 300);
        uriMatcher.addURI(authority, "location/#", 301);

        uriMatcher.addURI(authority, "favorite", 500);
        uriMatcher.addURI(authority, "favorite/#", 501);

        uriMatcher.addURI(authority, "service", 400);
        uriMatcher.addURI(authority, "service/#", 401);

        uriMatcher.addURI(authority, "serloc", 402);
        uriMatcher.addURI(authority, "serloc/#", 403);
        // As with doctors, the trailing number here is a location id. Code 404 lists the services
        // offered there.
        uriMatcher.addURI(authority, "serloc/location/#", 404);


        uriMatcher.addURI(authority, "banner", 600);
        uriMatcher.addURI(authority, "banner/#", 601);

        uriMatcher.addURI(authority, "specialty", 800);
        uriMatcher.addURI(authority, "specialty/#", 801);

        uriMatcher.addURI(authority, "video", 700);
        uriMatcher.addURI(authority, "video/#", 701);

        uriMatcher.addURI(authority, "altsearchvalues", 900);
        uriMatcher.addURI(authority, "altsearchvalues/#", 901);

        uriMatcher.addURI(authority, "menuitems", 1000);
        uriMatcher.addURI(authority, "menuitems/#", 1001);

        uriMatcher.addURI(authority, "socialitems", 1100);
        uriMatcher.addURI(authority, "socialitems/#", 1101);
    }

    /**
     * Returns the one shared matcher, so any URI added through it is seen by every caller.
     */
    public static UriMatcher getUriMatcher(){
        return uriMatcher;
    }

}
