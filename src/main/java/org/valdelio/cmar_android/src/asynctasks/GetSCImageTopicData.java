/*
 * Fetches one image topic from the symptom checker service and stores it through the content
 * provider. The constructor fixes the whole request: it picks a Spanish or English path segment,
 * appends the image id, derives a token from the API keys, the path and a timestamp in seconds,
 * and builds the query URL. doInBackground then sends a GET, reads the nested "image" object and
 * inserts its seven fields as one row under the image topic URI. An IOException or JSONException
 * sets hasError, which onPostExecute reads on the UI thread once the background work has finished.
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

public class GetSCImageTopicData extends AsyncTask {

    /**
     * Unix seconds as decimal text, fixed at construction; the same value feeds the token and the
     * timestamp query parameter.
     */
    private String timestamp;
    private String path;
    private String token;
    private String url;
    private Context mContext;
    private Gson gson;
    /**
     * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the background
     * work completes.
     */
    private boolean hasError;
    private ApiUtil apiUtil;

    public GetSCImageTopicData(Context context, int image_id) {
        gson = new Gson();
        hasError = false;
        mContext = context;

        apiUtil = new ApiUtil();
        // Integer division drops the milliseconds, so 12345678 ms becomes "12345".
        timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        path = mContext.getString(R.string.sc_path_base);
        // "es/" is chosen only when the device language is "es" and the has_spanish resource is
        // exactly "true". A Spanish device with any other value, or any other language, gets
        // "en/".
        if (Locale.getDefault().getLanguage().equals("es")) {
            if (mContext.getResources().getString(R.string.has_spanish).equals("true")) {
                path += "es/";
            } else {
                path += "en/";
            }
        } else {
            path += "en/";
        }
        path += "image/";
        // The int is appended as decimal text, so image id 42 gives a path ending in "en/image/42"
        // or "es/image/42".
        path += image_id;
        // The token depends on both keys, the full path and this timestamp, so all of these must
        // match what is later placed in the URL. trim() removes surrounding whitespace from the
        // result.
        token = apiUtil.requestHMACKey(
                mContext.getString(R.string.sc_api_public_key),
                mContext.getString(R.string.sc_api_private_key),
                path,
                timestamp
        ).trim();

        // The path and the query values are joined as they are, in the order token, key,
        // timestamp.
        url = mContext.getString(R.string.sc_production_url) + path + "?" +
                "token=" + token + "&" +
                "key=" + mContext.getString(R.string.sc_api_public_key) + "&" +
                "timestamp=" + timestamp;
    }

    protected Object doInBackground(Object[] objects) {
        Log.i("SYMPTOM CHECKER", "GETTING IMAGE DATA");

        // Each task creates its own client, and the finally block shuts its connection manager
        // down on every path.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet getRequest = new HttpGet(url);

        try {
            HttpResponse getResponse = httpClient.execute(getRequest);

            HttpEntity getEntity = getResponse.getEntity();
            JSONObject imagetopic = new JSONObject(EntityUtils.toString(getEntity));
            // The fields sit in a nested "image" object, and getJSONObject throws JSONException if
            // it is absent.
            imagetopic = imagetopic.getJSONObject("image");

            ContentValues cv = new ContentValues();
            // getString throws JSONException for a missing key and returns numbers as text, so a
            // numeric id is stored as a string.
            cv.put("_id", imagetopic.getString("id"));
            cv.put("thumbnail", imagetopic.getString("thumbref"));
            cv.put("image", imagetopic.getString("imageref"));
            cv.put("title", imagetopic.getString("title"));
            cv.put("text", imagetopic.getString("text"));
            cv.put("source", imagetopic.getString("source"));
            cv.put("copyright", imagetopic.getString("copyright"));
            mContext.getContentResolver().insert(SCContract.CONTENT_URI_IMAGE_TOPIC, cv);

        } catch (IOException e) {
            e.printStackTrace();
            hasError = true;
        } catch (JSONException e) {
            e.printStackTrace();
            hasError = true;
        } catch (IllegalStateException e) {
            // These two types are only logged. hasError stays false, so no message is shown for
            // them.
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * An IOException or a JSON error reaches here as an error. The context must implement
     * ErrorMessageInterface, or the cast throws.
     */
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (hasError) {
            ((ErrorMessageInterface)mContext).showErrorMessage(mContext.getString(R.string.image_general), true);
        }
    }
}
