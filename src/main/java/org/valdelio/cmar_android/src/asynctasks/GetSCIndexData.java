/*
 * Downloads the topic table for one age group and replaces that group's index rows in the content
 * provider. The constructor builds a signed URL from a language segment, "topictable/" and the age
 * string, using a timestamp in seconds. doInBackground parses the "titles" array, deletes the
 * existing rows for the group, then inserts one row per title. The same age string chooses both
 * the request path and the target URI, with "adult" in any case mapping to the adult index and
 * every other value mapping to the pediatric one. An IOException or JSONException sets hasError,
 * and onPostExecute then asks the context to show a message.
 */
package org.valdelio.cmar_android.src.asynctasks;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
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

public class GetSCIndexData extends AsyncTask {

    private String timestamp;
    private String path;
    private String token;
    private String url;
    private Context mContext;
    /**
     * Used twice: as the last path segment and, in doInBackground, to choose between the adult and
     * pediatric URIs.
     */
    private String mAge;
    private Gson gson;
    private boolean hasError;
    private ApiUtil apiUtil;

    public GetSCIndexData(Context context, String age) {
        gson = new Gson();
        hasError = false;
        mContext = context;
        // age must not be null, because doInBackground calls equalsIgnoreCase on it. A null value
        // would also turn the path into "topictable/null".
        mAge = age;

        apiUtil = new ApiUtil();
        // Seconds since the epoch, for example 12345678 ms becomes "12345". The same string feeds
        // the token and the query.
        timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        path = mContext.getString(R.string.sc_path_base);
        // Spanish is used only when the device language is "es" and has_spanish is exactly "true".
        // Every other case falls back to "en/".
        if (Locale.getDefault().getLanguage().equals("es")) {
            if (mContext.getResources().getString(R.string.has_spanish).equals("true")) {
                path += "es/";
            } else {
                path += "en/";
            }
        } else {
            path += "en/";
        }
        path += "topictable/";
        // For age "adult" the path ends in "en/topictable/adult" or "es/topictable/adult".
        path += mAge;
        // The token covers the exact path and timestamp that go into the URL below, and trim()
        // strips surrounding whitespace.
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
        Log.i("SYMPTOM CHECKER", "GETTING INDEX DATA");

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet getRequest = new HttpGet(url);

        try {
            HttpResponse getResponse = httpClient.execute(getRequest);

            HttpEntity getEntity = getResponse.getEntity();
            JSONObject index = new JSONObject(EntityUtils.toString(getEntity));
            // "titles" is read before anything is deleted, so a network failure or a missing array
            // leaves the old rows in place.
            JSONArray titles = index.getJSONArray("titles");

            //delete index
            if(mAge.equalsIgnoreCase("adult")) {
                // The delete matches on pediatric = "0" for adult and "1" otherwise, and only runs
                // after the body has parsed.
                mContext.getContentResolver().delete(
                        SCContract.CONTENT_URI_INDEX_ADULT,
                        "pediatric=?",
                        new String[] {"0"}
                );
            } else {
                mContext.getContentResolver().delete(
                        SCContract.CONTENT_URI_INDEX_PEDIATRIC,
                        "pediatric=?",
                        new String[] {"1"}
                );
            }

            // Rows are inserted one at a time. A parse error partway through leaves the table
            // holding only the earlier rows, and the error message is shown.
            for(int i=0; i<titles.length(); i++) {
                ContentValues cv = new ContentValues();
                JSONObject obj = titles.getJSONObject(i);
                cv.put("internal_id", obj.getString("id"));
                cv.put("title", obj.getString("title"));
                // getBoolean also accepts the strings "true" and "false". The resulting Boolean is
                // stored as given.
                cv.put("specialtopic", obj.getBoolean("specialtopic"));
                cv.put("pediatric", obj.getBoolean("pediatric"));
                cv.put("gender", obj.getString("gender"));
                // Both arrays are stored as their JSON text, for example ["head","chest"], rather
                // than split into rows.
                cv.put("bodyareas", obj.getJSONArray("bodyareas").toString());
                cv.put("keywords", obj.getJSONArray("keywords").toString());

                // Uses the same case-insensitive choice as the delete, so rows land in the table
                // that was just cleared.
                if(mAge.equalsIgnoreCase("adult")) {
                    mContext.getContentResolver().insert(SCContract.CONTENT_URI_INDEX_ADULT, cv);
                } else {
                    mContext.getContentResolver().insert(SCContract.CONTENT_URI_INDEX_PEDIATRIC, cv);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            hasError = true;
        } catch (JSONException e) {
            e.printStackTrace();
            hasError = true;
        } catch (IllegalStateException e) {
            // Logged only. hasError stays false, so no message is shown for these types.
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            // The connection manager is released whether the request succeeded or threw.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Shown for an IOException or a JSON error. The context must implement ErrorMessageInterface.
     */
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (hasError) {
            ((ErrorMessageInterface)mContext).showErrorMessage(mContext.getString(R.string.symptoms_general), true);
        }
    }
}
