/*
 * Downloads one ministry record as a JSON object and inserts its id and about-us text under
 * ASCContract.CONTENT_URI_MINISTRY. The constructor builds the URL from the portal base, the
 * ministry string and a language suffix. doInBackground fetches the body and parses it with Gson.
 * Any caught failure sets hasError, which onPostExecute reads to show the internet dialog.
 */
package org.valdelio.cmar_android.src.asynctasks;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.objects.Ministry;
import org.valdelio.cmar_android.src.utils.DialogUtil;

public class GetMinistryData extends AsyncTask<Object[], Ministry, Object> {

	private String url;
	private Context mContext;
	private Gson gson = new Gson();
	/**
	 * Keeps the parsed record after the task runs; doInBackground still returns null, so
	 * onPostExecute gets nothing.
	 */
	private Ministry ministry;
	
	private boolean hasError = false;
	
	public GetMinistryData(Context context){
		mContext = context;
		
		// The suffix is "/es" only for a Spanish device with has_spanish exactly "true", otherwise
		// "/en".
		url = context.getResources().getString(R.string.ascension_portal_ministry) + context.getResources().getString(R.string.ministry);
		
		if(Locale.getDefault().getLanguage().equals("es")){
			if(mContext.getResources().getString(R.string.has_spanish).equals("true")){
				url += "/es";
			}
			else{
				url += "/en";
			}
		}
		else{
			url += "/en";
		}
	}
	
	@Override
	protected Ministry doInBackground(Object[]... params) {
		Log.i("ASCENSION", "GETTING MINISTRY DATA");
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url);
		
		try {
			HttpResponse getResponse = client.execute(getRequest);
			final HttpEntity getEntity = getResponse.getEntity();
			Reader reader= new InputStreamReader(getEntity.getContent());
			ministry = gson.fromJson(reader, Ministry.class);
			// An empty body parses to null and counts as a parse error.
			if (ministry == null) throw new JsonSyntaxException("empty response");
			
			// Only the id and about-us text reach the provider; any other parsed fields are
			// dropped.
			ContentValues minCV = new ContentValues();
			minCV.put("_id", ministry.getId());
			minCV.put("aboutus", ministry.getAboutUs());
			// A plain insert with no delete first, so what a repeated id does is up to the
			// provider.
			mContext.getContentResolver().insert(ASCContract.CONTENT_URI_MINISTRY, minCV);
		} catch (IOException e) {
			e.printStackTrace();
			hasError = true;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			hasError = true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			hasError = true;
		} finally {
			// Releases the client's connections after success or any caught failure.
			client.getConnectionManager().shutdown();
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		if(hasError) DialogUtil.showInternetDialog(mContext);
	}
	
}
