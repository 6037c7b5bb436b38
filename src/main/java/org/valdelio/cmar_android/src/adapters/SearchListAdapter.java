/*
 * Builds list rows for a mixed search result list that holds location, doctor and service objects,
 * and picks a row layout from each item's exact class. updateData swaps in a new list and tells
 * the attached view to redraw. getView then reads the item at that position and fills the matching
 * layout's text fields. For locations and doctors it shows a distance only when a current location
 * was given at construction, and it loads photos through the Volley image loader with the launcher
 * icon as the default.
 */
package org.valdelio.cmar_android.src.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.objects.Doctor;
import org.valdelio.cmar_android.src.objects.LocationItem;
import org.valdelio.cmar_android.src.objects.Services;
import org.valdelio.cmar_android.src.utils.VolleyUtil;
import org.valdelio.cmar_android.src.utils.volley.NetworkThumbnailImageView;

@SuppressLint("InflateParams")
/**
 * The adapter that handles the custom views in each main activity.
 *
 */
public class SearchListAdapter extends BaseAdapter {

	/**
	 * The array containing all of the objects that will later be added to the adapter.
	 */
	private ArrayList arySearches;
	private Context mContext;
	/**
	 * Holds the row most recently built by getView, and each call overwrites it; rows are not kept
	 * here between calls.
	 */
	private View v;
	private LayoutInflater inflater;
	private NetworkThumbnailImageView ntwkImage;
	/**
	 * Fixed at construction, and when null every location and doctor row hides its distance field
	 * instead of computing one.
	 */
	@Nullable private Location currentLocation;
	private VolleyUtil vUtil;
	private ImageLoader mImageLoader;
	
	public SearchListAdapter(Context c, @Nullable Location currentLoc){
		mContext = c;
		arySearches = new ArrayList();
		// The Context must be an Activity, because any other Context fails this cast when the
		// adapter is created.
		inflater = ((Activity) mContext).getLayoutInflater();
		currentLocation = currentLoc;
		vUtil = VolleyUtil.getInstance(mContext);
		// The image loader is fetched once here and reused for the photo of every row.
		mImageLoader = vUtil.getImageLoader();
	}
	
	@Override
	public int getCount() {
		return arySearches.size();
	}

	@Override
	public Object getItem(int position) {
		return arySearches.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView, so no row view is reused.
		Object currentItem = arySearches.get(position);
		// Compares the exact runtime class, so a subclass of LocationItem or Doctor does not match
		// and falls through to the Services branch.
		if (currentItem.getClass() == LocationItem.class){
			LocationItem temp = (LocationItem) currentItem;
			v = inflater.inflate(R.layout.locations_list_item, null);
			((TextView) v.findViewById(R.id.txtLocationName)).setText(temp.getName());
			((TextView) v.findViewById(R.id.txtLocationAddress)).setText(temp.getFullAddress());
			// INVISIBLE keeps the distance field's space in the row, so the layout stays the same
			// whether or not a location is known.
			if (currentLocation != null)
				((TextView) v.findViewById(R.id.txtLocationDistance)).setText(temp.getDistanceString(currentLocation));
			else
				((TextView) v.findViewById(R.id.txtLocationDistance)).setVisibility(View.INVISIBLE);
			
			ntwkImage = (NetworkThumbnailImageView) v.findViewById(R.id.imgLocationImage);
	        ntwkImage.setDefaultImageResId(R.drawable.ic_launcher);
	        // An empty filename skips the network request, so the default icon set just above
	        // stays in place.
	        if (!temp.getPhotoFilename().isEmpty())
	        	ntwkImage.setImageUrl(temp.getPhotoFilename(), mImageLoader, true, 48, 48);
		}else if (currentItem.getClass() == Doctor.class){
			v = inflater.inflate(R.layout.doctors_list_item, null);
			Doctor temp = (Doctor) currentItem;
			((TextView) v.findViewById(R.id.txtDoctorName)).setText(temp.getFullNameAndTitle());
			// Names longer than 25 characters are cut with no ellipsis, so a 30-character
			// specialty shows only its first 25 characters.
			if (temp.getSpecialtyName().length() > 25)
				((TextView) v.findViewById(R.id.txtDoctorSpecialty)).setText(temp.getSpecialtyName().substring(0,25));
			else
				((TextView) v.findViewById(R.id.txtDoctorSpecialty)).setText(temp.getSpecialtyName());
			
			// Both sides are fixed string resources, so every doctor row makes the same choice:
			// the location name when the two resources are equal, the practice name otherwise.
			if (mContext.getString(R.string.doctor_centric).equals(mContext.getString(R.string.btn_locations))){
				((TextView) v.findViewById(R.id.txtDoctorFacility)).setText(temp.getLocationName());
			}else
				((TextView) v.findViewById(R.id.txtDoctorFacility)).setText(temp.getPracticeName());

			if (currentLocation != null)
				((TextView) v.findViewById(R.id.txtDoctorDistance)).setText(temp.getDistanceString(currentLocation));
			else
				((TextView) v.findViewById(R.id.txtDoctorDistance)).setVisibility(View.INVISIBLE);
			
			ntwkImage = (NetworkThumbnailImageView) v.findViewById(R.id.imgDoctorImage);
	        ntwkImage.setDefaultImageResId(R.drawable.ic_launcher);
	        if (!temp.getPhotoFilename().isEmpty())
	        	ntwkImage.setImageUrl(temp.getPhotoFilename(), mImageLoader, true, 48, 48);
		}else{
			// Any item that is neither exactly LocationItem nor Doctor is cast to Services, so any
			// other type throws ClassCastException here.
			v = inflater.inflate(R.layout.services_list_item, null);
			Services temp = (Services) currentItem;
			((TextView) v.findViewById(R.id.txtServiceName)).setText(temp.getName());
		}
		
		return v;
	}

	/**
	 * Updates the adapter with fresh data.
	 *
	 * @param searches An array containing doctors, services and/or locations.
	 */
	public void updateData(ArrayList searches){
		// Keeps the caller's list by reference, so later changes to that list show up the next
		// time getView runs.
		arySearches = searches;
		notifyDataSetChanged();
	}
}
