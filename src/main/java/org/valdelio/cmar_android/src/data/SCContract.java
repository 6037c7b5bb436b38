/*
 * Builds the provider's public URIs from one authority string and registers every list path and
 * numeric item path with a single static UriMatcher. Each path maps to a code declared in
 * SCDatabaseSchema, and SCContentProvider switches on those codes, so the paths here, the codes
 * there and the cases in the provider must stay in step.
 */
package org.valdelio.cmar_android.src.data;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Defines constants for accessing the ContentProvider contained in
 * SCContentProvider.java
 * 
 */
public abstract class SCContract
{
    /**
     * Every content URI and every matcher entry is built from this value, so it must equal the
     * authority the provider is registered under for the resolver to reach it.
     */
    private static String authority = "com.valdelio.sjrmc.data.SCContentProvider";

    /**
     * Only list URIs are exposed; an item URI is formed by appending a numeric id, as in
     * .../adult/12, which matches adult/# below.
     */
    public static final Uri CONTENT_URI_INDEX_ADULT = Uri.parse("content://"
            + authority + "/adult");
    public static final Uri CONTENT_URI_INDEX_PEDIATRIC = Uri.parse("content://"
            + authority + "/peds");
    
    public static final Uri CONTENT_URI_TOPIC = Uri.parse("content://"
            + authority + "/topic");
    public static final Uri CONTENT_URI_SPECIAL_TOPIC = Uri.parse("content://"
            + authority + "/specialtopic");
    public static final Uri CONTENT_URI_IMAGE_TOPIC = Uri.parse("content://"
            + authority + "/imagetopic");
    
    public static final Uri CONTENT_URI_FIRST_AID = Uri.parse("content://"
            + authority + "/firstaid");
    
    public static final Uri CONTENT_URI_DOSAGE = Uri.parse("content://"
            + authority + "/dosage");
    public static final Uri CONTENT_URI_MORE_INFO = Uri.parse("content://"
            + authority + "/moreinfo");
    public static final Uri CONTENT_URI_PARENT_ADVICE = Uri.parse("content://"
        + authority + "/parentadvice");
    
    /**
     * NO_MATCH makes match return -1 for any unregistered URI, which falls outside every case in
     * the provider's switches.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    
    /**
     * Runs once when the class loads, before getUriMatcher can be called, so every caller receives
     * a fully populated matcher.
     */
    static
    {
        uriMatcher.addURI(authority, "adult", SCDatabaseSchema.IndexTable.INDEX_ADULT);
        // # matches only a segment made of digits, so adult/abc gets NO_MATCH rather than the item
        // code.
        uriMatcher.addURI(authority, "adult/#",  SCDatabaseSchema.IndexTable.INDEX_ADULT_ITEM);
        uriMatcher.addURI(authority, "peds", SCDatabaseSchema.IndexTable.INDEX_PEDATRIC);
        uriMatcher.addURI(authority, "peds/#", SCDatabaseSchema.IndexTable.INDEX_PEDATRIC_ITEM);
        
        uriMatcher.addURI(authority, "topic", SCDatabaseSchema.TopicTable.TOPIC);
        uriMatcher.addURI(authority, "topic/#", SCDatabaseSchema.TopicTable.TOPIC_ITEM);
        
        uriMatcher.addURI(authority, "specialtopic", SCDatabaseSchema.SpecialTopicTable.SPECIAL_TOPIC);
        uriMatcher.addURI(authority, "specialtopic/#", SCDatabaseSchema.SpecialTopicTable.SPECIAL_TOPIC_ITEM);
        uriMatcher.addURI(authority, "imagetopic", SCDatabaseSchema.ImageTopicTable.IMAGE_TOPIC);
        uriMatcher.addURI(authority, "imagetopic/#", SCDatabaseSchema.ImageTopicTable.IMAGE_TOPIC_ITEM);
        
        uriMatcher.addURI(authority, "firstaid", SCDatabaseSchema.FirstAidTable.FIRST_AID_INDEX);
        uriMatcher.addURI(authority, "firstaid/#", SCDatabaseSchema.FirstAidTable.FIRST_AID_INDEX_ITEM);
        
        uriMatcher.addURI(authority, "dosage", SCDatabaseSchema.DosageTable.DOSAGE);
        uriMatcher.addURI(authority, "dosage/#", SCDatabaseSchema.DosageTable.DOSAGE_ITEM);

        uriMatcher.addURI(authority, "moreinfo", SCDatabaseSchema.MoreInfoTable.MORE_INFO);
        uriMatcher.addURI(authority, "moreinfo/#", SCDatabaseSchema.MoreInfoTable.MORE_INFO_ITEM);

        uriMatcher.addURI(authority, "parentadvice", SCDatabaseSchema.ParentAdviceTable.PARENT_ADVICE);
        uriMatcher.addURI(authority, "parentadvice/#", SCDatabaseSchema.ParentAdviceTable.PARENT_ADVICE_ITEM);

    }
    
    /**
     * Returns the shared instance itself; adding a URI to it would change matching for every user.
     */
    public static UriMatcher getUriMatcher()
    {
    	return uriMatcher;
    }
    

}
