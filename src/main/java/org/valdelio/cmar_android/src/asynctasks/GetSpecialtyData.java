/*
 * Downloads the ministry's specialties with an rpp=500 query parameter and replaces the specialty
 * table with their ids and names. The constructor fixes the URL. doInBackground fetches the
 * response, parses it with Gson, deletes the old rows, bulk-inserts the new ones and notifies
 * observers. After any IO, state or parse failure, onPostExecute shows the internet dialog.
 */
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
import org.valdelio.cmar_android.src.objects.Specialty;
import org.valdelio.cmar_android.src.utils.DialogUtil;

/**
 * doInBackground always returns null and publishes no progress; the parsed list reaches the rest
 * of the app only through the content provider.
 */
public class GetSpecialtyData extends AsyncTask<Object[], ArrayList<Specialty>, Object> {
    //Global Objects
    private ArrayList<Specialty> mSpecialtyList;

    //Local Objects
    private Gson gson = new Gson();

    //Local Variables
    private String url;
    private Context mContext;

    //Error Handling
    private boolean hasError = false;

    public GetSpecialtyData(Context context) {
        this.mContext = context;

        //Build String
        url = context.getResources().getString(R.string.ascension_portal_specialty);
        url += context.getResources().getString(R.string.ministry);

        //Add Spanish if that is the phone's language
        if(Locale.getDefault().getLanguage().equals("es")) {
            // Only the device language picks the segment: any Spanish locale gets "/es", and every
            // other language gets "/en".
            url += "/es";
        }
        else {
            url += "/en";
        }

        //Add the rpp
        url += "?rpp=500";
    }

    @Override
    protected ArrayList<Specialty> doInBackground(Object[]... params) {
        Log.i("ASCENSION", "GETTING SPECIALTY DATA");

        //Network connection for main data
        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet getRequest = new HttpGet(url);
        mSpecialtyList = new ArrayList<>();
        ArrayList<ContentValues> specialtyData = new ArrayList<>();

        try {
            //Get Data
            HttpResponse getResponse = client.execute(getRequest);
            HttpEntity getEntity = getResponse.getEntity();

            //Convert to JSON
            Reader reader = new InputStreamReader(getEntity.getContent());
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds Specialty objects instead of generic maps.
            Type listType = new TypeToken<ArrayList<Specialty>>() {}.getType();
            mSpecialtyList = gson.fromJson(reader, listType);
            // An empty body parses to null and counts as a parse error.
            if (mSpecialtyList == null) throw new JsonSyntaxException("empty response");

            //Write this data to the content provider
            mContext.getContentResolver().delete(ASCContract.CONTENT_URI_SPECIALTY, null, null);
            // Only the id and name of each Specialty are stored. For an empty array no rows are
            // added, and the table stays empty after the delete.
            for (Specialty s : mSpecialtyList) {
                ContentValues cv = new ContentValues();

                cv.put("_id", s.getId());
                cv.put("name", s.getName());

                specialtyData.add(cv);
            }
            // One bulkInsert writes the whole list, and the change notification lets observers of
            // the specialty URI requery.
            mContext.getContentResolver().bulkInsert(ASCContract.CONTENT_URI_SPECIALTY, specialtyData.toArray(new ContentValues[specialtyData.size()]));
            mContext.getContentResolver().notifyChange(ASCContract.CONTENT_URI_SPECIALTY,null);

        } catch (IOException e) {
            //Something went wrong with the IO
            e.printStackTrace();
            // Read by onPostExecute on the UI thread to decide whether to show the dialog.
            hasError = true;

        } catch (IllegalStateException e) {
            e.printStackTrace();
            hasError = true;

        } catch (JsonSyntaxException e) {
            //There was an error with the parsing
            e.printStackTrace();
            hasError = true;
        } finally {
            // Releases the client's connections on every path out of the try.
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if(hasError) {
            //Couldn't reach API? Show a dialog to hit their phone settings
            DialogUtil.showInternetDialog(mContext);
        }
    }
}
