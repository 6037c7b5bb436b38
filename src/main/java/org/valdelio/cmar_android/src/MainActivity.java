/*
 * Hosts the app's single content frame, the navigation drawer, the search action and location
 * tracking. onCreate initializes Fresco and then calls init(), which starts two cursor loaders
 * that fill the drawer adapter, puts the dashboard in the frame under tag "Home", and builds the
 * Google API location client. When the "CMAR first run" preference is missing or true, it also
 * opens the EULA. Screens are swapped by fragment transactions whose tag doubles as the back-stack
 * name. Location updates, error messages and search later find the visible fragment by that tag
 * and push data into it. The location client connects in onStart and disconnects in onStop.
 */
package org.valdelio.cmar_android.src;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;
import java.util.List;

import org.valdelio.cmar_android.src.adapters.DoctorsListAdapter;
import org.valdelio.cmar_android.src.adapters.FavoritesListAdapter;
import org.valdelio.cmar_android.src.adapters.LocationsListAdapter;
import org.valdelio.cmar_android.src.adapters.NavigationListAdapter;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.fragments.DashboardFragment;
import org.valdelio.cmar_android.src.fragments.DoctorFragment;
import org.valdelio.cmar_android.src.fragments.EulaFragment;
import org.valdelio.cmar_android.src.fragments.FavoritesFragment;
import org.valdelio.cmar_android.src.fragments.LocationsFragment;
import org.valdelio.cmar_android.src.fragments.SCDosageFragment;
import org.valdelio.cmar_android.src.fragments.SCFirstAidFragment;
import org.valdelio.cmar_android.src.fragments.SCImageFragment;
import org.valdelio.cmar_android.src.fragments.SCMoreInfoFragment;
import org.valdelio.cmar_android.src.fragments.SCParentAdviceFragment;
import org.valdelio.cmar_android.src.fragments.SCSymptomsFragment;
import org.valdelio.cmar_android.src.fragments.SCTopicFragment;
import org.valdelio.cmar_android.src.fragments.SCWebFragment;
import org.valdelio.cmar_android.src.fragments.SearchFragment;
import org.valdelio.cmar_android.src.interfaces.ErrorMessageInterface;
import org.valdelio.cmar_android.src.interfaces.NavigationInterface;
import org.valdelio.cmar_android.src.listeners.NavigationOnItemClickListener;
import org.valdelio.cmar_android.src.objects.NavigationItem;
import org.valdelio.cmar_android.src.objects.NavigationMenuItem;
import org.valdelio.cmar_android.src.objects.SocialItem;
import org.valdelio.cmar_android.src.utils.GTMHelper;
import org.valdelio.cmar_android.src.utils.WebServicesUtil;

public class MainActivity extends FragmentActivity implements NavigationInterface,
														   GoogleApiClient.ConnectionCallbacks,
														   GoogleApiClient.OnConnectionFailedListener,
														   LocationListener,
														   ErrorMessageInterface,
														   LoaderManager.LoaderCallbacks<Cursor>
{
	private final static String TAG = "ASCENSION";
	
	private GoogleApiClient mLocationClient;
	private LocationRequest mLocationRequest;
	private ArrayList items;
	
	private FrameLayout frmMainContent;
	private DrawerLayout drawer;
	private ListView lstNavigation;
	private MenuItem menuSearch;
	/**
	 * Static, so every instance of this activity shares it, and each init() reassigns it; the
	 * search listeners and callbacks below all read it.
	 */
	private static FragmentManager fm;
	/**
	 * Holds the latest transaction; each navigation begins and commits a fresh one.
	 */
	private FragmentTransaction ft;
	private SharedPreferences prefs;
	/**
	 * Last non-empty query typed, or "" after the query was cleared; null before the first text
	 * change. getSearchViewText() returns it.
	 */
	private String txtSearch;
	
	/**
	 * Set in onCreate; null until an instance of this activity has been created.
	 */
	public static String PACKAGE_NAME;
	
	private final static int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	
	/*
	 * Loader values
	 */
	private final int ID_NAVIGATION_MENU_ITEMS_LOADER = 1001;
	/**
	 * Loader ID for the social items; together with the menu-items ID above, onCreateLoader picks
	 * the content URI by it and onLoadFinished picks which adapter list to fill.
	 */
	private final int ID_SOCIAL_ITEMS_LOADER = 1002;
	
	/**
	 * OnCreate
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Fresco must be initialized before a layout holding its views is inflated, so this
        // precedes setContentView.
        Fresco.initialize(getApplicationContext());
        setContentView(R.layout.main_activity);
        
        PACKAGE_NAME = getPackageName();
        
        init();
    }
   
	private void init()
	{
		// Results arrive later in onLoadFinished, which casts the drawer list's adapter;
		// initNavigation sets that adapter further down this method.
		getSupportLoaderManager().initLoader(ID_NAVIGATION_MENU_ITEMS_LOADER, null, this);
		getSupportLoaderManager().initLoader(ID_SOCIAL_ITEMS_LOADER, null, this);
		
		//Action Bar Setup
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		
		Drawable logo = getResources().getDrawable(R.drawable.splash_logo);
		// mutate() gives this drawable its own state, so the white filter does not tint other uses
		// of the same resource.
		logo = logo.mutate();
		// SRC_ATOP paints white only where the logo has pixels, keeping its transparent areas.
		logo.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
		getActionBar().setIcon(logo);
		
		// The cast requires the home icon's parent to be a FrameLayout; the margins are raw
		// pixels, so 16 means 16 px at every density.
		ImageView icon = (ImageView) findViewById(android.R.id.home);
		FrameLayout.LayoutParams iconLp = (FrameLayout.LayoutParams) icon.getLayoutParams();
		iconLp.bottomMargin = 0;
		iconLp.topMargin = 0;
		iconLp.leftMargin = 16;
		icon.setLayoutParams(iconLp);
		
		//Content Fragment Setup
		frmMainContent = (FrameLayout) findViewById(R.id.frmMainContent);
		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		// The first dashboard is added without a back-stack entry, so Back from it leaves the
		// activity.
		ft.replace(frmMainContent.getId(), DashboardFragment.newInstance(), "Home").commit();
		// These preferences belong to this activity; the "CMAR first run" flag is read from them
		// here, in onResume and in onBackPressed.
		prefs = getPreferences(Context.MODE_PRIVATE);
		
		//navigation setup
		lstNavigation = (ListView) findViewById(R.id.lstNavDrawer);
		// The drawer must be found before the first-run check below, because navigateToEula closes
		// it.
		drawer = (DrawerLayout) findViewById(R.id.navDrawer);
		
		// Create the location client and the location request parameters
        // Set the update interval
        // Set the fastest update interval
        mLocationClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
        		.addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
		mLocationRequest = LocationRequest.create();
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// Updates target one fix per 300000 ms (5 minutes) but accept them as often as every 60000
		// ms (1 minute).
		mLocationRequest.setInterval(300000);
		mLocationRequest.setFastestInterval(60000);
		
		initNavigation();
		
		// A missing flag counts as true, so a fresh install opens the EULA with "CMAR Eula" set,
		// stacked over the dashboard.
		if (prefs.getBoolean("CMAR first run", true))
		{
			Bundle args = new Bundle();
			args.putBoolean("CMAR Eula", true);
			navigateToEula(args, "CMAR EULA");
		}
	}
	
	private void initNavigation()
	{
		// Only the two fixed entries, both with the same icon, go in here; loaded menu and social
		// items reach the adapter separately from onLoadFinished.
		items = new ArrayList();
		items.add(new NavigationItem(getResources().getDrawable(R.drawable.fax_white), getString(R.string.eula_and_privacy)));
		items.add(new NavigationItem(getResources().getDrawable(R.drawable.fax_white), getString(R.string.disclaimer)));
		
		lstNavigation.setAdapter(new NavigationListAdapter(this));
		((NavigationListAdapter)lstNavigation.getAdapter()).updateNavigationMenu(items);
		lstNavigation.setOnItemClickListener(new NavigationOnItemClickListener(this, lstNavigation));
		
	}
	
    //INFLATE THE OPTIONS MENU
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_main, menu);
		
		SearchManager searchManager =(SearchManager) getSystemService(Context.SEARCH_SERVICE);
		menuSearch = (MenuItem) menu.findItem(R.id.mnuSearch);
		final SearchView searchView = (SearchView) menuSearch.getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setQueryHint(getString(R.string.hint_search_doctor_or_services));
		searchView.setIconifiedByDefault(true);
		// Every text change runs a search, so results follow each keystroke.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() 
		{
			
			@Override
			public boolean onQueryTextSubmit(String query)
			{
				// Returning false leaves the submit to the SearchView's default handling.
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String query)
			{
				
				// Non-empty text opens or refreshes the Search fragment. Cleared text returns to
				// the dashboard only while a fragment tagged "Services" is visible.
				if (!query.isEmpty())
				{
					txtSearch = query;
					runSearch(query);
				}
				else
				{
					txtSearch = "";
					if (fm.findFragmentByTag("Services") != null && fm.findFragmentByTag("Services").isVisible())
					{
						runSearch("");
					}
					
				}
				return false;
			}
		});
		
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener()
		{
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// setQuery with false clears the text without submitting it, which fires
				// onQueryTextChange with "" first; the Search screen is then popped.
				if (!hasFocus)
				{
					menuSearch.collapseActionView();
					searchView.setQuery("", false);
					removeSearchFragment();
				}
				
			}
		});

		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}
	
	private void removeSearchFragment()
	{
		// Popping by name with POP_BACK_STACK_INCLUSIVE removes the topmost "Search" entry and
		// every entry above it, back to the screen before the search.
		if (fm.findFragmentByTag("Search") != null && fm.findFragmentByTag("Search").isVisible())
		{
			fm.popBackStack("Search", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
	
	private void runSearch(String query)
	{
		Log.i(TAG, "SEARCHING GLOBALLY..." + query);
		
		// An empty query puts a new dashboard on the back stack under "Home".
		if (query.isEmpty())
		{
			ft = fm.beginTransaction();
			ft.replace(frmMainContent.getId(), DashboardFragment.newInstance(), "Home").addToBackStack("Home").commit();
		}
		else
		{
			// While Search is visible, the new query goes to the existing fragment, so further
			// typing does not stack one entry per keystroke.
			if (fm.findFragmentByTag("Search") != null && fm.findFragmentByTag("Search").isVisible())
			{
				if (fm.findFragmentByTag("Search") != null && fm.findFragmentByTag("Search").isVisible())
				{
					((SearchFragment)fm.findFragmentByTag("Search")).searchData(query);
				}
			}
			else
			{
				ft = fm.beginTransaction();
				// getLastLocation() may return null here, when the client is not connected, no
				// location permission is held, or no fix exists yet.
				ft.replace(frmMainContent.getId(), SearchFragment.newInstance(getLastLocation(), query), "Search").addToBackStack("Search").commit();
			}
		}
	}
	
	
	
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) 
	{
        // The home button toggles the drawer and records a screen event only when opening it; the
        // item still passes to super.
        if (item.getItemId() == android.R.id.home) 
        {
        	if (drawer.isDrawerOpen(Gravity.LEFT))
        	{
        		drawer.closeDrawer(Gravity.LEFT);	
        	}
        	else
        	{
        		GTMHelper.pushOpenScreenEvent(this, "Navigation");
        		drawer.openDrawer(Gravity.LEFT);
        	}
        }
        return super.onMenuItemSelected(featureId, item);
    }
    
	@Override
	protected void onStart()
	{
		super.onStart();
		// Permissions are checked on every start; a grant can also connect the client through the
		// listener in checkPermissions.
		checkPermissions();
		if (!mLocationClient.isConnected())
		{
			mLocationClient.connect();
		}
		
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Once the first run is over, each resume asks WebServicesUtil to refresh all data.
		if (!prefs.getBoolean("CMAR first run", true))
		{
			//UPDATE ALL DATA FOR CONTENT THAT RELIES ON THIS
			WebServicesUtil wsu = new WebServicesUtil(this);
			wsu.updateAllData();
		}
	}
	
	@Override
    protected void onStop() 
	{
		// Pairs with connect() in onStart, so the client is held only while the activity is
		// visible.
		if (mLocationClient.isConnected()) 
		{
			mLocationClient.disconnect();
		}
        super.onStop();
    }

	@Override
	public void onBackPressed()
	{
        // During the first run Back finishes the activity, so the EULA cannot be dismissed into
        // the app; super.onBackPressed() still runs after finish().
        if (prefs.getBoolean("CMAR first run", true))
        	finish();
        
		super.onBackPressed();
	}
    	
	@Override
	public void navigateToEula(Bundle args, String tag)
	{
		ft = fm.beginTransaction();
		// The tag names both the fragment and its back-stack entry, so the EULA can later be
		// popped or found by it.
		ft.replace(frmMainContent.getId(), EulaFragment.newInstance(args), tag).setTransition(FragmentTransaction.TRANSIT_NONE).addToBackStack(tag).commit();
		drawer.closeDrawer(Gravity.LEFT);
	}
	
	@Override
	public void navigateFromEula(Fragment fragment, String tag)
	{
		// The EULA's back-stack entry is popped first, so the new screen takes its place and Back
		// from it shows the screen before the EULA.
		fm.popBackStack();
		navigateToFragment(fragment, tag);
	}
	
	@Override
	public void navigateToFragment(Fragment fragment, String tag)
	{
		// menuSearch is set in onCreateOptionsMenu, so this method requires the options menu to
		// exist already.
		removeSearchFragment();
		if (menuSearch.isActionViewExpanded())
			menuSearch.collapseActionView();
 
		ft = fm.beginTransaction();
		if (tag.equals("Services"))
		{
			// A "Services" fragment gets a back-stack name but no fragment tag; every other screen
			// gets both.
			ft.replace(R.id.frmMainContent, fragment).setTransition(FragmentTransaction.TRANSIT_NONE).addToBackStack(tag).commit();
		}
		else 
		{
			ft.replace(R.id.frmMainContent, fragment, tag).setTransition(FragmentTransaction.TRANSIT_NONE).addToBackStack(tag).commit();
		}
		drawer.closeDrawer(Gravity.LEFT);
	}

	@Override
	public Location getLastLocation()
	{
		Location location = null;
		// Returns null when the client is not connected (a connection is then started for later
		// calls), when neither permission is granted (0 is PackageManager.PERMISSION_GRANTED), or
		// when the provider has no fix.
		if (mLocationClient.isConnected())
		{
			if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == 0
					|| ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == 0)
			{
				location = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
			}
		}
	 	else
	 	{
	 		mLocationClient.connect();
	 	}
		return location;
	}
	
	@Override
	public void UpdateNavigationDrawer(String tag) 
	{
		// Checks each drawer row whose NavigationItem text equals the tag ignoring case and
		// unchecks the others; rows of any other class, subclasses included, are left as they are.
		for(int i = 0; i < lstNavigation.getAdapter().getCount(); i++)
		{
			Object currentItem = lstNavigation.getAdapter().getItem(i);
			if (currentItem.getClass() == NavigationItem.class)
			{
				NavigationItem temp = (NavigationItem)currentItem;
				if (temp.getText().equalsIgnoreCase(tag))
					lstNavigation.setItemChecked(i, true);
				else
					lstNavigation.setItemChecked(i, false);
			}			
		}
	}

	@Override
	public void onConnected(Bundle bundle)
	{
		Log.i(TAG, "LOCATION SERVICE CONNECTED");
		this.servicesConnected();
			
		//check to make sure location services are turned on
		String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (locationProviders == null || locationProviders.equals(""))
		{
			showLocationErrorDialog();
		}
		// Updates are requested once connected, when either location permission is granted.
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == 0
				|| ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == 0)
			LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, this);
	}
	
	void checkPermissions()
	{
        // On a grant, updates are requested at once if connected; otherwise the client connects
        // and onConnected requests them. A denial does nothing.
        PermissionListener permissionlistener = new PermissionListener()
        {
            @Override
            public void onPermissionGranted()
            {
                if (ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == 0
                || ActivityCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == 0)
                {
                    if (mLocationClient.isConnected())
                        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, MainActivity.this);
                    else
                        mLocationClient.connect();
                }
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions)
            {

            }
        };

        // Asks for both coarse and fine location; the result goes to the listener above.
        new TedPermission(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage(getString(R.string.permission_general))
                .setPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
                .check();
	}

	@Override
	public void onConnectionSuspended(int i) 
	{
		// Suspension is only logged; nothing here reconnects.
		Log.i(TAG, "LOCATION SERVICE DISCONNECTED");
		
	}
	
	@Override
	public void onLocationChanged(Location location)
	{
		Log.i(TAG, "UPDATING LOCATION");
		//check to make sure location services are turned on
		String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (locationProviders == null || locationProviders.equals(""))
		{
			showLocationErrorDialog();
		}

		// The fix goes to the first visible fragment in this order: Locations, Find A Doctor,
		// Home, Favorites. When none of them is visible, the update is dropped.
		if(fm.findFragmentByTag("Locations") != null && fm.findFragmentByTag("Locations").isVisible())
		{
			((LocationsListAdapter)((LocationsFragment)fm.findFragmentByTag("Locations")).getAdapter()).updateCurrentLocation(location);
		}
		else if (fm.findFragmentByTag("Find A Doctor") != null && fm.findFragmentByTag("Find A Doctor").isVisible())
		{
			((DoctorsListAdapter)((DoctorFragment)fm.findFragmentByTag("Find A Doctor")).getAdapter()).updateCurrentLocation(location);
		}
		else if (fm.findFragmentByTag("Home") != null && fm.findFragmentByTag("Home").isVisible())
		{
			((FavoritesListAdapter)((DashboardFragment)fm.findFragmentByTag("Home")).getListAdapter()).updateCurrentLocation(location);
		}
		else if (fm.findFragmentByTag("Favorites") != null && fm.findFragmentByTag("Favorites").isVisible())
		{
			((FavoritesListAdapter)((FavoritesFragment)fm.findFragmentByTag("Favorites")).getListAdapter()).updateCurrentLocation(location);
		}
	}
	
	/**
	 * Returns true only when Google Play services reports SUCCESS; each case is logged.
	 */
	private boolean servicesConnected()
	{
		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// If Google Play services is available
		if (resultCode == ConnectionResult.SUCCESS)
		{
			Log.i(TAG, "Google Play services is available.");
			return true;
		}
		else 
		{
			Log.i(TAG, "Google Play services is not available");
		}
		return false;
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult)
	{
		// A failed connection is only logged; getLastLocation() tries to connect again on its next
		// call.
		Log.d(TAG, "Location client connection failed");
	}
	
	public String getSearchViewText()
	{
		return txtSearch;
		
	}
	
	public void showLocationErrorDialog()
	{
		// Cancel only dismisses; Ok opens the system location settings.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.location_services_general));
		builder.setMessage(getString(R.string.locations_question_general));
		builder.setNegativeButton(getString(R.string.cancel_general), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		
		// Create the AlertDialog object and show it
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void showErrorMessage(String tag, boolean retry) 
	{
		// The tag picks the fragment class for the cast, so each tag must belong to that type. The
		// message goes only to a visible fragment, and unknown tags are ignored. For example, tag
		// "Dosage" with a visible fragment calls SCDosageFragment.showMessage(retry, message).
		String errorMessage = getString(R.string.service_unavailable);
		if (fm.findFragmentByTag(tag) != null) 
		{
			if (tag.equals("Symptoms") && fm.findFragmentByTag(tag).isVisible())
			{
				((SCSymptomsFragment) fm.findFragmentByTag(tag)).showMessage(retry, errorMessage);
			}
			else if (tag.equals("Dosage") && fm.findFragmentByTag(tag).isVisible())
			{
				((SCDosageFragment) fm.findFragmentByTag(tag)).showMessage(retry, errorMessage);
			}
			else if (tag.equals("FirstAid") && fm.findFragmentByTag(tag).isVisible())
			{
				((SCFirstAidFragment) fm.findFragmentByTag(tag)).showMessage(retry, errorMessage);
			}
			else if (tag.equals("MoreInfo") && fm.findFragmentByTag(tag).isVisible())
			{
				((SCMoreInfoFragment) fm.findFragmentByTag(tag)).showMessage(retry, errorMessage);
			}
			else if (tag.equals(getString(R.string.parent_advice)) && fm.findFragmentByTag(tag).isVisible())
			{	
				((SCParentAdviceFragment) fm.findFragmentByTag(tag)).showMessage(retry, errorMessage);
			}
			else if (tag.equals("Topic") && fm.findFragmentByTag(tag).isVisible())
			{
				((SCTopicFragment) fm.findFragmentByTag(tag)).showMessage(retry, errorMessage);
			}
			else if ((tag.equals("Special Topic") || tag.equals("Web Fragment") || tag.equals("Dosage Table")) && fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).isVisible())
			{
				((SCWebFragment) fm.findFragmentByTag(tag)).showMessage(retry, errorMessage);
			}
			else if (tag.equals("Image") && fm.findFragmentByTag(tag).isVisible())
			{
				((SCImageFragment) fm.findFragmentByTag(tag)).showMessage(retry, errorMessage);
			}
		}	
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) 
	{
		// Any id other than the two loader IDs keeps this parsed URI.
		Uri uri = Uri.parse("");
		
		switch (id) 
		{
			case ID_NAVIGATION_MENU_ITEMS_LOADER:
				uri = ASCContract.CONTENT_URI_MENUITEMS;
				break;
	
			case ID_SOCIAL_ITEMS_LOADER:
				uri = ASCContract.CONTENT_URI_SOCIALITEMS;
				break;
		}
		
		// Null projection, selection and sort ask the provider for all columns and rows in its
		// default order.
		return new CursorLoader(this, uri, null, null, null, null);
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		// After a rotation the loader delivers the cursor it delivered before, already read to
		// its end, so reading starts again before the first row.
		data.moveToPosition(-1);
		switch (loader.getId()) 
		{
			case ID_NAVIGATION_MENU_ITEMS_LOADER: 
			{
				List<NavigationMenuItem> menuItemList = new ArrayList<NavigationMenuItem>();
				
				// This loop reads every row. An empty cursor gives an empty list.
				while (data.moveToNext())
					menuItemList.add(new NavigationMenuItem(data));
				
				((NavigationListAdapter)lstNavigation.getAdapter()).updateNavigationMenuItems(menuItemList);
				
				break;
			}
			
			case ID_SOCIAL_ITEMS_LOADER: 
			{
				// Each row becomes one SocialItem read at the cursor's current position; the
				// adapter gets the whole list at once.
				List<SocialItem> socialItemList = new ArrayList<SocialItem>();
				while (data.moveToNext())
					socialItemList.add(new SocialItem(data));
				((NavigationListAdapter)lstNavigation.getAdapter()).updateSocialItems(socialItemList);
				break;
			}
		}
	}

	/**
	 * The adapter receives lists of objects built from the rows, not the cursor itself.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) 
	{
		//No need to do anything
	}
}
