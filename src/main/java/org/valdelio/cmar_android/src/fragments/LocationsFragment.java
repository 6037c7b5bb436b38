/*
 * Lists locations under sticky headers and lets the user filter them by typed text and sort them
 * alphabetically or by distance. onActivityCreated takes the caller's or the activity's last
 * position and creates the adapter with it. onResume and every search-text change restart loader
 * 0. onLoadFinished keeps the rows whose column 1 matches the search text, or one of its alternate
 * spellings from the ALTSEARCHVALUES provider, as a whole word, and passes them to the adapter.
 * Tapping a row opens LocationDetailFragment with that row's id and the position.
 */
package org.valdelio.cmar_android.src.fragments;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.valdelio.cmar_android.src.MainActivity;
import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.adapters.LocationsListAdapter;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.interfaces.NavigationInterface;
import org.valdelio.cmar_android.src.objects.LocationItem;
import org.valdelio.cmar_android.src.utils.GTMHelper;
import org.valdelio.cmar_android.src.utils.RegexHelper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LocationsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private StickyListHeadersListView lstLocations;
	private RadioGroup rdogpSort;
	private NavigationInterface nInterface;
	private View v;
	private Location currentLocation;
	/**
	 * Gets the "Search" text on each change, but onLoadFinished filters on searchString instead.
	 */
	private Bundle loaderBundle;
	/**
	 * Set by the query listener and read by onLoadFinished, which runs after the loader restart
	 * that follows.
	 */
	private String searchString;

	public static LocationsFragment newInstance() {
		LocationsFragment fragment = new LocationsFragment();
		// An empty bundle keeps getArguments() non-null, since onActivityCreated writes
		// "CurrentLocation" into it.
		fragment.setArguments(new Bundle());

		return fragment;
	}
	
	public static LocationsFragment newInstance(Bundle args) {
		LocationsFragment fragment = new LocationsFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v=inflater.inflate(R.layout.locations_fragment, null);
		setHasOptionsMenu(true);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		loaderBundle = new Bundle();
		
		// Falls back to the activity's last known position and stores it in the arguments, so
		// later clicks forward it like a caller-supplied one.
		if (getArguments().getParcelable("CurrentLocation")==null && ((MainActivity)getActivity()).getLastLocation()!=null) {
			getArguments().putParcelable("CurrentLocation", ((MainActivity)getActivity()).getLastLocation());
		}
		
		if (getArguments().getParcelable("CurrentLocation")!=null) {
			currentLocation = (Location) getArguments().getParcelable("CurrentLocation");
		}
		
		init();

		// The adapter is made once with the position, which may be null; later loads only feed it
		// new rows through updateLocationData.
		lstLocations.setAdapter(new LocationsListAdapter(getActivity(), currentLocation));
	}
	
	@Override
	public void onStart() {
		super.onStart();
		GTMHelper.pushOpenScreenEvent(getActivity(), "Locations");
	}

	private void init() {
		lstLocations = (StickyListHeadersListView) v.findViewById(R.id.listLocations);

		lstLocations.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle args= new Bundle();

				if (currentLocation!=null) {
					args.putParcelable("CurrentLocation", getArguments().getParcelable("CurrentLocation"));
				}
				// The adapter's item id is used as the location id that LocationDetailFragment
				// loads by; it is cast to int.
				args.putInt("LocationId", (int) lstLocations.getAdapter().getItemId(position));
				
				LocationDetailFragment frag=LocationDetailFragment.newInstance(args);
                nInterface.navigateToFragment(frag,"Location Detail");
			}
		});

		nInterface=(NavigationInterface) getActivity();
		rdogpSort=(RadioGroup) v.findViewById(R.id.srgLocations);
		
		if (getActivity()!=null) {
			// The child at index 1 of the sort group is removed when neither location permission
			// is granted or no position is known.
			if (((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) || currentLocation==null) {
				rdogpSort.removeViewAt(1);
			}
		}
		
		rdogpSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId==R.id.rdoLocationsAlpha) {
					Log.i("ASCENSION","SORTING BY ALPHA");
					((LocationsListAdapter)lstLocations.getAdapter()).sortLocations(true);
				} 
				if (checkedId==R.id.rdoLocationsDistance) {
					Log.i("ASCENSION","SORTING BY DISTANCE");
					((LocationsListAdapter)lstLocations.getAdapter()).sortLocations(false);
				} 
			}
		});

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		// Expects the activity's menu to hold mnuSearch with a SearchView as its action view.
		SearchView searchView = (SearchView) menu.findItem(R.id.mnuSearch).getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
		searchView.setIconifiedByDefault(true);
		
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves submit handling to the SearchView's default action.
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				Log.i("ASCENSION", "SEARCHING LOCATIONS..." + newText);
				loaderBundle.putString("Search", newText);
				searchString = newText;
				// Each keystroke restarts the loader so the list is filtered again with the new
				// text.
				getLoaderManager().restartLoader(0, loaderBundle, LocationsFragment.this);
				return false;
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		nInterface.UpdateNavigationDrawer(getActivity().getString(R.string.btn_locations));
		getActivity().invalidateOptionsMenu();
		getLoaderManager().restartLoader(0, loaderBundle, LocationsFragment.this);
	}
	
	public ListAdapter getAdapter() {
		return lstLocations.getAdapter();
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Returns null while detached, because the CursorLoader needs the activity as its context.
		CursorLoader cursor = null;
		Uri query=ASCContract.CONTENT_URI_LOCATION;

		if (getActivity()!=null) {
			cursor=new CursorLoader(getActivity(), query, null, null, null, null);
		}
		
		return cursor;
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		ArrayList<LocationItem> retList = new ArrayList<LocationItem>();
		// A cursor delivered again when the view comes back was read to its end before.
		data.moveToPosition(-1);

		if (searchString!=null && !searchString.isEmpty()) {
			Cursor scCursor;
			ArrayList<String> searchStrings=new ArrayList<String>();
			// The lowercased text is regex-escaped so characters such as a dot or bracket in the
			// query match literally.
			String lowCaseEscapedString=RegexHelper.escapeRegex(searchString.toLowerCase());

			// Requires a whole-word match anywhere in the value; e.g. "mary" matches "St Mary
			// Hospital" but not "Maryland", because the letter after "mary" leaves no word
			// boundary.
			searchStrings.add(".*" + "(\\b" + lowCaseEscapedString + "\\b)" + ".*");

			if (getActivity()!=null) {
				scCursor=getActivity().getContentResolver().query(ASCContract.CONTENT_URI_ALTSEARCHVALUES, null, null, new String[] {}, null);

				while (scCursor.moveToNext()) {
					// Replaces each occurrence of the row's column 1 text with its column 2 text;
					// e.g. a row ("saint", "st") turns "saint mary" into "st mary". Rows whose
					// text is absent return the query unchanged, and the contains check below
					// drops such duplicates.
					String tempString=searchString.toLowerCase().replace(scCursor.getString(1), scCursor.getString(2));

					if (!searchStrings.contains(".*" + "(\\b" + RegexHelper.escapeRegex(tempString) + "\\b)" + ".*")) {
						searchStrings.add(".*" + "(\\b" + RegexHelper.escapeRegex(tempString) + "\\b)" + ".*");
					}
				}
				scCursor.close();
			}

			if (data.getCount()>0 && searchStrings.size()>0) {
				while (data.moveToNext()) {
					for(int i=0;i<searchStrings.size();i++) {
						Pattern p = Pattern.compile(searchStrings.get(i), Pattern.CASE_INSENSITIVE);
						// Matching is case-insensitive against column index 1 of each location
						// row.
						if (p.matcher(data.getString(1)).matches()) {
							retList.add(new LocationItem(data));
							// one match is enough; avoid listing the same location twice
							break;
						}				
					}
				}
			}
		}
		else if (data.getCount()>0) {
			while (data.moveToNext()) {
				retList.add(new LocationItem(data));
			}
		}

		// The no-results text shows whenever nothing remains, whether from a filter with no match
		// or from an empty table.
		if (retList.size()>0) {
			v.findViewById(R.id.txtSearchResults).setVisibility(View.GONE);
		} else {
			v.findViewById(R.id.txtSearchResults).setVisibility(View.VISIBLE);
		}

		((LocationsListAdapter)lstLocations.getAdapter()).updateLocationData(retList);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Detaching the adapter stops the list from showing rows from a cursor that is being
		// released.
		lstLocations.setAdapter(null);
	}
}
