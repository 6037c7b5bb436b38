/*
 * Fetches the ministry's navigation menu items as a JSON array and replaces everything under
 * ASCContract.CONTENT_URI_MENUITEMS with them. The constructor builds the URL with the same
 * ministry and language suffix as the other portal tasks. doInBackground parses the body with Gson
 * and turns each item into ContentValues. It then deletes the old rows, bulk-inserts the new ones
 * and notifies observers. Caught failures only set hasError, which onPostExecute turns into the
 * internet dialog.
 */
package org.valdelio.cmar_android.src.asynctasks;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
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
import org.valdelio.cmar_android.src.objects.NavigationMenuItem;
import org.valdelio.cmar_android.src.utils.DialogUtil;

public class GetMenuItemsData extends AsyncTask<Void, Void, Void> {

	private Gson gson = new Gson();
	private String url;
	private Context mContext;
	
	private boolean hasError = false;
	
	public GetMenuItemsData(Context context){
		mContext = context;
		
		// A Spanish device gets "/es" only when has_spanish is exactly "true". Every other case
		// ends in "/en".
		url = context.getResources().getString(R.string.ascension_portal_menu_items) + context.getResources().getString(R.string.ministry);
		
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
	protected Void doInBackground(Void... params) {
		Log.i("ASCENSION", "GETTING MENU ITEMS DATA");
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url);

		
		ArrayList<ContentValues> menuItemsData = new ArrayList<ContentValues>();
		
		try {
			HttpResponse getResponse = client.execute(getRequest);
			final HttpEntity getEntity = getResponse.getEntity();
			BufferedReader br = new BufferedReader(
	                new InputStreamReader(getEntity.getContent()));
			Type listType = new TypeToken<ArrayList<NavigationMenuItem>>(){}.getType();
			ArrayList<NavigationMenuItem> navigationMenuItemList = gson.fromJson(br, listType);
			// An empty body parses to null and counts as a parse error.
			if (navigationMenuItemList == null) throw new JsonSyntaxException("empty response");
			
			// This delete has no size check, so a valid empty array clears every stored menu item.
			// A failed download or parse throws before this line and leaves the old rows in place.
			mContext.getContentResolver().delete(ASCContract.CONTENT_URI_MENUITEMS, null, null);
			for (Iterator<NavigationMenuItem> it = navigationMenuItemList.iterator(); it.hasNext();) {
				ContentValues menuItemValues = new ContentValues();
				NavigationMenuItem cur = it.next();
				menuItemValues.put("_id", 			cur.getId());
				menuItemValues.put("ministryid", 	cur.getMinistry_Id());
				menuItemValues.put("menukey", 		cur.getMenuKey());
				menuItemValues.put("menuid", 		cur.getMenuId());
				menuItemValues.put("sortorder", 	cur.getSortOrder());
				menuItemValues.put("iconurl", 		cur.getIconUrl());
				menuItemValues.put("title", 		cur.getTitle());
				menuItemValues.put("value", 		cur.getValue());
				// Rows are collected first so that a single bulkInsert after the loop writes them
				// all.
				menuItemsData.add(menuItemValues);
			}
			mContext.getContentResolver().bulkInsert(ASCContract.CONTENT_URI_MENUITEMS, menuItemsData.toArray(new ContentValues[0]));
			// Observers of the menu URI are told once, after the whole batch is written.
			mContext.getContentResolver().notifyChange(ASCContract.CONTENT_URI_MENUITEMS, null);
		} catch (IOException | IllegalStateException | JsonSyntaxException e) {
			e.printStackTrace();
			hasError = true;
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		
		if(hasError) DialogUtil.showInternetDialog(mContext);
	}
}
