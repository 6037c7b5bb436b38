/*
 * Backs a sticky-header list of Doctor objects with a section index. updateDoctorData replaces the
 * list and sorts it. sortDoctors stores the mode in sortBy, sorts, and notifies the list.
 * getHeaderId, getHeaderView and getSections all read the same sortBy, so the grouping follows the
 * last sort. In mode 1, the doctor_centric string resource chooses location names or practice
 * names. currentLocation is accepted once and drives both the distance text and the distance sort.
 */
package org.valdelio.cmar_android.src.adapters;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.common.collect.ComparisonChain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.objects.Doctor;
import org.valdelio.cmar_android.src.utils.VolleyUtil;
import org.valdelio.cmar_android.src.utils.volley.NetworkThumbnailImageView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class DoctorsListAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

	private ArrayList<Doctor> aryDoctors = new ArrayList<>();
	private String[] aryAlpha = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	private Context mContext;
	private View v;
	private String filterSpecialty;
	private String filterPractice;
	private LayoutInflater inflater;
	private NetworkThumbnailImageView imgDoctor;
	private VolleyUtil vUtil;
	private ImageLoader mImageLoader;
	//SORT BY = 0 == ALPHA
	//SORT BY = 1 == LOCATION/PRACTICE (DEPENDS)
	//SORT BY = 2 == DISTANCE
	private int sortBy;
	/**
	 * Null until a location arrives; while null, rows hide their distance and a distance sort
	 * leaves the order as it was.
	 */
	@Nullable private Location currentLocation;

	public DoctorsListAdapter(Context context, @Nullable Location location) {
		mContext = context;
		// The context must be an Activity; any other context fails this cast.
		this.inflater = ((Activity) context).getLayoutInflater();
		this.sortBy = 0;
		this.currentLocation = location;
		this.vUtil = VolleyUtil.getInstance(context);
		this.mImageLoader = vUtil.getImageLoader();
	}

	@Override
	public int getCount() {
		return aryDoctors.size();
	}

	@Override
	public Doctor getItem(int i) {
		return aryDoctors.get(i);
	}

	@Override
	public long getItemId(int i) {
		return aryDoctors.get(i).getId();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
			// Each call inflates a new row from doctors_list_item and does not use the view
			// argument.
			v = inflater.inflate(R.layout.doctors_list_item, null);

		Doctor temp = aryDoctors.get(i);
		((TextView) v.findViewById(R.id.txtDoctorName)).setText(temp.getFullNameAndTitle());

		// Names longer than 25 characters are cut, for example a 30-character specialty shows only
		// characters 0 to 24.
		if (temp.getSpecialtyName().length() > 25) {
			((TextView) v.findViewById(R.id.txtDoctorSpecialty)).setText(temp.getSpecialtyName().substring(0, 25));
		} else {
			((TextView) v.findViewById(R.id.txtDoctorSpecialty)).setText(temp.getSpecialtyName());
		}
		// When doctor_centric equals location_general the row shows the location name; otherwise
		// it shows the practice name.
		if (mContext.getString(R.string.doctor_centric).equals(mContext.getResources().getString(R.string.location_general))) {
			((TextView) v.findViewById(R.id.txtDoctorFacility)).setText(temp.getLocationName());
		} else {
			((TextView) v.findViewById(R.id.txtDoctorFacility)).setText(temp.getPracticeName());
		}
		// INVISIBLE keeps the distance view's space in the row.
		if (currentLocation != null) {
			((TextView) v.findViewById(R.id.txtDoctorDistance)).setText(temp.getDistanceString(currentLocation));
		} else {
			((TextView) v.findViewById(R.id.txtDoctorDistance)).setVisibility(View.INVISIBLE);
		}

		//set the thumbnail
		imgDoctor = ((NetworkThumbnailImageView) v.findViewById(R.id.imgDoctorImage));
		imgDoctor.setDefaultImageResId(R.drawable.doctor_no_image);
		// An empty filename keeps the default image; the filename must be non-null here because
		// isEmpty is called on it directly.
		if(!temp.getPhotoFilename().isEmpty()) {
			imgDoctor.setImageUrl(temp.getPhotoFilename(), mImageLoader, true, 48, 48);
		}

		return v;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		// Header rows are reused through the holder kept in the view's tag.
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.sc_symptom_list_header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.txtSymptomHeader);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		String headerText = "";
		// Mode 0 headers are the uppercased first letter of the last name, so last names must be
		// non-empty.
		if (sortBy == 0) {
			headerText = String.valueOf(aryDoctors.get(position).getLastName().toUpperCase().charAt(0));
		} else if (sortBy == 1) {
			// Mode 1 headers show the practice name when doctor_centric matches practice_general
			// (ignoring case), and the location name otherwise.
			if (mContext.getResources().getString(R.string.doctor_centric).equalsIgnoreCase(mContext.getResources().getString(R.string.practice_general))) {
				headerText = aryDoctors.get(position).getPracticeName();
			} else {
				headerText = aryDoctors.get(position).getLocationName();
			}
		} else {
			// Any other mode uses one fixed header text for every row.
			headerText = mContext.getResources().getString(R.string.find_a_doctor_general);
		}
		holder.text.setText(headerText);
		return convertView;
	}

	@Override
	public long getHeaderId(int i) {
		// Ids must group rows the same way getHeaderView does: in mode 0 "smith" gives 'S', which
		// is 83.
		if (sortBy == 0) {
			return aryDoctors.get(i).getLastName().toUpperCase().charAt(0);
		} else if (sortBy == 1) {
			return getCentricSortHeaderId(i);
		} else {
			// Every row shares id 0, so the whole list sits under one header.
			return 0;
		}

	}

	class ViewHolder {
		TextView text;
	}

	class HeaderViewHolder {
		TextView text;
	}

	public void sortDoctors() {
		this.sortDoctors(sortBy);
	}

	/**
	 * Mode 1 sorts by location or practice name, mode 2 by distance, and mode 0 by name. Any other
	 * value keeps the current order but is still stored and still triggers a notify.
	 */
	public void sortDoctors(int sortBy) {
		this.sortBy = sortBy;
		switch (sortBy) {
			case 1:
				// Null names count as empty and sort after non-empty names, which compare ignoring
				// case. For example, "", "beta" and "Alpha" become Alpha, beta, "".
				if (mContext.getString(R.string.doctor_centric).equalsIgnoreCase("Location")) {
					Collections.sort(aryDoctors, new Comparator<Doctor>() {
						@Override
						public int compare(Doctor doc, Doctor doc2) {
							int retVal = 0;
							String thisOne = doc.getLocationName();
							String thatOne = doc2.getLocationName();

							if (thisOne == null)
								thisOne = "";
							if (thatOne == null)
								thatOne = "";
							if (!thisOne.isEmpty() && thatOne.isEmpty())
								retVal = -1;
							else if (thisOne.isEmpty() && !thatOne.isEmpty())
								retVal = 1;
							else if (!thisOne.isEmpty() && !thatOne.isEmpty())
								retVal = thisOne.compareToIgnoreCase(thatOne);
							return retVal;
						}
					});
					// Both branches break, so case 1 never falls into case 2.
					break;
				} else {
					Collections.sort(aryDoctors, new Comparator<Doctor>() {
						@Override
						public int compare(Doctor doc, Doctor doc2) {
							int retVal = 0;
							String thisOne = doc.getPracticeName();
							String thatOne = doc2.getPracticeName();

							if (thisOne == null)
								thisOne = "";
							if (thatOne == null)
								thatOne = "";
							if (!thisOne.isEmpty() && thatOne.isEmpty())
								retVal = -1;
							else if (thisOne.isEmpty() && !thatOne.isEmpty())
								retVal = 1;
							else if (!thisOne.isEmpty() && !thatOne.isEmpty())
								retVal = thisOne.compareToIgnoreCase(thatOne);
							return retVal;
						}
					});
					break;
				}
			case 2:
				Collections.sort(aryDoctors, new Comparator<Doctor>() {
					@Override
					public int compare(Doctor lhs, Doctor rhs) {
						int retVal = 0;

						// Without a location every pair compares equal; Collections.sort is
						// stable, so the order does not change.
						if (currentLocation != null) {
							if (lhs.getDistance(currentLocation) < rhs.getDistance(currentLocation)) {
								retVal = -1;
							} else if (lhs.getDistance(currentLocation) > rhs.getDistance(currentLocation)) {
								retVal = 1;
							}
						}
						return retVal;
					}
				});
				break;
			case 0:
				Collections.sort(aryDoctors, new Comparator<Doctor>() {
					@Override
					public int compare(Doctor doc, Doctor doc2) {
						// Compares last name, then first name, middle initial and title, each
						// uppercased; none of them may be null.
						return ComparisonChain.start()
								.compare(doc.getLastName().toUpperCase(), doc2.getLastName().toUpperCase())
								.compare(doc.getFirstName().toUpperCase(), doc2.getFirstName().toUpperCase())
								.compare(doc.getMiddleInitial().toUpperCase(), doc2.getMiddleInitial().toUpperCase())
								.compare(doc.getTitle().toUpperCase(), doc2.getTitle().toUpperCase())
								.result();
					}
				});
				break;
			default:
				break;
		}
		notifyDataSetChanged();
	}

	@Override
	public String[] getSections() {
		// Has one entry per doctor rather than per letter, which is why section and position map
		// one to one below. Mode 1 uses the first character of the name, or a space when it is
		// missing. Modes 0 and 2 use the last name's first character as stored. Other modes leave
		// the entries null.
		String[] retVal = new String[aryDoctors.size()];
		Doctor temp = new Doctor();
		String tempString = "";

		int i = 0;
		for (Iterator<Doctor> iter = aryDoctors.iterator(); iter.hasNext(); ) {
			temp = iter.next();

			switch (sortBy) {
				case 1:
					if (mContext.getString(R.string.doctor_centric).equalsIgnoreCase(mContext.getResources().getString(R.string.location_general))) {
						tempString = temp.getLocationName();
						retVal[i++] = (tempString != null && !tempString.isEmpty()) ? String.valueOf(tempString.charAt(0)) : " ";
					} else {
						tempString = temp.getPracticeName();
						retVal[i++] = (tempString != null && !tempString.isEmpty()) ? String.valueOf(tempString.charAt(0)) : " ";
					}
					break;
				case 0:
				case 2:
					retVal[i++] = String.valueOf(temp.getLastName().charAt(0));
					break;
				default:
					break;
			}
		}
		return retVal;
	}

	@Override
	public int getPositionForSection(int i) {
		// Identity mapping, matching the one-entry-per-row section array.
		return i;
	}

	@Override
	public int getSectionForPosition(int i) {
		return i;
	}

	@Nullable
	public Location getCurrentLocation() {
		return currentLocation;
	}

	/**
	 * Only the first location is accepted. Later updates are ignored, so distances do not shift
	 * under the user. The list is sorted again in its mode, so a distance sort takes effect.
	 */
	public void updateCurrentLocation(Location currentLocation) {
		if (this.currentLocation == null) {
			this.currentLocation = currentLocation;
			sortDoctors();
		}
	}

	public void searchDoctors(String searchableDoc, String specialConstraint, String locConstraint) {
		Log.i("ASCENSION", "DOCTOR FILTER..." + searchableDoc);
		// Stores the two constraints for getFilterSpecialty and getFilterPractice and sorts again.
		// searchableDoc only decides whether this happens and is logged.
		if ((searchableDoc != null && !searchableDoc.equals("")) || specialConstraint != null || locConstraint != null) {
			filterSpecialty = specialConstraint;
			filterPractice = locConstraint;
			this.sortDoctors(sortBy);
		}

	}

	public String getFilterSpecialty() {
		return filterSpecialty;
	}

	public String getFilterPractice() {
		return filterPractice;
	}

	public void updateDoctorData(ArrayList<Doctor> retList) {
		// The caller's list is kept by reference, not copied.
		this.aryDoctors = retList;
		sortDoctors();
		notifyDataSetChanged();
	}

	/**
	 * Header id for mode 1: the sum of the name's character codes, so "Ab" gives 65 + 98 = 163. A
	 * null name gives 0, the same as an empty one.
	 */
	private long getCentricSortHeaderId(int position) {
		long retVal = 0;
		String temp;
		if (mContext.getString(R.string.doctor_centric).equalsIgnoreCase(mContext.getResources().getString(R.string.location_general))) {
			temp = aryDoctors.get(position).getLocationName();
		} else {
			temp = aryDoctors.get(position).getPracticeName();
		}

		// header id is the sum of the name's characters
		if (temp != null) {
			for (int i = 0; i < temp.length(); i++) {
				retVal += temp.charAt(i);
			}
		} else {
			retVal = 0;
		}
		return retVal;
	}

}
