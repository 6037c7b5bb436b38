/*
 * Starts the task objects that fetch the app's remote data sets, each built with the stored
 * Context and run with execute(). updateAllData starts a fixed set of them in a fixed order, skips
 * the video fetch when its resource flag is empty, and leaves out the marketing banner task, which
 * callers must start on their own. No method here reads or waits for any task's result.
 */
package org.valdelio.cmar_android.src.utils;

import android.content.Context;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.asynctasks.GetAlternativeSearchValues;
import org.valdelio.cmar_android.src.asynctasks.GetDoctorData;
import org.valdelio.cmar_android.src.asynctasks.GetLocationData;
import org.valdelio.cmar_android.src.asynctasks.GetMarketingBannerAds;
import org.valdelio.cmar_android.src.asynctasks.GetMenuItemsData;
import org.valdelio.cmar_android.src.asynctasks.GetMinistryData;
import org.valdelio.cmar_android.src.asynctasks.GetSCDosageData;
import org.valdelio.cmar_android.src.asynctasks.GetSCIndexData;
import org.valdelio.cmar_android.src.asynctasks.GetServicesData;
import org.valdelio.cmar_android.src.asynctasks.GetSocialItemsData;
import org.valdelio.cmar_android.src.asynctasks.GetSpecialtyData;
import org.valdelio.cmar_android.src.asynctasks.GetVideoData;

public class WebServicesUtil {

    /**
     * Passed to every task and used to read the video flag, so it must stay valid for as long as
     * the tasks need it.
     */
    private Context mContext;

    public WebServicesUtil(Context context){

        this.mContext = context;
    }

    /**
     * The order below is only the order the tasks are started in; this method returns as soon as
     * the last execute() call does.
     */
    public void updateAllData(){

        updateMenuItemsData();
        updateSocialItemsData();
        updateMinistryData();
        updateDoctorData();
        updateServicesData();
        updateSpecialtyData();
        updateLocationData();

        // Any non-empty value enables the video fetch, so even "false" in has_videos turns it on;
        // only an empty string skips it.
        if(!mContext.getString(R.string.has_videos).isEmpty())
            updateVideoData();

        updateAltSearchValuesData();
        updateDosageData();
        updateSymptomData();
    }

    public void updateMenuItemsData(){

        GetMenuItemsData mTask = new GetMenuItemsData(mContext);
        mTask.execute();
    }

    public void updateSocialItemsData(){

        GetSocialItemsData sTask = new GetSocialItemsData(mContext);
        sTask.execute();
    }

    public void updateMinistryData(){

        GetMinistryData mTask = new GetMinistryData(mContext);
        mTask.execute();
    }

    public void updateDoctorData(){

        GetDoctorData dTask = new GetDoctorData(mContext);
        dTask.execute();
    }

    public void updateSpecialtyData(){

        GetSpecialtyData gTask = new GetSpecialtyData(mContext);
        gTask.execute();
    }

    public void updateServicesData(){

        GetServicesData sTask = new GetServicesData(mContext);
        sTask.execute();
    }

    public void updateLocationData(){

        GetLocationData lTask = new GetLocationData(mContext);
        lTask.execute();
    }

    public void updateAltSearchValuesData(){
        GetAlternativeSearchValues altTask = new GetAlternativeSearchValues(mContext);
        altTask.execute();
    }

    public void updateVideoData(){

        GetVideoData vTask = new GetVideoData(mContext);
        vTask.execute();
    }

    /**
     * Not called from updateAllData, so banner data is refreshed only when a caller invokes this
     * directly.
     */
    public void updateMarketingData(){

        GetMarketingBannerAds mTask = new GetMarketingBannerAds(mContext);
        mTask.execute();
    }

    /**
     * Starts two tasks that differ only in the boolean argument, both with 0 as the numeric
     * argument, so each variant is fetched once.
     */
    public void updateDosageData(){

        GetSCDosageData dTask = new GetSCDosageData(mContext, 0, true);
        dTask.execute();

        GetSCDosageData dnTask = new GetSCDosageData(mContext, 0, false);
        dnTask.execute();
    }

    /**
     * Fetches the index twice, once for the "peds" set and once for the "adult" set, each in its
     * own task.
     */
    public void updateSymptomData(){

        GetSCIndexData peds = new GetSCIndexData(mContext, "peds");
        peds.execute();

        GetSCIndexData adult = new GetSCIndexData(mContext, "adult");
        adult.execute();
    }
}
