/*
 * Downloads the location list as JSON in a background task, clears the stored locations once
 * parsing succeeds, and bulk inserts one row per location after the try block. The constructor
 * needs an Activity, both for its preferences and for the hand-off in onPostExecute. onPostExecute
 * shows the internet dialog when the fetch failed. When the FirstTime preference is still true and
 * the task was not started from MainActivity, it then tells the SplashActivity to move into the
 * app.
 */
package org.valdelio.cmar_android.src.asynctasks;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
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
import org.valdelio.cmar_android.src.MainActivity;
import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.SplashActivity;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.objects.LocationItem;
import org.valdelio.cmar_android.src.utils.DialogUtil;

/**
 * Gets all location data from the saved URL to be used later by
 * the Location Center.
 */
public class GetLocationData extends AsyncTask<Object[], ArrayList<LocationItem>, ArrayList<LocationItem>>{

	private Gson gson = new Gson();
	private Context mContext;
	private ArrayList<LocationItem> mLocationList;
	private boolean hasError = false;
	private String url;
	/**
	 * Read only in onPostExecute, for the FirstTime flag; this task never writes it.
	 */
	private SharedPreferences prefs;
	
	/**
	 * Instantiates a new gets the location data.
	 *
	 * @param context the context
	 */
	public GetLocationData(Context context){
		mContext = context;
		// The ministry string is appended to the locations endpoint, and the language suffix is
		// added below.
		url = mContext.getResources().getString(R.string.ascension_portal_locations) + context.getResources().getString(R.string.ministry);
		// The Context must be an Activity. This reads that activity's private preferences.
		prefs = ((Activity) mContext).getPreferences(Context.MODE_PRIVATE);
		// Only a Spanish locale with has_spanish set to exactly "true" gives /es; all other cases
		// give /en.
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
	protected ArrayList<LocationItem> doInBackground(Object[]... params) {
		Log.i("ASCENSION", "GETTING LOCATION DATA");
    	DefaultHttpClient client = new DefaultHttpClient();
    	HttpGet getRequest = new HttpGet(url);
    	HttpResponse getResponse;
    	HttpEntity getEntity;
    	mLocationList = new ArrayList<LocationItem>();
    	
    	ArrayList<ContentValues> locData = new ArrayList<ContentValues>();
    	try {
			getResponse = client.execute(getRequest);
			getEntity = getResponse.getEntity();
			Reader reader = new InputStreamReader(getEntity.getContent());
			Type listType = new TypeToken<ArrayList<LocationItem>>() {}.getType();
			mLocationList = gson.fromJson(reader, listType);
			// An empty body parses to null and counts as a parse error.
			if (mLocationList == null) throw new JsonSyntaxException("empty response");
			// Deleting only after a non-null parse keeps the previous rows whenever the request or
			// parse fails.
			mContext.getContentResolver().delete(ASCContract.CONTENT_URI_LOCATION, null, null);
			
			// Rows are only collected here; the insert happens after the try block.
			for (LocationItem current : mLocationList){
				ContentValues locationValues = new ContentValues();
				locationValues.put("_id", current.getId());
				locationValues.put("name", current.getName());
				locationValues.put("address", current.getAddress());
				locationValues.put("city", current.getCity());
				locationValues.put("state", current.getState());
				locationValues.put("zipcode", current.getZip());
				locationValues.put("phone", current.getPhone());
				locationValues.put("photofilename", current.getPhotoFilename());
				locationValues.put("website", current.getWebsite());
				locationValues.put("latitude", current.getLatitude());
				locationValues.put("longitude", current.getLongitude());
				locData.add(locationValues);
			}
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
    	// Runs whatever the outcome of the try block. On success it inserts every parsed location.
    	// After a request or parse failure locData is empty, so nothing is added and the earlier
    	// rows stay.
    	mContext.getContentResolver().bulkInsert(ASCContract.CONTENT_URI_LOCATION, locData.toArray(new ContentValues[0]));
		mContext.getContentResolver().notifyChange(ASCContract.CONTENT_URI_LOCATION, null);
    	return null;
	}

	@Override
	protected void onPostExecute(ArrayList<LocationItem> locationItems) {
		super.onPostExecute(locationItems);
		if (hasError){
			DialogUtil.showInternetDialog(mContext);
		}
		// FirstTime counts as true when it is unset. Any context other than MainActivity is cast
		// to SplashActivity, so a third activity type throws ClassCastException here, and the
		// hand-off happens even after the error dialog has been shown.
		if (prefs.getBoolean("FirstTime", true) && mContext.getClass() != MainActivity.class){
			((SplashActivity)mContext).moveIntoApp();
		}	
	}
}
