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

public class GetSCSpecialTopicData extends AsyncTask {

    /**
     * Unix seconds as text, fixed when the task is built and sent both into the token and as a
     * query parameter.
     */
    private String timestamp;
    private String path;
    private String token;
    private String url;
    private Context mContext;
    private Gson gson;
    /**
     * Written in doInBackground and read in onPostExecute.
     */
    private boolean hasError;
    private ApiUtil apiUtil;

    public GetSCSpecialTopicData(Context context, int id) {
        gson = new Gson();
        hasError = false;
        mContext = context;

        apiUtil = new ApiUtil();
        // Truncating division, for example 12345678 ms becomes "12345".
        timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        path = mContext.getString(R.string.sc_path_base);
        if (Locale.getDefault().getLanguage().equals("es")) {
            // Spanish requires has_spanish to be exactly "true" in addition to an "es" device
            // language.
            if (mContext.getResources().getString(R.string.has_spanish).equals("true")) {
                path += "es/";
            } else {
                path += "en/";
            }
        } else {
            path += "en/"; //default to english
        }
        path += "specialtopic/";
        // For id 5 the path ends in "en/specialtopic/5" or "es/specialtopic/5".
        path += id;
        // The token covers this exact path and timestamp, which the URL below repeats; trim()
        // removes surrounding whitespace.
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
        Log.i("SYMPTOM CHECKER", "GETTING SPECIAL TOPIC DATA");

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet getRequest = new HttpGet(url);

        try {
            HttpResponse getResponse = httpClient.execute(getRequest);

            HttpEntity getEntity = getResponse.getEntity();
            JSONObject specialtopic = new JSONObject(EntityUtils.toString(getEntity));
            // The response wraps the fields in a "specialtopic" object, and its absence raises
            // JSONException.
            specialtopic = specialtopic.getJSONObject("specialtopic");

            ContentValues cv = new ContentValues();
            // getString throws for any missing key, so a partial topic stores nothing.
            cv.put("_id", specialtopic.getString("id"));
            cv.put("title", specialtopic.getString("title"));
            cv.put("text", specialtopic.getString("text"));
            cv.put("author", specialtopic.getString("author"));
            cv.put("copyright", specialtopic.getString("copyright"));
            // Inserts without deleting first, so any existing row with this _id is left for the
            // provider to handle.
            mContext.getContentResolver().insert(SCContract.CONTENT_URI_SPECIAL_TOPIC, cv);

        } catch (IOException e) {
            e.printStackTrace();
            hasError = true;
        } catch (JSONException e) {
            e.printStackTrace();
            hasError = true;
        } catch(IllegalStateException e) {
            // These two types are logged without setting hasError, so no message follows them.
            e.printStackTrace();
        } catch(JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            // The connection manager of the per-task client is shut down on every path.
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (hasError) {
            ((ErrorMessageInterface)mContext).showErrorMessage(mContext.getString(R.string.special_topic_general), true);
        }
    }
}
