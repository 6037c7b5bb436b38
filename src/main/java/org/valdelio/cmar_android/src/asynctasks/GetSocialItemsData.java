/*
 * Downloads the ministry's social items as a JSON array and replaces the whole social-items table
 * with them. The constructor builds the URL from the portal base, the ministry resource and a
 * language segment. doInBackground parses the response with Gson, deletes the old rows,
 * bulk-inserts the new ones and notifies observers. If any step failed, onPostExecute shows the
 * internet dialog.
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
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.objects.SocialItem;
import org.valdelio.cmar_android.src.utils.DialogUtil;

/**
 * Params, progress and result are all Void: callers just execute it and read the table through the
 * provider.
 */
public class GetSocialItemsData extends AsyncTask<Void, Void, Void> {
    private Context mContext;

    //Local Objects
    private Gson gson = new Gson();

    //Local Variables
    private String url;

    //Error Handling
    private boolean hasError = false;

    public GetSocialItemsData(Context context) {
        this.mContext = context;

        url = mContext.getResources().getString(R.string.ascension_portal_social_items);
        url += mContext.getResources().getString(R.string.ministry);

        //Add Spanish if that is the phone's language and we have it
        if (Locale.getDefault().getLanguage().equals("es")) {
            // The language segment is "/es" only when the device language is Spanish and
            // has_spanish is exactly "true"; otherwise it is "/en".
            if (mContext.getResources().getString(R.string.has_spanish).equals("true")) {
                url += "/es";
            } else {
                url += "/en";
            }
        } //For all other languages use English
        else {
            url += "/en";
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.i("ASCENSION", "GETTING SOCIAL ITEMS DATA");

        DefaultHttpClient imageClient = new DefaultHttpClient();
        HttpGet getImagesRequest = new HttpGet(url);
        ArrayList<ContentValues> cvList = new ArrayList<>();

        try {
            HttpResponse getImagesResponse = imageClient.execute(getImagesRequest);
            HttpEntity getImagesEntity = getImagesResponse.getEntity();

            Reader imagesReader = new InputStreamReader(getImagesEntity.getContent());
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds SocialItem objects instead of generic maps.
            Type listType = new TypeToken<ArrayList<SocialItem>>() {}.getType();

            List<SocialItem> myImageList = gson.fromJson(imagesReader, listType);
            // An empty body parses to null and counts as a parse error.
            if (myImageList == null) throw new JsonSyntaxException("empty response");

            //Populate the Social Items Content Provider
            mContext.getContentResolver().delete(ASCContract.CONTENT_URI_SOCIALITEMS, null, null);
            // The delete runs only after a successful parse, so a failed download or bad JSON
            // leaves the previous rows in place.
            for (SocialItem mSocialImage: myImageList) {
                ContentValues cv = new ContentValues();

                cv.put("_id", mSocialImage.getId());
                cv.put("ministryid", mSocialImage.getMinistry_Id());
                cv.put("sortorder", mSocialImage.getSortOrder());
                cv.put("iconurl", mSocialImage.getIconUrl());
                cv.put("title", mSocialImage.getTitle());
                cv.put("value", mSocialImage.getValue());

                cvList.add(cv);
            }
            // All rows go in with one bulkInsert; an empty JSON array leaves the table empty after
            // the delete.
            mContext.getContentResolver().bulkInsert(ASCContract.CONTENT_URI_SOCIALITEMS, cvList.toArray(new ContentValues[cvList.size()]));
            // Notifies content observers registered on this URI so they can requery.
            mContext.getContentResolver().notifyChange(ASCContract.CONTENT_URI_SOCIALITEMS, null);

        } catch (IOException | IllegalStateException | JsonSyntaxException e) {
            //An error happened on this thread. Let the user know by setting this and updating in post execute
            e.printStackTrace();
            // Read back on the UI thread in onPostExecute to decide whether to show the dialog.
            hasError = true;
        } finally {
            // Runs after both success and failure, so the client's connections are released.
            imageClient.getConnectionManager().shutdown();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if(hasError) {
            DialogUtil.showInternetDialog(mContext);
        }
    }
}
