/*
 * Downloads the doctor list as JSON in a background task and replaces the stored doctor rows
 * behind the doctor content URI. The constructor builds the URL from the doctors endpoint, the
 * ministry string and a language suffix. doInBackground parses the response with Gson, deletes the
 * old rows, maps each doctor to one ContentValues row (its specialties flattened into a single
 * string), bulk inserts the rows and notifies observers. A failed request or parse sets hasError,
 * and onPostExecute then shows the internet dialog.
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
import org.valdelio.cmar_android.src.objects.Doctor;
import org.valdelio.cmar_android.src.objects.Specialty;
import org.valdelio.cmar_android.src.utils.DialogUtil;

/**
 * Gets all of the doctor data used in the app so it can later be used with
 * Doctor Center functionality.
 */
public class GetDoctorData extends AsyncTask<Object[], ArrayList<Doctor>, Object> {
	private Gson gson = new Gson();
	private Context mContext;
	private ArrayList<Doctor> mDoctorList;
	/**
	 * Reassigned to a new object for each doctor, so each element of docData is its own row and
	 * not a shared, overwritten one.
	 */
	private ContentValues doctorValues;
	private ContentValues specialtyValue;
	private boolean hasError = false;
	private String url;
	
	/**
	 * Instantiates a new gets the doctor data.
	 *
	 * @param context the context
	 */
	public GetDoctorData(Context context){
		mContext = context;
		// The ministry string is appended directly to the doctors endpoint, and the language
		// suffix follows it.
		url = context.getResources().getString(R.string.ascension_portal_doctors) + context.getResources().getString(R.string.ministry);
		// Only a Spanish locale with has_spanish set to exactly "true" selects /es; every other
		// case selects /en.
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
	protected ArrayList<Doctor> doInBackground(Object[]... params) {
		Log.i("ASCENSION", "GETTING DOCTOR DATA");
    	DefaultHttpClient client = new DefaultHttpClient();
    	HttpGet getRequest = new HttpGet(url);
    	HttpResponse getResponse;
    	HttpEntity getEntity;
    	// Reset at the start of each run, then replaced by the parsed list.
    	mDoctorList = new ArrayList<Doctor>();
    	ArrayList<ContentValues> docData = new ArrayList<ContentValues>();
    	try {
			getResponse = client.execute(getRequest);
			getEntity = getResponse.getEntity();
			Reader reader = new InputStreamReader(getEntity.getContent());
			Type listType = new TypeToken<ArrayList<Doctor>>() {}.getType();
			mDoctorList = gson.fromJson(reader, listType);
			// An empty body parses to null and counts as a parse error.
			if (mDoctorList == null) throw new JsonSyntaxException("empty response");
			// Old doctor rows are deleted only after parsing succeeds, so a failed fetch keeps the
			// previous data.
			mContext.getContentResolver().delete(ASCContract.CONTENT_URI_DOCTOR, null, null);
			for (Doctor current : mDoctorList){
				doctorValues = new ContentValues();
	    		doctorValues.put("_id", current.getId());
	    		doctorValues.put("firstname", current.getFirstName());
	    		doctorValues.put("middleinital", current.getMiddleInitial());
	    		doctorValues.put("lastname", current.getLastName());
	    		doctorValues.put("title", current.getTitle());
	    		// Address and contact keys carry a _doc suffix, which keeps them apart from the
	    		// unsuffixed keys that the location task writes.
	    		doctorValues.put("address_doc", current.getAddress());
	    		doctorValues.put("city_doc", current.getCity());
	    		doctorValues.put("state_doc", current.getState());
	    		doctorValues.put("zipcode_doc", current.getZip());
	    		doctorValues.put("phone_doc", current.getPhone());
	    		doctorValues.put("fax_doc", current.getFax());
	    		doctorValues.put("photofilename", current.getPhotoFilename());
	    		doctorValues.put("biography", current.getBio());
	    		doctorValues.put("practiceid", current.getPracticeId());
	    		doctorValues.put("practicename", current.getPracticeName());
	    		doctorValues.put("locationid", current.getLocationId());
	    		doctorValues.put("latitude_doc", current.getLatitude());
	    		doctorValues.put("longitude_doc", current.getLongitude());
	    		doctorValues.put("website_doc", current.getWebsite());
	    		doctorValues.put("doctorappointment", current.getDoctorAppointmentLink());
	    		doctorValues.put("locationappointment", current.getLocationAppointmentLink());
	    		
	    		// Specialty names are stored as one comma-separated string
	    		String str = "";
	    		// For Cardiology and Surgery the loop builds "Cardiology,Surgery," and the
	    		// substring drops the trailing comma. The size check means a doctor with no
	    		// specialties stores an empty string, and substring never runs with an end index
	    		// of -1.
	    		if (current.getSpecialties().size() > 0){
		    		for (Specialty spec : current.getSpecialties()){
		    			str += spec.getName() + ",";
		    		}
		    		str = str.substring(0, str.length() - 1);
	    		}
	    		doctorValues.put("specialties", str);
	    		docData.add(doctorValues);
			}
			// All rows go in one bulk insert, followed by a notification on the doctor URI so
			// cursors watching it can reload.
			mContext.getContentResolver().bulkInsert(ASCContract.CONTENT_URI_DOCTOR, docData.toArray(new ContentValues[0]));
			mContext.getContentResolver().notifyChange(ASCContract.CONTENT_URI_DOCTOR, null);
		} catch (IOException | IllegalStateException | JsonSyntaxException e) {
			e.printStackTrace();
			hasError = true;
		} finally {
			client.getConnectionManager().shutdown();
		}
    	// Always returns null; callers read the results from the provider, not from this return
    	// value.
    	return null;
	}

	@Override
	protected void onPostExecute(Object o) {
		super.onPostExecute(o);
		// Runs on the main thread after the background work, so the dialog is shown from the UI
		// thread.
		if (hasError){
			DialogUtil.showInternetDialog(mContext);
		}
	}
}
