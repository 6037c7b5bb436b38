/*
 * Shows a list with sticky headers of filter choices for finding a doctor: either specialties or
 * facility/practice names, depending on the "Filter" argument. onActivityCreated starts loader 0
 * for specialties, or else loader 1 or loader 2, depending on whether the doctor_centric string
 * resource equals location_general. onLoadFinished fills aryFilterData with an "All ..." entry
 * followed by the loaded names. Tapping a row builds a bundle holding the chosen value plus any
 * filter passed in, then navigates to DoctorFragment. The hosting activity must implement
 * NavigationInterface.
 */
package org.valdelio.cmar_android.src.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.adapters.FilterListAdapter;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.interfaces.NavigationInterface;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FilterListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private View v;
	private StickyListHeadersListView lstFilter;
	private NavigationInterface nInterface;
	private ArrayList aryFilterData;
	private String filterType;
	
	public static FilterListFragment newInstance(Bundle b) {
		FilterListFragment frag = new FilterListFragment();
		frag.setArguments(b);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.filter_list_fragment, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		nInterface = (NavigationInterface) getActivity();
		
		aryFilterData = new ArrayList<>();
		
		lstFilter = (StickyListHeadersListView) v.findViewById(R.id.lstFilter);
		lstFilter.setAdapter(new FilterListAdapter(getActivity()));
		
		lstFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FilterListAdapter adapter = (FilterListAdapter)lstFilter.getAdapter();
				Bundle b = new Bundle();
				String filter = getArguments().getString("Filter");
				// Position 0 is the "All ..." row, so tapping it adds neither filter. For example,
				// tapping "All Specialties" also drops any doctor_centric value that was passed
				// in.
				if (position != 0) {
					if (filter.equalsIgnoreCase("Specialties")) {
						// The text of doctor_centric serves as the bundle key for the practice or
						// facility filter. In Specialties mode, an existing value under that key
						// is carried over.
						if(getArguments().getString(getActivity().getString(R.string.doctor_centric)) != null) {
							b.putString(getActivity().getString(R.string.doctor_centric), 
									getArguments().getString(getActivity().getString(R.string.doctor_centric)));
						}
						
						b.putString("Specialties", adapter.getItem(position)
								.toString());
					} else {
						// In the other mode, an existing specialty is carried over and the tapped
						// name is stored under the doctor_centric key.
						if (getArguments().getString("Specialties") != null) {
							b.putString("Specialties", getArguments()
									.getString("Specialties"));
						}
						b.putString(getActivity().getString(R.string.doctor_centric), adapter.getItem(position)
								.toString());
					}
				}
				// The location is forwarded whatever row was tapped, including position 0.
				if (getArguments().getParcelable("CurrentLocation") != null) {
					b.putParcelable("CurrentLocation",
							getArguments().getParcelable("CurrentLocation"));
				}
				nInterface.navigateToFragment(
						DoctorFragment.newInstance(b), "Find A Doctor");
			}
		});
		
		filterType = getArguments().getString("Filter");
		if (filterType.equalsIgnoreCase("Specialties")) {
			// The loader id selects the query in onCreateLoader: 0 loads specialties, 1 loads
			// distinct location names and 2 loads distinct practice names.
			getLoaderManager().restartLoader(0, null, this);
		} else {
			// Both sides are string resources, so the resource values decide which loader runs,
			// not the arguments.
			if(getActivity().getString(R.string.doctor_centric).equals(getActivity().getString(R.string.location_general))){
				getLoaderManager().restartLoader(1, null, this);
			} else {
				getLoaderManager().restartLoader(2, null, this);
			}
		}
		
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The search item is hidden while this list is shown.
		if (menu.findItem(R.id.mnuSearch).isVisible())
			menu.findItem(R.id.mnuSearch).setVisible(false);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		nInterface.UpdateNavigationDrawer(getActivity().getString(R.string.find_a_doctor_general));
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		Uri uri = Uri.parse("");
		String[] projection = new String[0];
		// Only ids 0 to 2 are started in onActivityCreated, and each has a case here.
		switch(id) {
		case 0:
			uri = ASCContract.CONTENT_URI_SPECIALTY;
			projection = null;
			break;
		case 1:
			uri = ASCContract.CONTENT_URI_LOCATION;
			// DISTINCT in the projection makes each location name appear only once.
			projection = new String[] {"DISTINCT(name)"};
			break;
		case 2:
			uri = ASCContract.CONTENT_URI_DOCTOR;
			projection = new String[] {"DISTINCT(practicename)"};
			break;
		}
		// The same sort clause is passed for all three ids.
		return new CursorLoader(getActivity(), uri, projection, null, null, "practicename COLLATE NOCASE ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
		aryFilterData.clear();
		// An empty cursor leaves the adapter untouched, although aryFilterData has already been
		// cleared.
		if (data.getCount() > 0) {
			if(filterType.equalsIgnoreCase("Specialties")){
				aryFilterData.add(getActivity().getString(R.string.all_specialties_general));
				while(data.moveToNext()){
					// The name is read by column position 1, so the result depends on the
					// provider's column order because the projection is null.
					aryFilterData.add(data.getString(1));
				}
			} else {
				String label;
				// The header label is practices_general when doctor_centric equals
				// practice_general and facilities_general otherwise, giving "All " plus that
				// label.
				if(getActivity().getString(R.string.doctor_centric).equals(getActivity().getString(R.string.practice_general))) {
					label = getActivity().getString(R.string.practices_general);
				} else {
					label = getActivity().getString(R.string.facilities_general);
				}
				aryFilterData.add("All " + label);
				
				// This repeats the comparison used to pick the loader, so the column read matches
				// the query: "name" for loader 1 and "practicename" for loader 2.
				if(getActivity().getString(R.string.doctor_centric).equals(getActivity().getString(R.string.location_general))) {
					while(data.moveToNext()){
						aryFilterData.add(data.getString(data.getColumnIndex("name")));
					}
				} else {
					while(data.moveToNext()){
						aryFilterData.add(data.getString(data.getColumnIndex("practicename")));
					}
				}
			}
			
			((FilterListAdapter)lstFilter.getAdapter()).updateFilterList(aryFilterData);
		}
	}

	/**
	 * The adapter holds strings copied out of the cursor, so nothing needs releasing here.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader) {
	}
}
