/*
 * Downloads alternative search key/value pairs as JSON in a background task and replaces the
 * stored copy behind the alternative-search-values content URI. The constructor fixes the URL,
 * including its language suffix. doInBackground fetches and parses the data with Gson, deletes the
 * old rows, bulk inserts the new ones and notifies observers. Any request or parse failure sets
 * hasError, which onPostExecute reads on the main thread to decide whether to show the internet
 * dialog.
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
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.objects.AlternativeSearchValue;
import org.valdelio.cmar_android.src.utils.DialogUtil;

/**
 * Pulls all Alternative Search Value data used in the app to enhance
 * the search features.
 */
public class GetAlternativeSearchValues extends AsyncTask<Object[], ArrayList<AlternativeSearchValue>, Object> {

	private Context mContext;
	private ArrayList<AlternativeSearchValue> mAltSearchValues;
	private Gson gson = new Gson();
	/**
	 * Set in doInBackground and read in onPostExecute; it is never reset, which is enough because
	 * an AsyncTask instance can execute only once.
	 */
	private boolean hasError = false;
	private String url;
	
	/**
	 * Instantiates a new gets the alternative search values. The 
	 * app uses this value to broaden the search functionality.
	 *
	 * @param context the context
	 */
	public GetAlternativeSearchValues(Context context){
		mContext = context;
		url = mContext.getResources().getString(R.string.ascension_portal_locations_alt_values);
		// Only a Spanish device locale together with a has_spanish resource of exactly "true" adds
		// /es. Every other case adds /en, so a French locale, or Spanish with has_spanish "false",
		// gives /en.
		if (Locale.getDefault().getLanguage().equals("es")){
			if (mContext.getResources().getString(R.string.has_spanish).equals("true")){
        		url += "/es";
        	}else{
        		url += "/en";
        	}
		}else{
			url += "/en";
		}
	}
	
	@Override
	protected ArrayList<AlternativeSearchValue> doInBackground(Object[]... params) {
		Log.i("ASCENSION", "GETTING ALTERNATIVE SEARCH VALUES");
    	// A new client is created for each run, and the finally block shuts down its connection
    	// manager on both success and failure.
    	DefaultHttpClient client = new DefaultHttpClient();
    	HttpGet getRequest = new HttpGet(url);
    	HttpResponse getResponse;
    	HttpEntity getEntity;
    	mAltSearchValues = new ArrayList<AlternativeSearchValue>();
    	
    	
    	ArrayList<ContentValues> altValuesData = new ArrayList<ContentValues>();
    	try {
			getResponse = client.execute(getRequest);
			getEntity = getResponse.getEntity();
			Reader reader = new InputStreamReader(getEntity.getContent());
			
			Type listType = new TypeToken<ArrayList<AlternativeSearchValue>>() {}.getType();
			mAltSearchValues = gson.fromJson(reader, listType);
			// An empty body parses to null and counts as a parse error.
			if (mAltSearchValues == null) throw new JsonSyntaxException("empty response");
			// The delete runs only after a successful parse, so a network or JSON failure leaves
			// the previous rows untouched.
			mContext.getContentResolver().delete(ASCContract.CONTENT_URI_ALTSEARCHVALUES, null, null);
			
			for (AlternativeSearchValue current : mAltSearchValues){
				ContentValues altValues = new ContentValues();
				// Each key is a column name passed to the provider, and _id carries the id the
				// server sent.
				altValues.put("_id", current.getId());
				altValues.put("key", current.getKey());
				altValues.put("value", current.getValue());
				altValuesData.add(altValues);
			}

			// Inserts the whole list in one call, then sends a change notification so observers of
			// this URI can reload.
			mContext.getContentResolver().bulkInsert(ASCContract.CONTENT_URI_ALTSEARCHVALUES, altValuesData.toArray(new ContentValues[0]));
			mContext.getContentResolver().notifyChange(ASCContract.CONTENT_URI_ALTSEARCHVALUES, null);
		} catch (IOException e) {
			e.printStackTrace();
			hasError = true;
		} catch (IllegalStateException e){
			e.printStackTrace();
			hasError = true;
		} catch (JsonSyntaxException e){
			e.printStackTrace();
			hasError = true;
		} finally {
			client.getConnectionManager().shutdown();
		}

		// The result is always null, so success shows only through the provider's data, and
		// failure only through hasError.
		return null;
	}

	@Override
	protected void onPostExecute(Object o) {
		super.onPostExecute(o);
		if (hasError){
			DialogUtil.showInternetDialog(mContext);
		}
	}

}
