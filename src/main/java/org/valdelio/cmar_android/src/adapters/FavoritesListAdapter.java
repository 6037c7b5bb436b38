/*
 * Shows a mixed list of favorite LocationItem and Doctor objects, told apart by their exact
 * runtime class. updateFavorites replaces the list. getView picks a layout from the item type and
 * the newItems flag. dismissFromFavorites asks the favorites content provider to delete the item,
 * then drops it from the list. currentLocation is accepted only once, and only then do rows show
 * distances.
 */
package org.valdelio.cmar_android.src.adapters;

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
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.objects.Doctor;
import org.valdelio.cmar_android.src.objects.LocationItem;
import org.valdelio.cmar_android.src.utils.VolleyUtil;
import org.valdelio.cmar_android.src.utils.volley.NetworkThumbnailImageView;

public class FavoritesListAdapter extends BaseAdapter {

	/**
	 * Raw list holding LocationItem and Doctor items; getView and dismissFromFavorites cast any
	 * item that is not exactly a LocationItem to Doctor.
	 */
	private ArrayList aryFavorites = new ArrayList<>();
	private Context mContext;
	private View v;
	private LayoutInflater inflater;
	@Nullable private Location currentLocation;
	private VolleyUtil volleyUtil;
	private ImageLoader mImageLoader;
	/**
	 * Chooses the "_new" layouts, which get no thumbnail in this code; the new doctor layout also
	 * shows the address.
	 */
	private boolean newItems;

	public FavoritesListAdapter(Context context, @Nullable Location location, boolean newItems) {
		mContext = context;
		this.inflater = ((Activity) context).getLayoutInflater();
		this.volleyUtil = VolleyUtil.getInstance(context);
		this.mImageLoader = volleyUtil.getImageLoader();
		this.currentLocation = location;
		this.newItems = newItems;
	}

	@Override
	public int getCount() {
		return aryFavorites.size();
	}

	@Override
	public Object getItem(int i) {
		return aryFavorites.get(i);
	}

	@Override
	public long getItemId(int i) {
		// getClass().equals matches exact classes only, so a subclass of Doctor would take the
		// LocationItem cast.
		return (aryFavorites.get(i).getClass().equals(Doctor.class) ? ((Doctor) aryFavorites.get(i)).getId() : ((LocationItem) aryFavorites.get(i)).getId());
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		if (aryFavorites.get(i).getClass().equals(LocationItem.class)) {
			LocationItem temp = (LocationItem) aryFavorites.get(i);
			if (newItems) {
				v = inflater.inflate(R.layout.locations_list_item_new, null);
			} else {
				v = inflater.inflate(R.layout.locations_list_item, null);
				NetworkThumbnailImageView imgLocation = (NetworkThumbnailImageView) v.findViewById(R.id.imgLocationImage);
				imgLocation.setDefaultImageResId(R.drawable.location_no_image);
				// A null or empty filename keeps the default location image.
				if (temp.getPhotoFilename() != null && !temp.getPhotoFilename().isEmpty()) {
					imgLocation.setImageUrl(temp.getPhotoFilename(), mImageLoader, true, 48, 48);
				}
			}
			((TextView) v.findViewById(R.id.txtLocationName)).setText(temp.getName());
			((TextView) v.findViewById(R.id.txtLocationAddress)).setText(temp.getFullAddress());
			// GONE removes the distance view from the row's layout.
			if (currentLocation != null) {
				((TextView) v.findViewById(R.id.txtLocationDistance)).setText(temp.getDistanceString(currentLocation));
			} else {
				((TextView) v.findViewById(R.id.txtLocationDistance)).setVisibility(View.GONE);
			}

		} else {
			Doctor temp = (Doctor) aryFavorites.get(i);

			if (newItems) {
				v = inflater.inflate(R.layout.doctors_list_item_new, null);
				((TextView) v.findViewById(R.id.txtDoctorAddress)).setText(temp.getFullAddress());
			} else {
				v = inflater.inflate(R.layout.doctors_list_item, null);
				NetworkThumbnailImageView imgDoctor = ((NetworkThumbnailImageView) v.findViewById(R.id.imgDoctorImage));
				imgDoctor.setDefaultImageResId(R.drawable.doctor_no_image);
				if (temp.getPhotoFilename() != null && !temp.getPhotoFilename().isEmpty()) {
					imgDoctor.setImageUrl(temp.getPhotoFilename(), mImageLoader, true, 48, 48);
				}
			}
			((TextView) v.findViewById(R.id.txtDoctorName)).setText(temp.getFullNameAndTitle());
			((TextView) v.findViewById(R.id.txtDoctorSpecialty)).setText(temp.getSpecialtyName());
			// Compares against the literal "Location", case-sensitively.
			if (mContext.getString(R.string.doctor_centric).equals("Location")) {
				((TextView) v.findViewById(R.id.txtDoctorFacility)).setText(temp.getLocationName());
			} else {
				((TextView) v.findViewById(R.id.txtDoctorFacility)).setText(temp.getPracticeName());
			}

			if (currentLocation != null) {
				((TextView) v.findViewById(R.id.txtDoctorDistance)).setText(temp.getDistanceString(currentLocation));
			} else {
				((TextView) v.findViewById(R.id.txtDoctorDistance)).setVisibility(View.GONE);
			}
		}
		return v;
	}

	public void dismissFromFavorites(int i) {
		Object temp = aryFavorites.get(i);
		if (temp.getClass().equals(LocationItem.class)) {
			LocationItem location = (LocationItem) temp;
			// The selection is null; the arguments pair a type code ("0" for locations, "1" for
			// doctors) with the item id.
			mContext.getContentResolver().delete(ASCContract.CONTENT_URI_FAVORITE, null, new String[]{"0", String.valueOf(location.getId())});
		} else {
			Doctor doctor = (Doctor) temp;
			mContext.getContentResolver().delete(ASCContract.CONTENT_URI_FAVORITE, null, new String[]{"1", String.valueOf(doctor.getId())});
		}
		// The item leaves the local list whatever the delete call returned.
		aryFavorites.remove(i);
		notifyDataSetChanged();
	}

	public void updateCurrentLocation(Location currentLocation) {
		// Only the first location is kept; later ones do not change the displayed distances.
		if( this.currentLocation == null ) {
			this.currentLocation = currentLocation;
			notifyDataSetChanged();
		}
	}

	public void updateFavorites(ArrayList favoriteData) {
		// Kept by reference; the adapter does not copy or sort the list.
		this.aryFavorites = favoriteData;
		notifyDataSetChanged();
	}

}
