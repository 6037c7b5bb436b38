/*
 * Loads the supplemental "more info" title list from the service and adds each title to the
 * content provider. The constructor signs a fixed, language-dependent path that ends in
 * "supplementaltable" and carries no id, then builds the query URL. doInBackground parses the
 * "titles" array and inserts one row per element, holding only the id and the title. An
 * IOException or JSONException sets hasError, and onPostExecute then shows the "more info" error
 * message through the context.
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

public class GetSCMoreInfoData extends AsyncTask {

    /**
     * Seconds since the epoch as text, fixed at construction and used both in the token and in the
     * query.
     */
    private String timestamp;
    private String path;
    private String token;
    private String url;
    private int moreInfoId;
    private Context mContext;
    private Gson gson;
    /**
     * Written on the worker thread and read in onPostExecute after the background work is done.
     */
    private boolean hasError;
    private ApiUtil apiUtil;

    public GetSCMoreInfoData(Context context) {
        gson = new Gson();
        hasError = false;
        mContext = context;

        apiUtil = new ApiUtil();
        timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        path = mContext.getString(R.string.sc_path_base);
        // The "es/" segment requires both a Spanish device language and has_spanish equal to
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
        // There is no trailing slash and no id, so the path ends in "en/supplementaltable" or
        // "es/supplementaltable".
        path += "supplementaltable";
        // The token depends on the keys, this exact path and the timestamp, which must all match
        // the URL built next.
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
        Log.i("SYMPTOM CHECKER", "GETTING MORE INFO DATA");

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet getRequest = new HttpGet(url);

        try {
            HttpResponse getResponse = httpClient.execute(getRequest);

            HttpEntity getEntity = getResponse.getEntity();
            JSONObject moreinfo = new JSONObject(EntityUtils.toString(getEntity));
            // getJSONArray throws JSONException if "titles" is missing, and that error is reported
            // through hasError.
            JSONArray titles = moreinfo.getJSONArray("titles");

            // An empty array inserts nothing and is not treated as an error.
            for (int i = 0; i < titles.length(); i++) {
                ContentValues cv = new ContentValues();
                JSONObject obj = titles.getJSONObject(i);
                // A numeric id comes back from getString as text.
                cv.put("_id", obj.getString("id"));
                cv.put("title", obj.getString("title"));
                // Each row is inserted on its own, with no delete beforehand. If a later element
                // fails to parse, the earlier rows stay stored and the error message still
                // appears.
                mContext.getContentResolver().insert(SCContract.CONTENT_URI_MORE_INFO, cv);
            }
        } catch (IOException e) {
            e.printStackTrace();
            hasError = true;
        } catch (JSONException e) {
            e.printStackTrace();
            hasError = true;
        } catch (IllegalStateException e) {
            // Logged only. These two types leave hasError false, so no message follows.
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            // The per-task client's connections are released on every path.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * An IOException or a JSON error shows the message. The context must
     * implement ErrorMessageInterface.
     */
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (hasError) {
            ((ErrorMessageInterface)mContext).showErrorMessage(mContext.getString(R.string.more_info), true);
        }
    }
}
