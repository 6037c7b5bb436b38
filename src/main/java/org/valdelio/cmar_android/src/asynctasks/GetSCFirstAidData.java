/*
 * Requests the symptom-checker first-aid table through a signed URL and inserts one row per title
 * under SCContract.CONTENT_URI_FIRST_AID. The constructor fixes the language path, the timestamp
 * and the token before the task runs. doInBackground fetches and parses the JSON with org.json.
 * Network and JSON failures set hasError, which onPostExecute reports through the context's
 * ErrorMessageInterface.
 */
package org.valdelio.cmar_android.src.asynctasks;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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

public class GetSCFirstAidData extends AsyncTask{
	
    private Context mContext;
    
    private String url;
    private String token;
    private String path;
    private String timestamp;
    private ApiUtil apiUtil;
    
    private boolean hasError = false;
    
    public GetSCFirstAidData(Context context){
        mContext = context;
        apiUtil = new ApiUtil();
        // Seconds since the Unix epoch, shared by the token and the timestamp parameter.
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
        
        path += "firstaidtable";
        // The path is complete before signing, and the same string is appended to the URL, so the
        // token and the requested path always match.
        token = apiUtil.requestHMACKey(mContext.getString(R.string.sc_api_public_key), mContext.getString(R.string.sc_api_private_key), path, timestamp).trim();
        url = mContext.getString(R.string.sc_production_url) + path + "?token=" + token + "&key=" + mContext.getString(R.string.sc_api_public_key) + "&timestamp=" + timestamp;
    }
	
	@Override
	protected Object doInBackground(Object[] params) {
		Log.i("SYMPTOM CHECKER", "GETTING FIRST AID DATA");
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url);

		
		try {
			HttpResponse getResponse = client.execute(getRequest);
			final HttpEntity getEntity = getResponse.getEntity();
			// The whole body is read into one string. Anything that is not a JSON object, or that
			// lacks titles or a listed field, throws JSONException.
			JSONObject json = new JSONObject(EntityUtils.toString(getEntity));
			// Each entry is inserted as a new row with no delete first, so rows from earlier runs
			// stay, and duplicate ids are left to the provider.
			JSONArray titles = json.getJSONArray("titles");
			for(int i = 0; i < titles.length(); i++){
				ContentValues cv = new ContentValues();
				JSONObject obj = titles.getJSONObject(i);
				cv.put("_id", obj.getString("id"));
				cv.put("title", obj.getString("title"));
				cv.put("thumbnail", obj.getString("thumbref"));
				cv.put("lifethreatening", obj.getBoolean("lifethreatening"));
				// Keywords are stored as the array's JSON text, for example ["burn","heat"], not
				// as separate rows.
				cv.put("keywords", obj.getJSONArray("keywords").toString());
				mContext.getContentResolver().insert(SCContract.CONTENT_URI_FIRST_AID, cv);
			}
		} catch (IOException e) {
			e.printStackTrace();
			hasError = true;
		} catch (JSONException e) {
			e.printStackTrace();
			hasError = true;
		} catch (IllegalStateException e) {
			// This handler and the next only log and leave hasError false, so no message is shown
			// for them.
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
		
		// mContext must implement ErrorMessageInterface or the cast throws.
		if(hasError) {
			((ErrorMessageInterface) mContext).showErrorMessage(mContext.getString(R.string.first_aid), true);
		}
	}

}
