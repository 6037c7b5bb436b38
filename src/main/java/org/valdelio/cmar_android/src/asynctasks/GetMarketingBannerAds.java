/*
 * Fetches the ministry's marketing banners as a JSON array on a background thread and stores them
 * under ASCContract.CONTENT_URI_BANNER. The constructor builds the request URL once.
 * doInBackground downloads the body, parses it with Gson and writes each banner through the
 * ContentResolver. Any caught failure only sets hasError, which onPostExecute reads on the main
 * thread to show the internet dialog.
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
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.objects.MarketingBanner;
import org.valdelio.cmar_android.src.utils.DialogUtil;

public class GetMarketingBannerAds extends AsyncTask<Object[], ArrayList<MarketingBanner>, Object>{

	private Context mContext;
	/**
	 * Holds the parsed list after doInBackground runs, but the method returns null, so
	 * onPostExecute never receives it.
	 */
	private ArrayList<MarketingBanner> mBannerList;
	private String url;
	
	private Gson gson = new Gson();
	
	private boolean hasError = false;
	
	public GetMarketingBannerAds(Context context){
		mContext = context;
		
		// The URL is the portal base plus the ministry string, then a language suffix. A Spanish
		// device with has_spanish exactly "true" gets "/es". Spanish with any other value, and
		// every other language, gets "/en".
		url = mContext.getResources().getString(R.string.ascension_portal_marketing_banner) + mContext.getResources().getString(R.string.ministry);

		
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
	protected ArrayList<MarketingBanner> doInBackground(Object[]... params) {
		Log.i("ASCENSION", "GETTING BANNER DATA");
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url);
		mBannerList = new ArrayList<MarketingBanner>();
		
		try {
			HttpResponse getResponse = client.execute(getRequest);
			final HttpEntity getEntity = getResponse.getEntity();
			Reader reader= new InputStreamReader(getEntity.getContent());
			Type listType = new TypeToken<ArrayList<MarketingBanner>>(){}.getType();
			if(listType != null){
				mBannerList = gson.fromJson(reader, listType);
				// An empty body parses to null and counts as a parse error.
				if (mBannerList == null) throw new JsonSyntaxException("empty response");
			}
			// The delete sits inside this size check, so a valid empty array keeps the banners
			// already stored. A failed download or parse also keeps them, because it throws before
			// the delete runs.
			if(mBannerList.size() > 0){
				mContext.getContentResolver().delete(ASCContract.CONTENT_URI_BANNER, null, null);
				for (Iterator<MarketingBanner> it = mBannerList.iterator(); it.hasNext();) {
					MarketingBanner cur  = it.next();
					ContentValues banner = new ContentValues();
					banner.put("_id", 			cur.getId());
					// True is stored as 1 and false as 2, so code reading these columns must
					// compare with 1 rather than test for non-zero.
					banner.put("isactive", 		cur.getIsActive() ? 1 : 2);
					banner.put("isvideo", 		cur.getIsVideo() ? 1 : 2);
					banner.put("bannerimage", 	cur.getBannerImage());
					banner.put("image",			cur.getMarketingImage());
					banner.put("text", 			cur.getMarketingText());
					banner.put("url", 			cur.getMarketingUrl());
					banner.put("ministryid", 	cur.getMinistryId());
					banner.put("priority", 		cur.getPriority());
					
					// Each banner is written with its own insert call rather than in one batch.
					mContext.getContentResolver().insert(
							ASCContract.CONTENT_URI_BANNER,
							banner);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			hasError = true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			hasError = true;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			hasError = true;
		} finally {
			// Runs after success and after every caught failure, and releases the connections held
			// by this client.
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
