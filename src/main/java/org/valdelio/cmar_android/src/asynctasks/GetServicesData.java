package org.valdelio.cmar_android.src.asynctasks;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.objects.Services;
import org.valdelio.cmar_android.src.utils.DialogUtil;

/**
 * Downloads the ministry's services, replaces the service and service-location tables with them,
 * and notifies observers of both.
 */
public class GetServicesData extends AsyncTask<Object[], ArrayList<Services>, Object> {
    //Class Variables
    private Context mContext;

    private boolean hasError;

    //Global Objects
    private ArrayList<Services> mServicesList;

    //Local Objects
    private Gson gson = new Gson();

    private String url;

    public GetServicesData(Context context) {
        this.mContext = context;

        url = context.getResources().getString(R.string.ascension_portal_services);
        // The final URL is services base + ministry + "/es" or "/en" + "?rpp=500", e.g. base +
        // ministry + "/en?rpp=500".
        url += context.getResources().getString(R.string.ministry);

        //Add Spanish if that is what user has selected and we have it.
        if (Locale.getDefault().getLanguage().equals("es")) {
            // "/es" is used only when the device language is Spanish and has_spanish is "true".
            if (mContext.getResources().getString(R.string.has_spanish).equals("true")) {
                url += "/es";
            } else {
                url += "/en";
            }
        }//For all other languages use English
        else {
            url += "/en";
        }

        //Add the rpp
        url += "?rpp=500";
    }

    /**
     * Always returns null. Results reach the UI only through the content provider.
     */
    @Override
    protected ArrayList<Services> doInBackground(Object[]... params) {
        Log.i("ASCENSION", "GETTING SERVICES DATA");

        //Network connection for main data
        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet getRequest = new HttpGet(url);
        mServicesList = new ArrayList<>();
        ArrayList<ContentValues> serviceData = new ArrayList<>();
        ArrayList<ContentValues> serviceLocationData = new ArrayList<>();

        try {
            //Get Data
            HttpResponse getResponse = client.execute(getRequest);
            HttpEntity getEntity = getResponse.getEntity();

            //Convert to JSON
            Reader reader = new InputStreamReader(getEntity.getContent());
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // Services objects.
            Type listType = new TypeToken<ArrayList<Services>>() {
            }.getType();
            // Parsing finishes before the deletes below, so a network or parse error leaves the
            // stored rows untouched.
            mServicesList = gson.fromJson(reader, listType);
            // An empty body parses to null and counts as a parse error.
            if (mServicesList == null) throw new JsonSyntaxException("empty response");

            //Write this data to the content provider
            mContext.getContentResolver().delete(ASCContract.CONTENT_URI_SERVICE, null, null);
            mContext.getContentResolver().delete(ASCContract.CONTENT_URI_SERVICE_LOCATION, null, null);
            for (Services c : mServicesList) {
                ContentValues cv = new ContentValues();

                cv.put("_id", c.getId());
                cv.put("name", c.getName());
                cv.put("description", c.getDescription());

                // Each location id gives one join row (servicesid, locationid). A service with ids
                // [3, 7] adds two rows.
                for(Integer i : c.getLocationIds()) {
                    ContentValues sl = new ContentValues();

                    sl.put("servicesid", c.getId());
                    sl.put("locationid", i);

                    serviceLocationData.add(sl);
                }
                mContext.getContentResolver().bulkInsert(ASCContract.CONTENT_URI_SERVICE_LOCATION, serviceLocationData.toArray(new ContentValues[serviceLocationData.size()]));
                mContext.getContentResolver().notifyChange(ASCContract.CONTENT_URI_SERVICE_LOCATION, null);
                // Each service's rows are inserted once; the next service starts a new batch.
                serviceLocationData.clear();

                serviceData.add(cv);
            }

            // Service rows go in as one batch after the loop, followed by a single change
            // notification.
            mContext.getContentResolver().bulkInsert(ASCContract.CONTENT_URI_SERVICE, serviceData.toArray(new ContentValues[serviceData.size()]));
            mContext.getContentResolver().notifyChange(ASCContract.CONTENT_URI_SERVICE,null);

        } catch (IOException e) {
            //Something went wrong with the IO
            e.printStackTrace();
            hasError =true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            hasError =true;
        } catch (JsonSyntaxException e) {
            //There was an error with the parsing
            e.printStackTrace();
            hasError =true;
        } finally {
            client.getConnectionManager().shutdown();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // IO, state and JSON syntax errors all set hasError, and each leads to the internet
        // settings dialog.
        if(hasError) {
            //Couldn't reach API? Show a dialog to hit their phone settings
            DialogUtil.showInternetDialog(mContext);
        }
    }
}
