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

public class GetSCParentAdviceTopicData extends AsyncTask {

    /**
     * Seconds since the epoch, used for both the token and the query.
     */
    private String timestamp;
    private String path;
    private String token;
    private String url;
    private Context mContext;
    private Gson gson;
    private boolean hasError;
    private ApiUtil apiUtil;

    /**
     * For id 7 the path ends in "en/parentadvice/7" or "es/parentadvice/7".
     */
    public GetSCParentAdviceTopicData(Context context, int id) {
        gson = new Gson();
        hasError = false;
        mContext = context;

        apiUtil = new ApiUtil();
        timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        path = mContext.getString(R.string.sc_path_base);
        // Spanish applies only when the device language is "es" and has_spanish is "true".
        if (Locale.getDefault().getLanguage().equals("es")) {
            if (mContext.getResources().getString(R.string.has_spanish).equals("true")) {
                path += "es/";
            } else {
                path += "en/";
            }
        } else {
            path += "en/";
        }
        path += "parentadvice/";
        path += id;
        // The token is derived from the keys, this path and the timestamp; trim() drops
        // surrounding whitespace.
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
        Log.i("SYMPTOM CHECKER", "GETTING ADVICE TOPIC DATA");

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet getRequest = new HttpGet(url);

        try {
            HttpResponse getResponse = httpClient.execute(getRequest);

            HttpEntity getEntity = getResponse.getEntity();
            // Unlike the other topic tasks, the fields are read from the top-level object and not
            // from a nested one.
            JSONObject advice_topic = new JSONObject(EntityUtils.toString(getEntity));
            ContentValues cv = new ContentValues();
            // The id given back by the server, not the constructor argument, selects the row to
            // update.
            String idString = advice_topic.getString("id");
            cv.put("text", advice_topic.getString("text"));
            cv.put("copyright", advice_topic.getString("copyright"));

            mContext.getContentResolver().update(
                    SCContract.CONTENT_URI_PARENT_ADVICE,
                    cv,
                    "_id = ?",
                    new String [] {idString}
            );

        } catch (IOException | JSONException | IllegalStateException | JsonSyntaxException e) {
            // All four caught types set hasError.
            hasError = true;
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // The message is the literal "Web Fragment" rather than a string resource, so it is not
        // localized.
        if (hasError) {
            ((ErrorMessageInterface) mContext).showErrorMessage("Web Fragment", true);
        }
    }
}
