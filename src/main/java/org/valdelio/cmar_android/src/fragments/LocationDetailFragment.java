/*
 * Shows one location, read from the content provider by the "LocationId" argument, with a small
 * map, action buttons and a favorite toggle. onActivityCreated binds the MapView and calls init,
 * which builds one shared click listener. onResume starts loader 0, and onLoadFinished turns the
 * first row into location and isFavorite, then calls updateLocationData to fill the views and
 * attach the listener. The map is set up only when a "CurrentLocation" argument exists. The menu's
 * favorite item inserts or deletes a row in the favorites provider and redraws its icon from
 * isFavorite.
 */
package org.valdelio.cmar_android.src.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.net.URLEncoder;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.interfaces.NavigationInterface;
import org.valdelio.cmar_android.src.objects.LocationItem;
import org.valdelio.cmar_android.src.utils.GTMHelper;
import org.valdelio.cmar_android.src.utils.VolleyUtil;
import org.valdelio.cmar_android.src.views.DetailButton;

public class LocationDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	private GoogleMap mMap;
	private MapView mMapView;
	private MarkerOptions mrkLocation;
	private Marker myMarker;
	private DetailButton btnNavigation;
	private DetailButton btnCall;
	private DetailButton btnWebsite;
	private DetailButton btnDoctors;
    private NetworkImageView imgLocationPhoto;
	/**
	 * Set only in onLoadFinished. The click listener reads it, and the listener is attached in
	 * updateLocationData, which runs after location is set.
	 */
	private LocationItem location;
	private NavigationInterface nInterface;
    private ImageLoader mImageLoader;
    private View.OnClickListener mListener;
    private VolleyUtil vUtil;
	private View v;
	/**
	 * Decides which favorite icon onPrepareOptionsMenu shows; read from the cursor on each load
	 * and flipped by the menu item.
	 */
	private Boolean isFavorite=false;

	/**
	 * Sets no arguments, but the loader and views read "LocationId" and "CurrentLocation" from the
	 * arguments bundle, which newInstance(Bundle) supplies.
	 */
	public static LocationDetailFragment newInstance() {
		LocationDetailFragment fragment = new LocationDetailFragment();

		return fragment;
	}
	
	public static LocationDetailFragment newInstance(Bundle args) {
		LocationDetailFragment fragment = new LocationDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both conditions must hold: a device whose is_tablet flag is true but is only 550dp wide
		// gets the phone layout.
		if (getActivity().getResources().getBoolean(R.bool.is_tablet) && getActivity().getResources().getConfiguration().screenWidthDp >= 600) {
		    v = inflater.inflate(R.layout.locations_detail_fragment_tablet, null);
		} else {
			v = inflater.inflate(R.layout.locations_detail_fragment, null);
		}
		// Kept in a field because init and updateLocationData look up child views through it
		// later.
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mMapView = (MapView) v.findViewById(R.id.gMap);
		// MapView needs each lifecycle call forwarded; onResume, onPause, onDestroy and
		// onLowMemory below do the rest.
		mMapView.onCreate(savedInstanceState);

		// The host activity must implement NavigationInterface, or this cast throws
		// ClassCastException.
		nInterface = (NavigationInterface) getActivity();
		setHasOptionsMenu(true);
		
		init();
	}


	@Override
	public void onStart() {
		super.onStart();
		GTMHelper.pushOpenScreenEvent(getActivity(), "Location:detail");
	}

	private void init() {
        vUtil = VolleyUtil.getInstance(getActivity());
        mImageLoader = vUtil.getImageLoader();
        imgLocationPhoto=(NetworkImageView) v.findViewById(R.id.imgLocationDetailImage);
        imgLocationPhoto.setDefaultImageResId(R.drawable.location_no_image);
		btnNavigation=(DetailButton) v.findViewById(R.id.btnLocationDetailNavigate);
		btnCall=(DetailButton) v.findViewById(R.id.btnLocationDetailCall);
		btnWebsite=(DetailButton) v.findViewById(R.id.btnLocationDetailWeb);
		btnDoctors=(DetailButton) v.findViewById(R.id.btnLocationDetailDoctors);
		
		// A single listener serves every button and branches on the clicked view's id; each branch
		// is a separate if, and only one id can match.
		mListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i;
				String uri;
				Bundle args = new Bundle();

				// Passes the caller's position, when present, on to the fragments opened below.
				if (getArguments().getParcelable("CurrentLocation")!=null) {
					args.putParcelable("CurrentLocation", getArguments().getParcelable("CurrentLocation"));
				}
				//Navigate
				if (v.getId() == R.id.btnLocationDetailNavigate) {
					// The coordinates are joined into the format string and only the address fills
					// %s; e.g. 41.5, -87.6 and "1 Main St" give "geo:41.5,-87.6?q=1+Main+St",
					// since URLEncoder turns spaces into plus signs.
					uri = String.format("geo:" + location.getLatitude() + "," + location.getLongitude() + "?q=%s", URLEncoder.encode(location.getFullAddress()));
					i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
					startActivity(i);
				} 
				//Call
				if (v.getId() == R.id.btnLocationDetailCall) {
					i = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + location.getPhone()));
					startActivity(i);
				}
				//Web
				if (v.getId() == R.id.btnLocationDetailWeb) {
					// trim drops surrounding whitespace, which Uri.parse would otherwise keep in
					// the URI.
					i = new Intent(Intent.ACTION_VIEW, Uri.parse(location.getWebsite().trim()));
					startActivity(i);
				}
				//Services
				if (v.getId() == R.id.btnLocationDetailServices) {
					args.putInt("LocationId", location.getId());
					nInterface.navigateToFragment(ServicesFragment.newInstance(args),"Services");
				}
				//Doctors
				if (v.getId() == R.id.btnLocationDetailDoctors) {
					args.putString("Location", location.getName());
					args.putInt("LocationId", location.getId());
					nInterface.navigateToFragment(DoctorFragment.newInstance(args),"Doctors");
				}
				
			}
		};
	}

	private void initMap() {
		// The map arrives later in onMapReady, so the listeners, marker and camera are all set
		// inside the callback.
		mMapView.getMapAsync(new OnMapReadyCallback() {

			@Override
			public void onMapReady(final GoogleMap gMap) {
				mMap = gMap;

				mMap.getUiSettings().setZoomControlsEnabled(false);
				// With gestures off the map is a fixed preview; taps reach the two listeners
				// below, which open the address in an external maps app.
				mMap.getUiSettings().setAllGesturesEnabled(false);
		        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					
					@Override
					public boolean onMarkerClick(Marker marker) {
						String uri = String.format("geo:" + location.getLatitude() + "," + location.getLongitude() + "?q=%s", URLEncoder.encode(location.getFullAddress()));
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
						startActivity(i);
						// Returning false lets the map also run its default marker-tap behavior
						// after the intent is started.
						return false;
					}
				});

				mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					
					@Override
					public void onMapClick(LatLng latLng) {
						String uri = String.format("geo:" + location.getLatitude() + "," + location.getLongitude() + "?q=%s", URLEncoder.encode(location.getFullAddress()));
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
						startActivity(i);
					}
				});

				MapsInitializer.initialize(getActivity());

				if (mMap == null) {
					Toast toast = Toast.makeText(getActivity(), getActivity().getString(R.string.map_error_general), Toast.LENGTH_SHORT);
					toast.show();
				} else {
					float[] hsv = new float[3];
					// defaultMarker accepts only a hue, so the brand color is converted to HSV and
					// its hue (index 0) tints the pin.
					Color.colorToHSV(getResources().getColor(R.color.primary_brand_color), hsv);

					float hue = hsv[0];

					// Without a latitude no marker or camera move is made, and the map keeps its
					// default view.
					if ((LocationItem)location!=null && location.getLatitude()!=null) {

						mrkLocation = new MarkerOptions()
						.position(new LatLng(location.getLatitude(),
								location.getLongitude()))
								.icon(BitmapDescriptorFactory.defaultMarker(hue));

						mMap.addMarker(mrkLocation);

						// Centers on the location at zoom 13 with no tilt or bearing.
						mMap.animateCamera(CameraUpdateFactory
								.newCameraPosition(new CameraPosition(new LatLng(location.getLatitude(),
										location.getLongitude()), 13f, 0f, 0f)));
					}
				}
			}
		});
	}

	/**
	 * Runs after every finished load and rebuilds the screen from location.
	 */
	private void updateLocationData() {
		((TextView)v.findViewById(R.id.txtLocationDetailTitle)).setText(location.getName());
        if (location.getPhotoFilename()!=null) {
        	imgLocationPhoto.setImageUrl(location.getPhotoFilename(), mImageLoader);  
    	}

		btnNavigation.setText(location.getFullAddress());
		
		// Distance and a clickable navigate button need the caller's position; without it the
		// arrow icon is swapped for a transparent one and taps are disabled.
		if ((Location)getArguments().getParcelable("CurrentLocation")!=null) {
			btnNavigation.setMilage(location.getDistanceString((Location)getArguments().getParcelable("CurrentLocation")));
			btnNavigation.setOnClickListener(mListener);	
			btnNavigation.setImageResource(R.drawable.directions_arrow);
			btnNavigation.setClickable(true);
		} else {
			btnNavigation.setImageResource(android.R.color.transparent);
			btnNavigation.setClickable(false);
		}

		btnCall.setText(location.getPhone());
		btnCall.setOnClickListener(mListener);
		btnWebsite.setOnClickListener(mListener);
		v.findViewById(R.id.btnLocationDetailServices).setOnClickListener(mListener);

		// The doctors button is hidden when the doctor_centric string equals practice_general,
		// ignoring case.
		if (getString(R.string.doctor_centric).equalsIgnoreCase(getActivity().getString(R.string.practice_general))) {
			btnDoctors.setVisibility(View.GONE);
		} else {
			btnDoctors.setOnClickListener(mListener);
		}
		
		// An empty or missing website or phone hides its button rather than offering an action
		// that cannot work.
		if (location.getWebsite()==null || location.getWebsite().equalsIgnoreCase("")) {
			btnWebsite.setVisibility(View.GONE);
		}
		
		if (location.getPhone()==null || location.getPhone().equalsIgnoreCase("")) {
			btnCall.setVisibility(View.GONE);
		}
		
		if ((Location)getArguments().getParcelable("CurrentLocation")!=null) {
			initMap();
		} else {
			mMapView.setVisibility(View.GONE);
		}

		// Forces onPrepareOptionsMenu to run again so the favorite icon matches the isFavorite
		// value just read.
		getActivity().invalidateOptionsMenu();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_detail_fragments, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		// The shared detail menu includes a search item, which this screen hides.
		if (menu.findItem(R.id.mnuSearch).isVisible()) {
			menu.findItem(R.id.mnuSearch).setVisible(false);
		}
		
		if (isFavorite) {
			menu.findItem(R.id.mnuFavorites).setIcon(R.drawable.ic_action_important);
		} else {
			menu.findItem(R.id.mnuFavorites).setIcon(R.drawable.ic_action_not_important);
		}

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId()==R.id.mnuFavorites) {
			if (isFavorite) {
				// The selection is null, so how these two arguments are applied is up to the
				// provider behind CONTENT_URI_FAVORITE. They mirror the favoritetype 0 and
				// favoriteid written by the insert below.
				getActivity().getContentResolver().delete(ASCContract.CONTENT_URI_FAVORITE, null, new String[]{"0",String.valueOf(location.getId())});
				isFavorite=false;
			} else {
				ContentValues cv=new ContentValues();
				cv.put("favoritetype", 0);
				cv.put("favoriteid", String.valueOf(location.getId()));
				
				getActivity().getContentResolver().insert(ASCContract.CONTENT_URI_FAVORITE, cv);
				isFavorite=true;
			}
		}
		
		getActivity().invalidateOptionsMenu();
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		nInterface.UpdateNavigationDrawer(getActivity().getString(R.string.btn_locations));
		// initLoader reuses loader 0 if it already exists and delivers its last cursor again,
		// instead of starting a new query.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
	    mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}


	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader cursor;
		
		// The row id is appended to the location URI; e.g. LocationId 12 gives
		// CONTENT_URI_LOCATION + "/12". A missing key makes getInt return 0.
		Uri query=Uri.parse(ASCContract.CONTENT_URI_LOCATION + "/" + getArguments().getInt("LocationId"));
		cursor=new CursorLoader(getActivity(), query, null, null, null, null);
		return cursor;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// An empty cursor leaves the views as they were.
		if (data.getCount()>0) {
			data.moveToFirst();
			location=new LocationItem(data);
			
			// Any nonzero alias_favoritetable_id counts as a favorite; 0 means it is not one.
			isFavorite=data.getInt(data.getColumnIndex("alias_favoritetable_id"))==0?false:true;

			updateLocationData();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		location=new LocationItem();
	}
}
