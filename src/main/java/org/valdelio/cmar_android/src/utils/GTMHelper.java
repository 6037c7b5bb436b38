/*
 * Pushes an "openScreen" event into the Tag Manager data layer with the screen name plus two
 * values read from string resources, the analytics ID and a ministry name. Each resource falls
 * back to a fixed default when blank, and the ID also falls back when it is not an integer, so the
 * event always carries all three keys.
 */
package org.valdelio.cmar_android.src.utils;

import android.content.Context;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import org.valdelio.cmar_android.src.R;

public class GTMHelper {

    public static void pushOpenScreenEvent(Context mContext, String screenName) {
        TagManager.getInstance(mContext).setVerboseLoggingEnabled(true);
        DataLayer dataLayer = TagManager.getInstance(mContext).getDataLayer();
        // Defaults sent when the resources give nothing usable: -1 for the ID and "empty" for the
        // ministry.
        Integer analyticsID = -1;
        String healthMinistry = "empty";

        if (mContext != null) {
            // Parsing is guarded by isParsable, so an ID such as "abc" or "" leaves analyticsID at
            // -1 instead of throwing.
            if (mContext.getString(R.string.analytics_id) != null && !mContext.getString(R.string.analytics_id).isEmpty() && isParsable(mContext.getString(R.string.analytics_id))) {
                analyticsID = Integer.parseInt(mContext.getString(R.string.analytics_id));
            }
            if (mContext.getString(R.string.gmt_ministry_name) != null && !mContext.getString(R.string.gmt_ministry_name).isEmpty()) {
                healthMinistry = mContext.getString(R.string.gmt_ministry_name);
            }
        }

        dataLayer.pushEvent("openScreen", DataLayer.mapOf("screenName", screenName,
                "analyticsID", analyticsID,
                 "healthMinistry", healthMinistry));
    }

    /**
     * Returns true only when Integer.parseInt accepts the whole string; a null input also throws
     * NumberFormatException there and so yields false.
     */
    public static boolean isParsable(String input){
        boolean parsable = true;
        try{
            Integer.parseInt(input);
        }catch(NumberFormatException e){
            parsable = false;
        }
        return parsable;
    }
}
