/*
 * Requests a symptom-checker dosage resource through a signed URL and writes the result under
 * SCContract.CONTENT_URI_DOSAGE. The constructor picks the resource path from the id and pediatric
 * flag. It then signs that path with the API keys and a timestamp and builds the full URL.
 * doInBackground then does one of two things: with id 0 it inserts one index row per table title;
 * otherwise it fills in the text of the row the response names. Failures set hasError, and
 * onPostExecute then reports through the context's ErrorMessageInterface.
 */
package org.valdelio.cmar_android.src.asynctasks;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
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

public class GetSCDosageData extends AsyncTask{
	
	private static final String TAG = GetSCDosageData.class.getSimpleName();

    private Context mContext;
    private Gson gson = new Gson();
    private String url;
    private String token;
    private String path;
    private String timestamp;
    /**
     * True selects the pediatric table, false the adult table and null the combined one. It is
     * only used when the id is 0, and it is written into each index row.
     */
    private Boolean isPediatric;
    
    private int dosageId;
    
    private ApiUtil apiUtil;
    
    private boolean hasError = false;
    
    public GetSCDosageData(Context context, int id, @Nullable Boolean isPediatric){
        mContext = context;
        apiUtil = new ApiUtil();
        // Unix time in seconds, fixed at construction and used both for signing and as the
        // timestamp parameter.
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        path = mContext.getString(R.string.sc_path_base);

        if(Locale.getDefault().getLanguage().equals("es")){
            if(mContext.getResources().getString(R.string.has_spanish).equals("true")){
                path += "es/";
            }
            else{
                path += "en/";
            }
        }
        else{
            path += "en/";
        }

        dosageId = id;
        this.isPediatric = isPediatric;

        // Examples in English: id 42 gives sc_path_base + "en/dosage/42". With id 0, isPediatric
        // true gives "en/dosagetable/peds", false gives "en/dosagetable/adult", and null gives
        // "en/dosagetable".
        if(dosageId != 0){
        	path += "dosage/" + id;
        } else if(isPediatric != null) {
			path += (isPediatric ? "dosagetable/peds" : "dosagetable/adult");
		} else {
			path += "dosagetable";
		}
        
        // The token is computed from the finished path, and the same path string goes into the
        // URL, so any change to path has to come before this line.
        token = apiUtil.requestHMACKey(mContext.getString(R.string.sc_api_public_key), mContext.getString(R.string.sc_api_private_key), path, timestamp).trim();
        url = mContext.getString(R.string.sc_production_url) + path + "?token=" + token + "&key=" + mContext.getString(R.string.sc_api_public_key) + "&timestamp=" + timestamp;
    }
	
	@Override
	protected Object doInBackground(Object[] params) {
		Log.i("SYMPTOM CHECKER", "GETTING DOSAGE DATA");
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url);
		Log.i(TAG, "URL request = " + path);
		try {
			HttpResponse getResponse = client.execute(getRequest);
			final HttpEntity getEntity = getResponse.getEntity();
			JSONObject root = new JSONObject(EntityUtils.toString(getEntity));
			// An id of 0 means the index request. Each entry in titles becomes a new inserted row,
			// and nothing is deleted first.
			if(dosageId == 0){
				JSONArray titles = root.getJSONArray("titles");
				for(int i = 0; i < titles.length(); i++){
					ContentValues cv = new ContentValues();
					JSONObject obj = titles.getJSONObject(i);
					cv.put("_id", obj.getString("id"));
					cv.put("indextitle", obj.getString("title"));
					// isPediatric may be null here, which puts a null into the pediatric column.
					cv.put("pediatric", isPediatric);
					mContext.getContentResolver().insert(SCContract.CONTENT_URI_DOSAGE, cv);
				}
			}
			else{
				// The table's index row keeps its index title and pediatric flag.
				ContentValues cv = new ContentValues();
				cv.put("title", root.getString("title"));
				cv.put("text", root.getString("text"));
				cv.put("author", root.getString("author"));
				cv.put("copyright", root.getString("copyright"));
				// The row is matched by the id in the response, not by dosageId. If no stored row
				// has that id, nothing changes.
				mContext.getContentResolver().update(SCContract.CONTENT_URI_DOSAGE, cv, "_id = ?", new String[]{root.getString("id")});
			}
		} catch (IOException e) {
			e.printStackTrace();
			hasError = true;
		} catch (JSONException e) {
			e.printStackTrace();
			hasError = true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		// mContext must implement ErrorMessageInterface or these casts throw. Both the dosage and
		// the dosage-table messages are shown, whichever request failed.
		if(hasError) {
			((ErrorMessageInterface) mContext).showErrorMessage(mContext.getString(R.string.dosage), true);
			((ErrorMessageInterface) mContext).showErrorMessage(mContext.getString(R.string.dosage_tables), true);
		}
	}

}
