/*
 * Shows the splash screen while a Google Tag Manager container loads and the app decides when to
 * open MainActivity. onCreate starts the container load and then calls init, which creates the
 * preferences and WebServicesUtil that onStart reads; the lifecycle always runs onCreate before
 * onStart. When the "FirstTime" preference is false, onStart posts a 5 second delayed switch to
 * MainActivity on the handler. Otherwise it asks webUtil to refresh all data. moveIntoApp clears
 * the first-run flag and opens MainActivity, and onStop drops any switch that is still pending.
 */
package org.valdelio.cmar_android.src;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.util.concurrent.TimeUnit;

import org.valdelio.cmar_android.src.utils.ContainerHolderSingleton;
import org.valdelio.cmar_android.src.interfaces.ErrorMessageInterface;
import org.valdelio.cmar_android.src.utils.GTMHelper;
import org.valdelio.cmar_android.src.utils.WebServicesUtil;

public class SplashActivity extends Activity implements ErrorMessageInterface {
    /**
     * Tag Manager container id loaded in onCreate, paired there with the bundled container
     * resource R.raw.gtm_k4rrjl.
     */
    private static final String CONTAINER_ID = "GTM-K4RRJL";
    private SharedPreferences prefs;
    private WebServicesUtil webUtil;
    /**
     * Created with the activity on the main thread; it carries only the delayed switch to
     * MainActivity, so onStop can clear everything it holds.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_activity);

        // Prefers a saved or network container version and falls back to the bundled raw resource
        // when none is available.
        PendingResult<ContainerHolder> pending =
                TagManager.getInstance(this).loadContainerPreferNonDefault(CONTAINER_ID,
                        R.raw.gtm_k4rrjl);

        // The callback gets a holder even when loading fails or the 2 second wait runs out; in
        // that case the status is not successful.
        pending.setResultCallback(new ResultCallback<ContainerHolder>() {

                                      @Override
                                      public void onResult(ContainerHolder containerHolder) {
                                          // put the containerHolder in to our singleton
                                          ContainerHolderSingleton.setContainerHolder(containerHolder);

                                          Container container = containerHolder.getContainer();

                                          // verify its okay
                                          if (!containerHolder.getStatus().isSuccess()) {
                                              Log.e("Tyche", "failure loading container");
                                              return;
                                          } else {
                                              ContainerHolderSingleton.setContainerHolder(containerHolder);

                                              // registerCallbacksForContainer only logs; the
                                              // listener makes each newer container version that
                                              // becomes available go through the same call.
                                              ContainerLoadedCallback.registerCallbacksForContainer(container);
                                              containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
                                          }
                                      }
                                  }, 2, TimeUnit.SECONDS);

        // Must run before onStart, which dereferences prefs and webUtil.
        init();
    }

    private void init() {
        // Activity-scoped preferences, so "FirstTime" and "LastUpdated" are visible only to this
        // activity.
        prefs = getPreferences(MODE_PRIVATE);

        webUtil = new WebServicesUtil(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // after the first run, just show the splash screen for 5s
        if (!prefs.getBoolean("FirstTime", true)) {
            dummySplashScreen(5000);
        } else {
            // first time run: load all data before moving into the app
            webUtil.updateAllData();
        }
        // Pushed on every onStart, whichever path was taken.
        GTMHelper.pushOpenScreenEvent(getApplicationContext(), "Splash");

    }

    private void dummySplashScreen(int time) {
        handler.postDelayed(new Runnable() {

            // Using handler with postDelayed called runnable run method

            @Override
            public void run() {
                finish();
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);
            }
        }, time);
    }

    /**
     * A delay still pending when the splash stops is dropped; onStart posts it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    public void moveIntoApp() {
        // commit writes synchronously, so the flag is stored before the activity finishes and the
        // next start takes the 5 second path.
        prefs.edit().putBoolean("FirstTime", false).commit();
        finish();
        Intent i = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(i);
    }

    /**
     * Returns true when the current time is after the stored "LastUpdated" milliseconds. A missing
     * key reads as 0, the epoch, so it returns true.
     */
    private boolean checkForUpdates() {
        Time now = new Time();
        Time lastUpddateLong = new Time();

        now.setToNow();

        lastUpddateLong.set(prefs.getLong("LastUpdated", 0));
        lastUpddateLong.hour += 0;
        lastUpddateLong.normalize(true);
        return now.after(lastUpddateLong);
    }

    /**
     * Static, so it holds no reference to the activity while Tag Manager keeps it as a listener.
     */
    private static class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {
        @Override
        public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
            // We load each container when it becomes available.
            Container container = containerHolder.getContainer();
            registerCallbacksForContainer(container);
        }

        public static void registerCallbacksForContainer(Container container) {
            Log.e("Logging a Callback!", "TAG CALLBACK CONTAINER");
        }
    }

    /**
     * The refresh tasks report symptom-checker errors to their context; the splash shows no
     * symptom-checker screen, so there is nothing to show.
     */
    @Override
    public void showErrorMessage(String tag, boolean retry) {
    }
}
