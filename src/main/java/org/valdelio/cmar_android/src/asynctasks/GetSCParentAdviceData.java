/*
 * Fetches the parent advice table and stores all of its entries in the content provider in one
 * call. The constructor signs a language-dependent path ending in "parentadvicetable" with a
 * timestamp in seconds and builds the URL. doInBackground turns every element of "titles" into
 * ContentValues, holding the id, category, system, title and keywords, and collects them in a
 * list. The whole list is handed to bulkInsert only after every element has parsed. Any of the
 * four caught exception types sets hasError, which makes onPostExecute show the parent advice
 * error message.
 */
package org.valdelio.cmar_android.src.asynctasks;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.data.SCContract;
import org.valdelio.cmar_android.src.interfaces.ErrorMessageInterface;
import org.valdelio.cmar_android.src.utils.ApiUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSCParentAdviceData extends AsyncTask {

    /**
     * Unix seconds as a string, shared by the token calculation and the timestamp query parameter.
     */
    private String timestamp;
    private String path;
    private String token;
    private String url;
    private Context mContext;
    private Gson gson;
    /**
     * Set on the worker thread and checked in onPostExecute, which runs after doInBackground
     * returns.
     */
    private boolean hasError;
    private ApiUtil apiUtil;

    public GetSCParentAdviceData(Context context) {
        gson = new Gson();
        hasError = false;
        mContext = context;

        apiUtil = new ApiUtil();
        // Dividing by 1000 truncates, so 12345678 ms gives "12345".
        timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        path = mContext.getString(R.string.sc_path_base);
        // "es/" is chosen only for an "es" device language together with has_spanish equal to
        // "true". Otherwise the path uses "en/".
        if (Locale.getDefault().getLanguage().equals("es")) {
            if (mContext.getResources().getString(R.string.has_spanish).equals("true")) {
                path += "es/";
            } else {
                path += "en/";
            }
        } else {
            path += "en/";
        }
        path += "parentadvicetable";
        // The signed path must be exactly the one used in the URL, with the same timestamp; trim()
        // removes surrounding whitespace from the token.
        token = apiUtil.requestHMACKey(
                mContext.getString(R.string.sc_api_public_key),
                mContext.getString(R.string.sc_api_private_key),
                path,
                timestamp
        ).trim();

        url = mContext.getString(R.string.sc_production_url) + path + "?" +
                "token=" + token + "&" +
                "key=" + mContext.getString(R.string.sc_api_public_key) + "&" +
                "timestamp=" + timestamp;
    }

    protected Object doInBackground(Object[] objects) {
        Log.i("SYMPTOM CHECKER", "GETTING PARENT ADVICE DATA");

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet getRequest = new HttpGet(url);
        try {
            HttpResponse getResponse = httpClient.execute(getRequest);

            HttpEntity getEntity = getResponse.getEntity();
            JSONObject advice_topics = new JSONObject(EntityUtils.toString(getEntity));
            JSONArray titles = advice_topics.getJSONArray("titles");

            // Rows are collected first, so a JSONException in any element stops the task before
            // anything is written.
            ArrayList<ContentValues> adviceData = new ArrayList<ContentValues>();
            for(int i=0; i<titles.length(); i++) {
                ContentValues cv = new ContentValues();
                JSONObject obj = titles.getJSONObject(i);
                cv.put("_id", obj.getString("id"));
                cv.put("category", obj.getString("category"));
                cv.put("system", obj.getString("system"));
                cv.put("title", obj.getString("title"));
                // The keywords array is stored as its JSON text, for example ["fever","rash"].
                cv.put("keywords", obj.getJSONArray("keywords").toString());
                adviceData.add(cv);
            }

            // A single bulkInsert for all rows. When "titles" is empty, an empty array is passed.
            mContext.getContentResolver().bulkInsert(
                    SCContract.CONTENT_URI_PARENT_ADVICE,
                    adviceData.toArray(new ContentValues[adviceData.size()])
            );

        } catch (IOException | JSONException | IllegalStateException | JsonSyntaxException e ) {
            // In this task every caught type, including IllegalStateException and
            // JsonSyntaxException, sets hasError.
            e.printStackTrace();
            hasError = true;
        } finally {
            // Releases the connections of the client created for this task.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (hasError) {
            ((ErrorMessageInterface)mContext).showErrorMessage(mContext.getString(R.string.parent_advice), true);
        }
    }
}
