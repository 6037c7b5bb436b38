/*
 * Shows one doctor's detail screen. A CursorLoader queries the doctor content URI for the
 * "DoctorId" argument, and onLoadFinished builds a Doctor from the first row, reads its favorite
 * flag and calls updateDoctorInfo to fill the views. init must run first, because it binds the
 * views and the shared click listener that updateDoctorInfo wires up. The map is requested only
 * when a "CurrentLocation" argument is present. The options menu shows isFavorite and toggles it
 * by inserting or deleting a row in the favorites provider, while the embedded MapView is kept
 * alive by forwarding the fragment's lifecycle callbacks.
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
import android.text.Html;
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
import org.valdelio.cmar_android.src.objects.Doctor;
import org.valdelio.cmar_android.src.utils.GTMHelper;
import org.valdelio.cmar_android.src.utils.VolleyUtil;
import org.valdelio.cmar_android.src.views.DetailButton;

/**
 * Expects arguments with an int "DoctorId" and optionally a Parcelable Location under
 * "CurrentLocation", since onCreateLoader and updateDoctorInfo read getArguments() directly.
 */
public class DoctorDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{

	/**
	 * Set only in onLoadFinished; the click listeners and map callbacks read it at event time, so
	 * they depend on a load having finished.
	 */
	private Doctor doctor;
	/**
	 * Root view inflated in onCreateView; every findViewById in this class goes through it.
	 */
	private View v;

	private TextView txtSpecialty;
    /**The TextView that displays the name of the provider's practice or the facility name depending
     * on the #doctor_centric string resource */
    private TextView txtFacility;
	private TextView txtBiography;
    private TextView txtDetailFacilityHeader;
	private NetworkImageView imgDoctorPhoto;
	/**
	 * Toggles the biography text; hidden entirely when the doctor has no bio.
	 */
	private DetailButton chckMore;
	private DetailButton btnCall;
    private DetailButton btnNavigate;
    private DetailButton btnWebsite;
    private DetailButton btnDoctorAppointment;
	/**
	 * One listener shared by the call, navigate, website and appointment buttons; it branches on
	 * the clicked view's id.
	 */
	private View.OnClickListener mListener;

    /**
     * Used to update the navigation drawer
     */
    private NavigationInterface nInterface;

	private MarkerOptions mrkLocation;
	private GoogleMap mMap;
	private MapView mMapView;
	/**
	 * Starts false, so the first tap on chckMore shows the biography.
	 */
	private boolean moreInfoIsChecked = false;
	/**
	 * Loaded from the cursor, flipped by the favorites menu item, and read by onPrepareOptionsMenu
	 * to pick the star icon.
	 */
	private Boolean isFavorite = false;

    /**
     * Volley image loader that the NetworkImageView uses to fetch the doctor photo URL.
     */
    private ImageLoader mImageLoader;
    private VolleyUtil vUtil;


	public static DoctorDetailFragment newInstance() {
		DoctorDetailFragment fragment = new DoctorDetailFragment();
		return fragment;
	}

	/**
	 * The Bundle should carry "DoctorId" and may carry "CurrentLocation".
	 */
	public static DoctorDetailFragment newInstance(Bundle args) {
		DoctorDetailFragment fragment = new DoctorDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them;
	 * arguments are restored from setArguments.
	 */
	public DoctorDetailFragment() {
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        /* The line below just inflates a tablet specific view, if the device
        * is a tablet */
        if (getActivity().getResources().getBoolean(R.bool.is_tablet)
                && getActivity().getResources().getConfiguration().screenWidthDp >= 600) {
            v = inflater.inflate(R.layout.doctor_detail_fragment_tablet, null);
        } else {
            v = inflater.inflate(R.layout.doctor_detail_fragment, null);
        }

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mMapView = (MapView) v.findViewById(R.id.gMap);
		// MapView needs its host's lifecycle calls forwarded; onCreate, onResume, onPause,
		// onDestroyView and onLowMemory each pass theirs on.
		mMapView.onCreate(savedInstanceState);
		// A view made again on return from the back stack has a new MapView, which needs its own map.
		mMap = null;

        // The host activity must implement NavigationInterface or this cast throws
        // ClassCastException; onResume uses it to set the drawer title.
        nInterface = (NavigationInterface) getActivity();

		// Inflate the menu for the action bar
		setHasOptionsMenu(true);

		// Runs after v exists and after the MapView is created, because updateDoctorInfo later
		// relies on both.
		init();
	}

    @Override
    public void onStart() {
        super.onStart();
        // Sends a screen-view analytics event every time the fragment becomes visible again, not
        // only on first creation.
        GTMHelper.pushOpenScreenEvent(getActivity(), "Doctor:Details");
    }


	/**
	 * Starts the doctor load, then binds the views and builds the listener that updateDoctorInfo
	 * uses once the cursor arrives.
	 */
	private void init() {

        //Start loading the doc cursor.
		getLoaderManager().initLoader(0, null, this);

        vUtil = VolleyUtil.getInstance(getActivity());
        mImageLoader = vUtil.getImageLoader();
        imgDoctorPhoto = (NetworkImageView) v.findViewById(R.id.imgDoctorDetailImage);
        imgDoctorPhoto.setDefaultImageResId(R.drawable.doctor_no_image);
		txtSpecialty = (TextView) v.findViewById(R.id.txtDoctorDetailSpecialty);

        txtDetailFacilityHeader = (TextView) v.findViewById(R.id.txtDetailFacilityHeader);

        //Set the practice/location header based on the doctor_centric string resource.
        TextView header = (TextView) v.findViewById(R.id.txtDetailFacilityHeader);
        // Uses the practice label when doctor_centric matches practice_general ignoring case;
        // otherwise the facility label.
        String headerText = getString(R.string.doctor_centric).equalsIgnoreCase(
                getActivity().getString(R.string.practice_general)) ?
                getActivity().getString(R.string.practice_general)
                : getActivity().getString(R.string.facility);

        header.setText(headerText);
		txtFacility = (TextView) v.findViewById(R.id.txtDoctorDetailFacility);
		chckMore = (DetailButton) v.findViewById(R.id.chckDoctorDetailMore);

        //Create the listener for the call, navigate, website and appointment buttons.
		mListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {

                if(v.getId() == btnCall.getId()){
                    // ACTION_VIEW with a tel: URI opens the dialer with the number filled in
                    // rather than placing the call.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + doctor.getPhone()));
                    startActivity(i);

                } else if(v.getId() == btnNavigate.getId()){
                    // The coordinates are concatenated into the format pattern and %s takes the
                    // URL-encoded address, e.g. geo:40.1,-75.2?q=12+Main+St; the one-argument
                    // URLEncoder.encode uses the platform default charset.
                    String strLink = String.format("geo:" + doctor.getLatitude() + "," + doctor.getLongitude() + "?q=%s",
                            URLEncoder.encode(doctor.getFullAddress()));

                    Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(strLink));
                    startActivity(i);

                } else if(v.getId () == btnWebsite.getId()){
                    //trim removes any leading and trailing tabs, newlines, etc. from the string.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(doctor.getWebsite().trim()));
                    startActivity(i);
                }

                else if(v.getId() == btnDoctorAppointment.getId()){
                    Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(doctor.getDoctorAppointmentLink().trim()));
                    startActivity(i);
                }
			}
		};

        // Assigned after mListener exists; updateDoctorInfo attaches the listener only to the
        // buttons whose data is present.
        btnCall = (DetailButton) v.findViewById(R.id.btnDoctorDetailCall);
        btnNavigate = (DetailButton) v.findViewById(R.id.btnDoctorDetailNavigate);
        btnWebsite = (DetailButton) v.findViewById(R.id.btnDoctorDetailWebsite);
        btnDoctorAppointment = (DetailButton) v.findViewById(R.id.btnDoctorAppointmentLink);
	}

	/**
	 * Skips the request once a map is held; onActivityCreated resets mMap for each new view so a
	 * recreated MapView gets its own map.
	 */
	private void initMap() {
		if (mMap == null) {

			mMapView.getMapAsync(new OnMapReadyCallback(){
				@Override
				public void onMapReady(GoogleMap googleMap) {

					mMap = googleMap;

                    //Remove the zoom controls.
					mMap.getUiSettings().setZoomControlsEnabled(false);

                    //Prevents the map from moving.
					mMap.getUiSettings().setAllGesturesEnabled(false);

                    // Tapping the marker opens the same geo link as the navigate button.
                    mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                String strLink = String.format("geo:" +
                                        doctor.getLatitude() + "," + doctor.getLongitude() + "?q=%s",
                                        URLEncoder.encode(doctor.getFullAddress()));

                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
                                startActivity(i);
                                // Returning false lets the map also run its default marker
                                // handling after the external app is launched.
                                return false;
                            }
                        }
                    );

                    // Gestures are off, so a tap anywhere on the static map is the only
                    // interaction and opens the doctor's location externally.
                    mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                                   @Override
                                                   public void onMapClick(LatLng latLng) {

                                                       String strLink = String.format("geo:" +
                                                                       doctor.getLatitude() + "," + doctor.getLongitude() + "?q=%s",
                                                               URLEncoder.encode(doctor.getFullAddress()));

                                                       Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
                                                       startActivity(i);
                                                   }
                                               }
                    );


					//This code gets the primary brand color defined in the resources folder and converts it
					//to a hue, used to colorize the marker.
					float hsv[] = new float[3];
					Color.colorToHSV(getResources().getColor(R.color.primary_brand_color), hsv);
					// HSV index 0 is the hue in degrees, 0 to 360, the range defaultMarker takes.
					float hue = hsv[0];

					// Initialises the Maps SDK before BitmapDescriptorFactory is used for the
					// marker below.
					MapsInitializer.initialize(getActivity());

					if (mMap == null) {
						Toast.makeText(getActivity(),
								getActivity().getString(R.string.map_error_general),
								Toast.LENGTH_SHORT).show();
					} else {
						// Needs a loaded doctor with a latitude; longitude is read unguarded, so
						// it must be set whenever latitude is.
						if(doctor != null && doctor.getLatitude() != null) {
							mrkLocation = new MarkerOptions()
									.position(new LatLng(doctor.getLatitude(), doctor.getLongitude()))
									.icon(BitmapDescriptorFactory.defaultMarker(hue));
							mMap.addMarker(mrkLocation);
							// CameraPosition arguments are target, zoom 13, tilt 0 and bearing 0,
							// giving a flat, north-up street-level view.
							mMap.animateCamera(
									CameraUpdateFactory.newCameraPosition(
											new CameraPosition(
													new LatLng(doctor.getLatitude().doubleValue(),
															doctor.getLongitude().doubleValue()),
													13f, 0f, 0f)));
						}
					}
				}
			});
		}
	}

	/**
	 * Fills every view from the loaded doctor and hides the parts whose data is missing; it needs
	 * doctor non-null and the views from init. Photo filename and bio must be non-null, since
	 * isEmpty is called on them directly.
	 */
	private void updateDoctorInfo() {

		//This sets title
        ((TextView)v.findViewById(R.id.txtDoctorDetailTitle)).setText(doctor.getFullNameAndTitle());

		// Load Image
		if (!doctor.getPhotoFilename().isEmpty()) {
            // An empty filename leaves the default no-image drawable set in init.
            imgDoctorPhoto.setImageUrl(doctor.getPhotoFilename(), mImageLoader);
		}
		
		//This sets Specialty
		if(doctor.getSpecialtyName() == null || doctor.getSpecialtyName().equals("")){
			txtSpecialty.setVisibility(View.GONE);
    	}
		else{
			txtSpecialty.setText(doctor.getSpecialtyName());
		}

        // Location mode is chosen when doctor_centric exactly equals location_general; this
        // comparison is case-sensitive, unlike the header choice in init.
        if(getActivity().getString(R.string.doctor_centric).equals(
                getActivity().getString(R.string.location_general))){

            if (!(doctor.getLocationName() == null) && !doctor.getLocationName().isEmpty()) {
                //Sets facility name
                txtFacility.setText(doctor.getLocationName());
                txtDetailFacilityHeader.setVisibility(View.VISIBLE);
            } else {
                // Clearing the text stops a previous value from staying on screen when the name is
                // missing.
                txtFacility.setText("");
                txtDetailFacilityHeader.setVisibility(View.GONE);
            }
        } else {
            if (!(doctor.getPracticeName() == null) && !doctor.getPracticeName().isEmpty()) {
                //Sets practice name
                txtFacility.setText(doctor.getPracticeName());
                txtDetailFacilityHeader.setVisibility(View.VISIBLE);
            } else {
                txtFacility.setText("");
                txtDetailFacilityHeader.setVisibility(View.GONE);
            }
        }


		//This sets the biography
		if (!doctor.getBio().isEmpty()){
			
			txtBiography = (TextView)v.findViewById(R.id.txtDoctorDetailBiography);
			// The bio is stored as HTML and rendered through Html.fromHtml.
			txtBiography.setText(Html.fromHtml(doctor.getBio()));

            //The click listener will toggle the visibility of the txtBiography
			chckMore.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View view) {
                //Flip the variable, if true show the biography, if false hide it.
    			moreInfoIsChecked = !moreInfoIsChecked;
    			
    	    	// Shown state swaps to the up arrow with a white background; hidden state swaps
    	    	// back to the down arrow.
    	    	if(moreInfoIsChecked){
    	    		txtBiography.setVisibility(View.VISIBLE);
    	    		chckMore.setImageResource(R.drawable.chck_more_info_up);
                    chckMore.setBackgroundColor(Color.WHITE);
    	    	}
    	    	else{
    	    		txtBiography.setVisibility(View.GONE);
    	    		chckMore.setImageResource(R.drawable.chck_more_info_down);
    	    	}
    			}
    		});
		}else{
            chckMore.setVisibility(View.GONE);
        }

        //The phone number is set as the text on the button and the listener allows the user to call
        if(doctor.getPhone()!=null){
            btnCall.setText(doctor.getPhone());
            btnCall.setOnClickListener(mListener);
        } else {
            btnCall.setVisibility(View.GONE);
        }

        btnNavigate.setText(doctor.getFullAddress());

        // Without a current location the address still shows, but with no distance, no arrow and
        // no tap action.
        Location currentLoc = getArguments().getParcelable("CurrentLocation");

        if (currentLoc != null) {
            // The distance text is computed from the device location passed in the arguments.
            btnNavigate.setMilage(doctor.getDistanceString(currentLoc));
            btnNavigate.setOnClickListener(mListener);
            btnNavigate.setImageResource(R.drawable.directions_arrow);
            btnNavigate.setClickable(true);
        } else {
            // A transparent image removes the arrow while keeping the button's layout.
            btnNavigate.setImageResource(android.R.color.transparent);
            btnNavigate.setClickable(false);
        }

        if (doctor.getWebsite() != null && !doctor.getWebsite().isEmpty()) {
            btnWebsite.setOnClickListener(mListener);
        } else {
            btnWebsite.setVisibility(View.GONE);
        }

        if(doctor.getPhone() != null && !doctor.getPhone().isEmpty()) {
            DetailButton button = (DetailButton) v.findViewById(R.id.btnDoctorDetailCall);
            button.setText(doctor.getPhone());
        } else {
                v.findViewById(R.id.btnDoctorDetailCall).setVisibility(View.GONE);
        }

        if(doctor.getFax() != null && !doctor.getFax().isEmpty()) {
            DetailButton button = (DetailButton) v.findViewById(R.id.btnDoctorDetailFax);
            button.setText("Fax: " +doctor.getFax());
        } else {
            v.findViewById(R.id.btnDoctorDetailFax).setVisibility(View.GONE);
        }

        // The map appears under the same condition as navigation, a known current location;
        // otherwise the MapView is removed from the layout.
        Location currLocation = getArguments().getParcelable("CurrentLocation");
        if (currLocation != null) {
            initMap();
        } else {
            mMapView.setVisibility(View.GONE);
        }

        // The appointment button is made visible only here, so without a link it keeps whatever
        // visibility the layout gives it.
        if(doctor.getDoctorAppointmentLink() != null && !doctor.getDoctorAppointmentLink().isEmpty()){
            btnDoctorAppointment.setOnClickListener(mListener);
            btnDoctorAppointment.setVisibility(View.VISIBLE);
        }

        // Triggers onPrepareOptionsMenu so the favorite icon matches the isFavorite just read from
        // the cursor.
        getActivity().invalidateOptionsMenu();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_detail_fragments, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		// The shared detail menu includes a search action that this screen hides.
		if (menu.findItem(R.id.mnuSearch).isVisible()) {
			menu.findItem(R.id.mnuSearch).setVisible(false);
		}

        if(isFavorite){
            menu.findItem(R.id.mnuFavorites).setIcon(R.drawable.ic_action_important);
        }
        else{
            menu.findItem(R.id.mnuFavorites).setIcon(R.drawable.ic_action_not_important);
        }

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if(item.getItemId() == R.id.mnuFavorites){

			if(isFavorite){
				// Passes favorite type 1 and the doctor id as selection args with a null
				// selection, matching the values the insert branch stores.
				getActivity().getContentResolver().delete(ASCContract.CONTENT_URI_FAVORITE, null ,
                        new String[]{"1", String.valueOf(doctor.getId())});
                isFavorite = false;
            }
			else{
                ContentValues cv = new ContentValues();
                // Same type value the delete branch passes, so an added favorite can later be
                // removed.
                cv.put("favoritetype", 1);
                cv.put("favoriteid", String.valueOf(doctor.getId()));
                getActivity().getContentResolver().insert(ASCContract.CONTENT_URI_FAVORITE, cv);
                isFavorite = true;
            }

            String gtmString = "Doctors:Details:Favorite:";
            gtmString += (isFavorite ? "Removed" : "Added");
		}

		// Runs for any item, so the icon is redrawn from the updated isFavorite.
		getActivity().invalidateOptionsMenu();
		// Returns the superclass result, so this item is not reported as consumed here.
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Sets the drawer to the find-a-doctor entry each time the screen resumes.
        nInterface.UpdateNavigationDrawer(getActivity().getString(R.string.find_a_doctor_general));

        //Start loading the doc cursor.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onPause() {
        // The MapView is paused before the fragment so it stops rendering first.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The MapView belongs to the view, so it is destroyed with it; a view rebuilt from the
        // back stack creates a new one.
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Appends the id to the doctor URI, e.g. id 42 gives CONTENT_URI_DOCTOR/42; a missing
        // "DoctorId" makes getInt return 0.
        Uri query = Uri.parse(ASCContract.CONTENT_URI_DOCTOR + "/"
                + getArguments().getInt("DoctorId"));
        return new CursorLoader(getActivity(), query, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // moveToFirst returns false on an empty cursor; the count check below is what guards
        // against that.
        data.moveToFirst();

        if(data.getCount() != 0) {
            doctor = new Doctor(data);
            // A non-zero joined favorite id marks the doctor as already in favorites.
            isFavorite = data.getInt(
                    data.getColumnIndex("alias_favoritetable_id")) != 0;
            updateDoctorInfo();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
