/*
 * Fetches one symptom-checker topic by id and stores it as a single row in the topic content
 * provider. The constructor does all URL work up front: it builds a language-specific path, passes
 * that path and the current timestamp to ApiUtil for a token, and appends token, public key and
 * timestamp as query parameters. doInBackground then downloads the JSON, copies the topic fields
 * into ContentValues and inserts them. If an IO or JSON failure was recorded, onPostExecute shows
 * an error through the hosting context.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw AsyncTask: params are ignored and the result is always null, so callers read the topic back
 * from the provider.
 */
public class GetSCTopicData extends AsyncTask {
    private static final String TAG = GetSCTopicData.class.getSimpleName();
    private Gson gson = new Gson();
    private Context mContext;

    private String url;
    private String path;
    private String timestamp;
    private String token;
    private int topicId;

    /**
     * Set on the worker thread in doInBackground and read in onPostExecute on the UI thread.
     */
    private boolean hasError = false;

    //Local objects
    private ApiUtil apiUtil;

    public GetSCTopicData(Context context, int topicId) {
        this.mContext = context;
        this.topicId = topicId;
        apiUtil = new ApiUtil();
        // Seconds, not milliseconds: 12345678 ms becomes "12345". The same string goes into the
        // token and into the query, so both must come from this one value.
        this.timestamp = String.valueOf(System.currentTimeMillis() / 1000L);

        path = mContext.getString(R.string.sc_path_base);

        //Add Spanish if that is what user has selected and we have it.
        if (Locale.getDefault().getLanguage().equals("es")) {
            // Spanish is used only when the has_spanish resource is exactly "true"; any other
            // value falls back to English.
            if(mContext.getResources().getString(R.string.has_spanish).equals("true")) {
                path += "es/";
            } else {
                path += "en/";
            }
        }//For all other languages use English
        else {
            path += "en/";
        }

        //Add topic/
        path += "topic/";

        //Add topic id to end
        path += this.topicId;

        // The token is computed over the path alone, without host or query, so every change to
        // path must happen before this call. For topic 42 in English the signed path ends in
        // "en/topic/42".
        this.token =  apiUtil.requestHMACKey(mContext.getString(R.string.sc_api_public_key),
                                             mContext.getString(R.string.sc_api_private_key),
                                             path,
                                             timestamp).trim();

        url = mContext.getString(R.string.sc_production_url) + path + "?token=" + token + "&key=" + mContext.getString(R.string.sc_api_public_key) + "&timestamp=" + timestamp;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Log.i("SYMPTOM CHECKER", "GETTING TOPIC DATA");

        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet getRequest = new HttpGet(url);
        Log.i(TAG, "URL = " + url);

        try {
            //Server Call
            HttpResponse getResponse = client.execute(getRequest);
            HttpEntity getEntity = getResponse.getEntity();

            //Write JSON to Content Provider
            String json = EntityUtils.toString(getEntity);
            JSONObject mRoot = new JSONObject(json);

            // Get the single topic object and pull out all the values from JSON
            JSONObject mCurrentObject = mRoot.getJSONObject("topic");
            ContentValues cv = new ContentValues();

            // The row id is the requested topic id, not a value read from the response.
            cv.put("_id", topicId);
            cv.put("title", mCurrentObject.getString("title"));
            cv.put("definition", mCurrentObject.getString("definition"));
            // Nested objects and arrays are stored as their JSON text, so readers must parse them
            // again. A missing key throws JSONException before the insert, so no row is written.
            cv.put("alternatetopics", mCurrentObject.getJSONObject("alternatetopics").toString());
            cv.put("images", mCurrentObject.getJSONArray("images").toString());
            cv.put("dispositions", mCurrentObject.getJSONArray("dispositions").toString());
            cv.put("advice", mCurrentObject.getJSONObject("advice").toString());
            cv.put("background", mCurrentObject.getString("background"));

            mContext.getContentResolver().insert(SCContract.CONTENT_URI_TOPIC, cv);

        } catch (IOException ioe) {
            ioe.printStackTrace();
            hasError = true;
        } catch (JSONException e) {
            e.printStackTrace();
            hasError = true;
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        } catch (JsonSyntaxException jse) {
            jse.printStackTrace();
        } finally {
            // Runs on success and on failure, so the client's connections are released either way.
            client.getConnectionManager().shutdown();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // The context passed to the constructor must implement ErrorMessageInterface, or this cast
        // throws ClassCastException.
        if(hasError) {
            ((ErrorMessageInterface)mContext).showErrorMessage(mContext.getString(R.string.topic_general), true);
        }
    }
}
