/*
 * Shows one service's name and HTML description above a list of the locations that offer it, and
 * opens a location's detail screen when one is tapped. The service arrives as a parcelable
 * argument under "Service" and is read in onActivityCreated, which also adds the header and sets a
 * location adapter built with the activity's last location. onResume then restarts loader 0, whose
 * query URI ends with the service id, and onLoadFinished turns each row into a LocationItem for
 * the adapter. The host activity must implement NavigationInterface, and list clicks also cast it
 * to MainActivity.
 */
package org.valdelio.cmar_android.src.fragments;

import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.valdelio.cmar_android.src.MainActivity;
import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.adapters.LocationsListAdapter;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.interfaces.NavigationInterface;
import org.valdelio.cmar_android.src.objects.LocationItem;
import org.valdelio.cmar_android.src.objects.Services;
import org.valdelio.cmar_android.src.utils.GTMHelper;

public class ServicesDefinitionFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Read from the arguments in onActivityCreated; onCreateLoader uses its id, so the loader only
	 * works after that step, which onResume satisfies.
	 */
	private Services service;
	private NavigationInterface nInterface;	
	/**
	 * Root view kept from onCreateView so onActivityCreated can find the header text views beneath
	 * it.
	 */
	private View v;

	
	/**
	 * The bundle must hold a Services parcelable under "Service", or onActivityCreated fails when
	 * it reads the name.
	 */
	public static ServicesDefinitionFragment newInstance(Bundle args) {
		ServicesDefinitionFragment fragment = new ServicesDefinitionFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/*****************************************************************************
	Purpose: Create the service definition fragment view
	/*****************************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		
		v = inflater.inflate(R.layout.service_definition_fragment, null);
							
		return v;
		
	}

	/*****************************************************************************
	Purpose: Create the service definition fragment
	/*****************************************************************************/
	@Override
	public void onActivityCreated (Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		// Inject the Google Tag Manager data layer event to track screen usage
		GTMHelper.pushOpenScreenEvent(this.getActivity(), "Services:Detail");		
		
		nInterface = (NavigationInterface) this.getActivity();
        this.service = getArguments().getParcelable("Service");
        
		// On older Android releases a header can only be added while no adapter is set, so the
		// adapter is cleared first and set again just after.
		this.setListAdapter(null);
		
		// The header takes list position 0, which shifts every location by one in onListItemClick.
		this.getListView().addHeaderView(this.getActivity().getLayoutInflater().inflate(R.layout.service_definition_header, null, false));
		
		// The activity's Parcelable is cast to Location and may be null, as onListItemClick also
		// allows.
		this.setListAdapter(new LocationsListAdapter(this.getActivity(),(Location) ((NavigationInterface) this.getActivity()).getLastLocation()));
				
		((TextView) v.findViewById(R.id.txtServiceDetailHeader)).setText(service.getName());
		((TextView) v.findViewById(R.id.txtServiceDetailDescription)).setText(Html.fromHtml(service.getDescription()));	
		
		// Asking the parent not to intercept lets this list scroll inside a scrolling parent;
		// returning false still lets the list handle the touch.
		getListView().setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        v.getParent().requestDisallowInterceptTouchEvent(true);
		        return false;
		    }
		});		
		
	}
	
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Position 0 is the header; a tap at position 3 reads adapter item 2.
		if(position != 0){
			LocationItem locItem = ((LocationsListAdapter) getListAdapter()).getItem(position - 1);
			Bundle args = new Bundle();
			
			// The current location is passed on only when one is known.
			if(((MainActivity) getActivity()).getLastLocation() != null){
				args.putParcelable("CurrentLocation", ((MainActivity) getActivity()).getLastLocation());
			}
			args.putInt("LocationId", locItem.getId());
			
			LocationDetailFragment frag = LocationDetailFragment.newInstance(args);  
	        nInterface.navigateToFragment(frag, "Location Detail");		
		}		
	}
	
	
	/*****************************************************************************
	Purpose: Resume fragment
	/*****************************************************************************/
	public void onResume(){
		// restartLoader, not initLoader, so the locations are queried again on every resume.
		super.onResume();
		
		// Update the navigation drawer for this fragment
		nInterface.UpdateNavigationDrawer(this.getActivity().getString(R.string.services));		
				
		// Initialize the CursorLoader so database actions can happen in a worker thread
		getLoaderManager().restartLoader(0, null, this);	
	}	
	
	
	/*****************************************************************************
	Purpose: Create a Cursor Loader to run a query as a worker thread
	/*****************************************************************************/		
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		// The service is chosen by the URI path, so no selection or sort order is given and rows
		// come in the provider's order.
		Uri baseUri = Uri.parse(ASCContract.CONTENT_URI_SERVICE_LOCATION + "/" + this.service.getId());

		String selection = null;
		String sortOrder = null;
		
		CursorLoader cursor = new CursorLoader(getActivity(), baseUri,
			null,
			selection,
			null,
			sortOrder);
		
		return cursor;
		
	}	
	
	
	/*****************************************************************************
	Purpose: Triggered when the loader completes and passes data back to populate listview
	/*****************************************************************************/	 
	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
		ArrayList<LocationItem> locations = new ArrayList<LocationItem>();
		
		// An empty result skips the update, so the adapter keeps whatever rows it already had.
		if(data.getCount() > 0){
	        // The cursor starts before its first row, so moveToNext visits every row once; the
	        // loader owns and closes the cursor.
	        while (data.moveToNext()) {
	        	locations.add(new LocationItem(data));
	        }
	        
	        ((LocationsListAdapter) this.getListAdapter()).updateLocationData(locations);
		}
	}		
	

	/*****************************************************************************
	Purpose: Triggered when the loader is reset
	/*****************************************************************************/
	public void onLoaderReset(Loader<Cursor> cursorLoader) {
	}	
	
}
