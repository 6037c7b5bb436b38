/*
 * Turns a tapped navigation object into an action: showing a fragment through the
 * NavigationInterface, showing a EULA first, or opening an external browser or dialer. The
 * object's exact runtime class picks the branch, and a string compared case-insensitively against
 * localized resources picks the target. Two shared preferences decide whether a feature's EULA
 * appears before its screen. Web links go through openWebAndTrackGtm, which also records a Tag
 * Manager screen event.
 */
package org.valdelio.cmar_android.src.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.fragments.AboutUsFragment;
import org.valdelio.cmar_android.src.fragments.DashboardFragment;
import org.valdelio.cmar_android.src.fragments.DialANurseFragment;
import org.valdelio.cmar_android.src.fragments.DoctorFragment;
import org.valdelio.cmar_android.src.fragments.EulaFragment;
import org.valdelio.cmar_android.src.fragments.FavoritesFragment;
import org.valdelio.cmar_android.src.fragments.LocationsFragment;
import org.valdelio.cmar_android.src.fragments.PrayerFragment;
import org.valdelio.cmar_android.src.fragments.SCDashboardFragment;
import org.valdelio.cmar_android.src.fragments.ServicesFragment;
import org.valdelio.cmar_android.src.fragments.VideosFragment;
import org.valdelio.cmar_android.src.interfaces.NavigationInterface;
import org.valdelio.cmar_android.src.objects.NavigationItem;
import org.valdelio.cmar_android.src.objects.NavigationMenuItem;
import org.valdelio.cmar_android.src.objects.SocialItem;

public class Router {
    /**
     * Single shared instance, created lazily by getRouterInstance; the private constructor keeps
     * other classes from making more.
     */
    private static Router router = null;

    private Router(){}

    public static Router getRouterInstance() {
        if(router == null) {
            router = new Router();
        }
        return router;
    }

    /**
     * Branches compare getClass() with ==, so a subclass of any of the three item types matches no
     * branch and nothing happens. Within a type the first matching key wins, and an unknown key is
     * silently ignored. One Bundle is built per call and filled only by the branch that needs it.
     */
    public void navigate(final Context mContext, NavigationInterface nInterface, Object temp, SharedPreferences prefs){

        Bundle args = new Bundle();

        if(temp.getClass() == NavigationMenuItem.class){
            NavigationMenuItem menuItem = (NavigationMenuItem) temp;

            // Keys are checked against resource strings, so the match follows the device
            // language's values for those keys.
            if(menuItem.getMenuKey().equalsIgnoreCase(mContext.getString(R.string.navigation_item_home_key))){


                nInterface.navigateToFragment(DashboardFragment.newInstance(), "Home");
            }
            else if(menuItem.getMenuKey().equalsIgnoreCase(mContext.getString(R.string.navigation_item_symptom_checker_key))){

                // The preference defaults to true, so a first visit shows the EULA until "SC first
                // run" is stored as false.
                if(prefs.getBoolean("SC first run",true)){

                    // Both flags go to the EULA screen; "SC Nav" is set only on this path, not on
                    // the disclaimer path below.
                    args.putBoolean("SC Eula", true);
                    args.putBoolean("SC Nav", true);
                    nInterface.navigateToEula(args, "SC EULA");
                }
                else
                    nInterface.navigateToFragment(SCDashboardFragment.newInstance(), "Symptom Checker");
            }
            else if(menuItem.getMenuKey().equalsIgnoreCase(mContext.getString(R.string.navigation_item_locations_key))){

                // The last known location is added only when present; otherwise the fragment
                // receives an empty Bundle.
                if(nInterface.getLastLocation() != null)
                    args.putParcelable("CurrentLocation", nInterface.getLastLocation());

                nInterface.navigateToFragment(LocationsFragment.newInstance(args), "Locations");
            }
            else if(menuItem.getMenuKey().equalsIgnoreCase(mContext.getString(R.string.navigation_item_find_a_doctor_key))) {

                if(nInterface.getLastLocation() != null)
                    args.putParcelable("CurrentLocation", nInterface.getLastLocation());

                nInterface.navigateToFragment(DoctorFragment.newInstance(args), "Find A Doctor");
            }
            else if(menuItem.getMenuKey().equalsIgnoreCase(mContext.getString(R.string.navigation_item_favorites_key))) {
                nInterface.navigateToFragment(FavoritesFragment.newInstance(), "Favorites");
            }
            else if(menuItem.getMenuKey().equalsIgnoreCase(mContext.getString(R.string.navigation_item_request_prayer_key))) {

                nInterface.navigateToFragment(PrayerFragment.newInstance(), "Request a Prayer");
            }
            else if(menuItem.getMenuKey().equalsIgnoreCase(mContext.getString(R.string.navigation_item_services_key))) {

                // Receives the Bundle, which is always empty on this path.
                nInterface.navigateToFragment(ServicesFragment.newInstance(args), "Services");
            }
            else if(menuItem.getMenuKey().equalsIgnoreCase(mContext.getString(R.string.navigation_item_about_us_key))) {

                nInterface.navigateToFragment(AboutUsFragment.newInstance(), "About Us");
            }
            else if(menuItem.getMenuKey().equalsIgnoreCase(mContext.getString(R.string.navigation_item_expansion_web_title_key))) {


                // For web menu items the value field holds the URL to open.
                openWebAndTrackGtm(menuItem.getValue(), mContext);
            }
            else if(menuItem.getMenuKey().equalsIgnoreCase(mContext.getString(R.string.navigation_item_expansion_phone_title_key))) {

                // Builds a tel: URI from the item's value, so the phone app opens with that
                // number; this call is outside the try that guards web links.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + menuItem.getValue())));
            }
            else if(menuItem.getMenuKey().equalsIgnoreCase(mContext.getString(R.string.navigation_item_dial_a_nurse_key))) {

                // Same first-run pattern as the symptom checker, keyed by "DAN first run" and
                // defaulting to true.
                if (prefs.getBoolean("DAN first run", true)) {

                    Log.i("ASCENSION HEALTH", "DAN EULA");

                    args.putBoolean("DAN Eula", true);
                    nInterface.navigateToEula(args, "DAN EULA");
                }
                else
                    nInterface.navigateToFragment(DialANurseFragment.newInstance(), "Dial-A-Nurse");

            }else if(menuItem.getMenuKey().equalsIgnoreCase(mContext.getString(R.string.navigation_item_videos_key))){

                nInterface.navigateToFragment(VideosFragment.newInstance(), "Videos");
            }
        }

        // Social items always open their value as a web link; no key is checked.
        if(temp.getClass() == SocialItem.class)
        {
            SocialItem socialItem = (SocialItem)temp;
            openWebAndTrackGtm(socialItem.getValue(), mContext);
        }

        if(temp.getClass() == NavigationItem.class)
        {
            NavigationItem item = (NavigationItem)temp;

            // Plain navigation items are told apart by their display text rather than a key,
            // compared against the localized strings.
            if(((NavigationItem) temp).getText().equalsIgnoreCase(mContext.getString(R.string.eula_and_privacy))){

                args.putBoolean("CMAR Eula", true);
                nInterface.navigateToFragment(EulaFragment.newInstance(args), "Privacy Policy");
            }
            else if (((NavigationItem) temp).getText().equalsIgnoreCase(mContext.getString(R.string.disclaimer))){

                // Reuses the "SC Eula" flag, so the disclaimer and the symptom checker EULA ask
                // EulaFragment for the same content.
                args.putBoolean("SC Eula", true);
                nInterface.navigateToFragment(EulaFragment.newInstance(args), "SC Disclaimer");
            }
        }

    }

    /**
     * Opens the URL in an external browser and tracks it; shows a toast if that fails.
     */
    private void openWebAndTrackGtm(final String url, final Context mContext) {
        try{
                // Trimming strips spaces around the stored URL before parsing; a null URL throws
                // here and ends in the toast.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));

                GTMHelper.pushOpenScreenEvent(mContext, "Website:" + url);
        }catch(Exception e){
            // Catches every exception, including one thrown by the tracking call after the browser
            // has already opened, so the toast can appear even then.
            Toast.makeText(mContext, "Service is not available now", Toast.LENGTH_SHORT).show();
        }
    }

}
