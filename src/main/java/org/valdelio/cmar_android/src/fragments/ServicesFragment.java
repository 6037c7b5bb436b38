package org.valdelio.cmar_android.src.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.adapters.ServicesListAdapter;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.interfaces.NavigationInterface;
import org.valdelio.cmar_android.src.objects.Services;
import org.valdelio.cmar_android.src.utils.GTMHelper;
import org.valdelio.cmar_android.src.utils.RegexHelper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Services are loaded through a CursorLoader and any search filter is applied in memory to the
 * loaded rows.
 */
public class ServicesFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private StickyListHeadersListView lstServices;
	private View v;
	private NavigationInterface nInterface;
	private String searchString;
	private int locationID = 0;
	
	
	
	public static ServicesFragment newInstance() {
		ServicesFragment fragment = new ServicesFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}
	
	public static ServicesFragment newInstance(Bundle args) {
		ServicesFragment fragment = new ServicesFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/*****************************************************************************
	Purpose: Create the services fragment view
	/*****************************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		
		v = inflater.inflate(R.layout.services_fragment, null);
							
		return v;
		
	}

	/*****************************************************************************
	Purpose: Create the services fragment on activity creation. Set up the
	services list and its click handling.
	/*****************************************************************************/
	@Override
	public void onActivityCreated (Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		// Inject the Google Tag Manager data layer event to track screen usage
		GTMHelper.pushOpenScreenEvent(this.getActivity(), "Services");		
		
		lstServices = (StickyListHeadersListView) v.findViewById(R.id.lstServices);
		lstServices.setAdapter(new ServicesListAdapter(getActivity()));
				
		lstServices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle args = new Bundle();
	            
				Services temp = (Services) lstServices.getAdapter().getItem(position);
				args.putParcelable("Service", temp);
				
				// Only rows with a positive id open a detail screen. The -1 "no services found"
				// placeholder is not clickable.
				if(temp.getId() > 0){
	            nInterface.navigateToFragment(ServicesDefinitionFragment.newInstance(args), temp.getName());
				}
			}
		});
		
		nInterface = (NavigationInterface) this.getActivity();
		setHasOptionsMenu(true);
		
	}		
	
	
	/*****************************************************************************
	Purpose: Set up the search view to filter the services list
	/*****************************************************************************/
	public void onPrepareOptionsMenu (Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		SearchManager searchManager = (SearchManager) this.getActivity().getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.mnuSearch).getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getActivity().getComponentName()));
		searchView.setIconifiedByDefault(true);
	    
	    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
	        public boolean onQueryTextSubmit(String query) {
	        	
	        	// Returning false leaves submit handling to the SearchView's default behaviour.
	        	return false;
	        }
	        
	        public boolean onQueryTextChange(String newText) {	        	
	        	Log.i("ASCENSION", "SEARCHING SERVICES..." + newText);
	        	
	        	//Update the search string and search
	        	getArguments().putString("Search", newText);
	        	// The term is also stored in the arguments, so the loader restart in onResume
	        	// keeps the current filter.
	        	searchString = newText;
	        	
	    		getLoaderManager().restartLoader(0, getArguments(), ServicesFragment.this);	        	
	        	return false;
	        }
	    };
	    searchView.setOnQueryTextListener(queryTextListener);		
	}		
	
	
	/*****************************************************************************
	Purpose: Resume fragment
	/*****************************************************************************/
	public void onResume(){
		super.onResume();
		
		// Update the navigation drawer for this fragment
		nInterface.UpdateNavigationDrawer(this.getActivity().getString(R.string.services));		
				
		// Initialize the CursorLoader so database actions can happen in a worker thread
		getLoaderManager().restartLoader(0, getArguments(), this);
	}	
	
	
	/*****************************************************************************
	Purpose: Get the list adapter for this fragment
	/*****************************************************************************/
	public ListAdapter getListAdapter(){
		return lstServices.getAdapter();
	}	
	
	
	/*****************************************************************************
	Purpose: Create a Cursor Loader to run a query as a worker thread
	/*****************************************************************************/		
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri baseUri = ASCContract.CONTENT_URI_SERVICE;				
		String selection = null;
		String sortOrder = null;
		
		
		//Check for a location ID and alter the base URI
		if(args.getInt("LocationId") != 0){
			// A nonzero "LocationId" limits the query to services at that location. For example, 7
			// gives "<CONTENT_URI_SERVICE_LOCATION>/location/7". A missing key reads as 0 and
			// means all services.
			baseUri = Uri.parse(ASCContract.CONTENT_URI_SERVICE_LOCATION + "/location/" + this.getArguments().getInt("LocationId"));
			
			locationID = this.getArguments().getInt("LocationId");
		}
		
		else{
			locationID = 0;
		}		
		
		//Check to see if a search term was provided and if so customize the query accordingly
		if(args.getString("Search") != null){
			// A null search entry keeps the previous searchString rather than clearing the filter.
			searchString = args.getString("Search");
		}	
		
		//Check to make sure there is a valid activity reference for database effeciency
		CursorLoader cursor = null;
		
		// No loader is built while the fragment is detached from an activity.
		if(this.getActivity() != null){
			cursor = new CursorLoader(this.getActivity(), baseUri,
				null,
				selection,
				null,
				sortOrder);
		}
		
		return cursor;		
	}	
	
	
	/*****************************************************************************
	Purpose: Triggered when the loader completes and passes data back to populate listview
	/*****************************************************************************/	 
	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
		ArrayList<Services> services = new ArrayList<Services>();
		
		//Check to see if this result includes a search
		if(searchString != null && !searchString.isEmpty()){		
			
			//Split and apply the search string to restrict the results. Use alternate search terms from the database
			ArrayList<String> searchStrings = new ArrayList<String>();
			
			// The lowercased query is regex-escaped so user input matches literally. The \b
			// anchors require whole words, so "card" matches "card clinic" but not "cardiology".
			String lowCaseEscapedString = RegexHelper.escapeRegex(searchString.toLowerCase());
			
			searchStrings.add(".*(\\b" + lowCaseEscapedString + "\\b).*");
			
			Cursor scCursor;
			
			if(this.getActivity() != null){
				scCursor = this.getActivity().getContentResolver().query(ASCContract.CONTENT_URI_ALTSEARCHVALUES, null, null, new String[] 
				{}, null);
				while(scCursor.moveToNext()){		
					
					// Each alternate-search row swaps the text in column 1 for the text in column
					// 2 within the lowercased query, adding another pattern. Duplicate patterns
					// are skipped.
					String tempString = searchString.toLowerCase().replace(scCursor.getString(1), scCursor.getString(2));						
					
					if(!searchStrings.contains(".*(\\b" + RegexHelper.escapeRegex(tempString) + "\\b).*")){
						searchStrings.add(".*(\\b" + RegexHelper.escapeRegex(tempString) + "\\b).*");
					}
				}
				scCursor.close();
			}			
			
			
			
			// The list always holds the original query's pattern. A row is kept when any pattern
			// matches its name column, and break prevents the same row being added twice.
			if(data.getCount() > 0 && searchStrings.size() > 0){
				while (data.moveToNext()) {
		    		for(int i = 0; i < searchStrings.size(); i++){
		    			Pattern p = Pattern.compile(searchStrings.get(i), Pattern.CASE_INSENSITIVE);
		    			
		    			if(p.matcher(data.getString(1)).matches()){						        			
			    			services.add(new Services(data.getInt(0), data.getString(1), data.getString(2)));	
			    			break;
		    			}
		    		}
		        }
			}					
		}		
		
		//Build the final dataset
		else{
			// Without a search term, every returned row is listed.
			if(data.getCount() > 0){
		        while (data.moveToNext()) {
			    	services.add(new Services(data.getInt(0), data.getString(1), data.getString(2)));
		        }		        
			}
		}
		
		//If no elements are found then add the no data found item to the list
        if(services.isEmpty()){
    		// This placeholder uses id -1 and a null description. The click handler ignores it
    		// because its id is not positive.
    		services.add(new Services(-1,this.getActivity().getString(R.string.no_services_found_general),null));
        }
        
        ((ServicesListAdapter) lstServices.getAdapter()).updateServices(services);
	}		
	

	/*****************************************************************************
	Purpose: Triggered when the loader is reset
	/*****************************************************************************/
	public void onLoaderReset(Loader<Cursor> cursorLoader) {
	}	
	
}
