/*
 * Shows a list of doctors read through a CursorLoader on the doctor content URI, and lets the user
 * narrow it by a search query, a specialty and a practice or facility, and sort it by name,
 * facility or distance. Filter values are kept in the fragment's arguments bundle, which the args
 * field points to after onResume. Each change of search text, filter or cleared filter restarts
 * loader 0 with that bundle. onCreateLoader then turns the set keys into a SQL selection with
 * matching placeholder values, and onLoadFinished turns the cursor into Doctor objects for the
 * list adapter.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;

import org.valdelio.cmar_android.src.MainActivity;
import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.adapters.DoctorsListAdapter;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.interfaces.NavigationInterface;
import org.valdelio.cmar_android.src.objects.Doctor;
import org.valdelio.cmar_android.src.utils.GTMHelper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The fragment is its own click listener for the four filter buttons and its own loader callback.
 * The hosting activity is cast both to NavigationInterface and to MainActivity, so it must be
 * both.
 */
public class DoctorFragment extends Fragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    private NavigationInterface nInterface;
    private StickyListHeadersListView lstDoctors;
    private View v;
    private RelativeLayout rlFilter;
    private Button btnSpecialty, btnSpecialtyClear, btnLocation, btnLocationClear;
    private CheckBox chckFilter;
    /**
     * After onActivityCreated this is a new empty bundle; from onResume on it is the arguments
     * bundle itself, so values put here also land in getArguments().
     */
    private Bundle args;
    /**
     * Row count of the last non-empty load. onLoadFinished uses it to tell an empty first load
     * (keep "loading") from a later empty result (show "no doctors found").
     */
    private int prevDoctorCount = 0;
    private RadioGroup rdogpSort;
    /**
     * Last sort choice that was applied; the distance option falls back to it when no location is
     * known.
     */
    private int selectedSortId = R.id.rdoDoctorAlpha;

    public static final String SEARCH_KEY = "Search";
    public static final String SPECIALTIES_KEY = "Specialties";

    /**
     * Either the practice_general or the facility string, chosen once in onActivityCreated. It
     * decides the wording of the location button and of the analytics screen name.
     */
    private String label;


    public static DoctorFragment newInstance() {
        DoctorFragment fragment = new DoctorFragment();
        return fragment;
    }

    public static DoctorFragment newInstance(Bundle args) {
        DoctorFragment fragment = new DoctorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.doctor_fragment, null);

        return v;
    }

    /**
     * getArguments() is read without a null check here and in onResume, so the fragment expects an
     * arguments bundle. The location is settled before init() and before the adapter is built,
     * because the adapter takes it in its constructor and the distance sort depends on it.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        args = new Bundle();

        // When the doctor_centric resource equals practice_general the screen talks about
        // practices, otherwise about facilities.
        label = (getActivity().getString(R.string.doctor_centric).equals(getActivity().getString(R.string.practice_general))) ?
                getActivity().getString(R.string.practice_general) :
                getActivity().getString(R.string.facility);

        // Check if we got a current location and set that to the adapter, if not, use the last location we saved in main activity
        if ((Location) getArguments().getParcelable("CurrentLocation") == null) {
            if (((MainActivity) getActivity()).getLastLocation() != null) {
                getArguments().putParcelable("CurrentLocation", ((MainActivity) getActivity()).getLastLocation());
            }
        }


        // init() must run after label is set, since it uses label to pick the location button
        // text.
        init();


        lstDoctors.setAdapter(new DoctorsListAdapter(getActivity(), (Location) getArguments().getParcelable("CurrentLocation")));
        lstDoctors.setFastScrollEnabled(true);
        lstDoctors.setFastScrollAlwaysVisible(true);

        setHasOptionsMenu(true);

    }

    @Override
    public void onStart() {
        super.onStart();

        GTMHelper.pushOpenScreenEvent(getActivity(), "Doctors");

    }

    /**
     * Wires views to listeners. rlFilter is looked up after the checkbox listener is attached;
     * this holds because the listener only fires on a later check change, such as the one onResume
     * makes.
     */
    private void init() {
        lstDoctors = (StickyListHeadersListView) v.findViewById(R.id.listDoctors);

        lstDoctors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle args = new Bundle();
                if (getArguments().getParcelable("CurrentLocation") != null) {
                    args.putParcelable("CurrentLocation", getArguments().getParcelable("CurrentLocation"));
                }
                // The adapter's item id for the row is passed on as the doctor id, cast from long
                // to int.
                args.putInt("DoctorId", (int) lstDoctors.getAdapter().getItemId(position));
                DoctorDetailFragment frag = DoctorDetailFragment.newInstance(args);
                nInterface.navigateToFragment(frag, "Doctor Detail");
            }
        });

        nInterface = (NavigationInterface) getActivity();

        chckFilter = (CheckBox) v.findViewById(R.id.chckFilter);
        chckFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    rlFilter.setVisibility(View.VISIBLE);
                } else {
                    rlFilter.setVisibility(View.GONE);
                }

            }
        });
        rlFilter = (RelativeLayout) v.findViewById(R.id.rlFilter);

        btnSpecialty = (Button) v.findViewById(R.id.btnFilterSpecialty);
        btnSpecialty.setOnClickListener(this);

        btnLocation = (Button) v.findViewById(R.id.btnFilterPractice);
        if (label.equals(getActivity().getString(R.string.practice_general))) {
            btnLocation.setText(getString(R.string.choose_a_practice));
        } else {
            btnLocation.setText(getString(R.string.choose_a_facility));
        }
        btnLocation.setOnClickListener(this);

        // radio button selector
        rdogpSort = (RadioGroup) v.findViewById(R.id.srgDoctors);

        // work on label
        RadioButton midBtn = (RadioButton) rdogpSort.findViewById(R.id.rdoDoctorFacility);
        // The middle button's text uses the same practice-or-facility rule as label.
        if (midBtn != null)
        {
            midBtn.setText((getString(R.string.doctor_centric).equals(getActivity().getString(R.string.practice_general)) ?
                    getActivity().getString(R.string.practice_general) :
                    getActivity().getString(R.string.facility)));

        }
        // Hide distance selector when no location permission is granted
        if (getActivity() != null && (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
        {
            // Removes the third child of the sort group when neither location permission is
            // granted, so distance sorting cannot be picked.
            rdogpSort.removeViewAt(2);
        }

        rdogpSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdoDoctorAlpha) {
                    Log.i("ASCENSION", "SORTING BY ALPHA");
                    selectedSortId = checkedId;
                    ((DoctorsListAdapter) lstDoctors.getAdapter()).sortDoctors(0);
                }
                if (checkedId == R.id.rdoDoctorFacility) {
                    Log.i("ASCENSION", "SORTING BY FACILITY");
                    selectedSortId = checkedId;
                    ((DoctorsListAdapter) lstDoctors.getAdapter()).sortDoctors(1);

                }
                if (checkedId == R.id.rdoDoctorDistance) {
                    Log.i("ASCENSION", "SORTING BY DISTANCE");
                    // With no location on the adapter, the previous choice is re-checked.
                    // RadioGroup.check fires this listener again, which re-applies that earlier
                    // sort, and then the activity shows its location error dialog.
                    if (((DoctorsListAdapter) lstDoctors.getAdapter()).getCurrentLocation() == null) {
                        rdogpSort.check(selectedSortId);
                        ((MainActivity) getActivity()).showLocationErrorDialog();
                    } else {
                        selectedSortId = checkedId;
                        ((DoctorsListAdapter) lstDoctors.getAdapter()).sortDoctors(2);
                    }
                }
            }
        });

        btnSpecialtyClear = (Button) v.findViewById(R.id.btnFilterSpecialtyClear);
        btnSpecialtyClear.setOnClickListener(this);

        btnLocationClear = (Button) v.findViewById(R.id.btnFilterPracticeClear);
        btnLocationClear.setOnClickListener(this);

        setHasOptionsMenu(true);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Assumes the menu inflated by the activity contains mnuSearch with a SearchView action
        // view.
        final SearchView searchView = (SearchView) menu.findItem(R.id.mnuSearch).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            public boolean onQueryTextChange(String newText) {

                Log.i("ASCENSION", "SEARCHING DOCTORS..." + newText);
                // Stores the text under the same key as SEARCH_KEY. An empty string is still
                // non-null, so onCreateLoader treats it as an active search and matches every LIKE
                // '%%' pattern.
                args.putString("Search", newText);
                getLoaderManager().restartLoader(0, args, DoctorFragment.this);

                return false;
            }
        });


    }

    /**
     * Runs on every return to the screen, for example back from FilterListFragment, which is how a
     * chosen filter shows up on the buttons and in the query.
     */
    public void onResume() {
        super.onResume();

        showMessage(true, getActivity().getString(R.string.loading));

        args = getArguments();

        // The drawer title is set to the loading text, the same string shown in the results
        // message.
        nInterface.UpdateNavigationDrawer(getActivity().getString(R.string.loading));
        if (getArguments().getString(SPECIALTIES_KEY) != null) {

            btnSpecialty.setText(getArguments().getString(SPECIALTIES_KEY));
            chckFilter.setChecked(true);
            btnSpecialtyClear.setVisibility(View.VISIBLE);
        }

        // The key for the practice or facility filter is the doctor_centric string itself, not a
        // constant.
        if (getArguments().getString(getActivity().getString(R.string.doctor_centric)) != null) {

            btnLocation.setText(getArguments().getString(getActivity().getString(R.string.doctor_centric)));
            chckFilter.setChecked(true);
            btnLocationClear.setVisibility(View.VISIBLE);
        }

        // Restarts rather than inits, so the query is rebuilt from the current bundle even if
        // loader 0 already exists.
        getLoaderManager().restartLoader(0, args, this);
    }

    public void onPause() {
        super.onPause();
    }


    /**
     * Refreshes the filter and location values in args first, so FilterListFragment receives the
     * current filters together with the one it should offer.
     */
    public void onClick(View v) {

        args.putString(SPECIALTIES_KEY, getArguments().getString(SPECIALTIES_KEY));
        args.putString(getActivity().getString(R.string.doctor_centric), getArguments().getString(getActivity().getString(R.string.doctor_centric)));

        if (getArguments().getParcelable("CurrentLocation") != null) {
            args.putParcelable("CurrentLocation", getArguments().getParcelable("CurrentLocation"));
        }

        if (v.getId() == btnSpecialty.getId()) {

            GTMHelper.pushOpenScreenEvent(getActivity(), "Doctors:ChooseASpecialty");
            args.putString("Filter", SPECIALTIES_KEY);
            nInterface.navigateToFragment(FilterListFragment.newInstance(args), "Filter Specialties");

        }

        if (v.getId() == btnLocation.getId()) {

            String screenName = (label.equals(getActivity().getString(R.string.practice_general))) ? "Doctors:ChooseAPractice" : "Doctors:ChooseAFacility";
            GTMHelper.pushOpenScreenEvent(getActivity(), screenName);
            args.putString("Filter", getActivity().getString(R.string.doctor_centric));
            nInterface.navigateToFragment(FilterListFragment.newInstance(args), "Filter Practices");
        }

        if (v.getId() == btnSpecialtyClear.getId()) {

            // Removing the value by setting null makes isSpecialty false on the next load. Because
            // args is the arguments bundle after onResume, the restarted loader sees the cleared
            // key.
            getArguments().putString(SPECIALTIES_KEY, null);
            btnSpecialty.setText(getActivity().getString(R.string.choose_a_specialty));
            btnSpecialtyClear.setVisibility(View.GONE);

            getLoaderManager().restartLoader(0, args, this);
        }

        if (v.getId() == btnLocationClear.getId()) {

            // Same clearing as for specialty, then the button text goes back to the practice or
            // facility prompt chosen by label.
            getArguments().putString(getActivity().getString(R.string.doctor_centric), null);
            if (label.equals(getActivity().getString(R.string.practice_general))) {
                btnLocation.setText(getString(R.string.choose_a_practice));
            } else {
                btnLocation.setText(getString(R.string.choose_a_facility));
            }

            btnLocationClear.setVisibility(View.GONE);

            getLoaderManager().restartLoader(0, args, this);
        }
    }

    public ListAdapter getAdapter() {
        return lstDoctors.getAdapter();
    }

    /**
     * The parameter shadows the args field; the two helper methods below read the field.
     * restartLoader is always called with the field, so both hold the same values.
     */
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        CursorLoader retCursor = null;

        Uri query = ASCContract.CONTENT_URI_DOCTOR;

        String isLocationOrPractice = getActivity().getString(R.string.doctor_centric);

        // getString returns null for a missing key or one set to null, so a cleared filter counts
        // as inactive.
        boolean isSearch = (args.getString(SEARCH_KEY) != null) ? true : false;
        boolean isSpecialty = (args.getString(SPECIALTIES_KEY) != null) ? true : false;
        boolean isLocation = (args.getString(isLocationOrPractice) != null) ? true : false;

        // With nothing set, every doctor row is loaded with no selection.
        if (!isSearch && !isSpecialty && !isLocation) {

            retCursor = new CursorLoader(getActivity(), query, null, null, null, null);
        } else {

            String selection = getSelectionString(isLocationOrPractice, isSearch, isSpecialty, isLocation);
            String[] selectionArgs = getSelectionArgs(isLocationOrPractice, isSearch, isSpecialty, isLocation);

            retCursor = new CursorLoader(getActivity(), query, null, selection, selectionArgs, null);
        }


        return retCursor;
    }

    /**
     * Builds the values for the placeholders of getSelectionString, in the same order and count,
     * for each combination of the three flags. Search and specialty values are wrapped in % for
     * LIKE; the location value is exact for "=". The search-only case adds the search text four
     * times: first name, last name, specialties and location name. Example: search "smi" alone
     * gives ["%smi%", "%smi%", "%smi%", "%smi%"].
     */
    private String[] getSelectionArgs(String isLocationOrPractice, boolean isSearch,
                                      boolean isSpecialty, boolean isLocation) {

        ArrayList<String> retVal = new ArrayList<String>();

        if (isSearch && !isSpecialty && !isLocation) {

            //(firstname LIKE ? OR lastname LIKE ?) OR (specialties LIKE ?) OR name LIKE ?
            retVal.add("%" + args.getString(SEARCH_KEY) + "%");
            retVal.add("%" + args.getString(SEARCH_KEY) + "%");
            retVal.add("%" + args.getString(SEARCH_KEY) + "%");
            retVal.add("%" + args.getString(SEARCH_KEY) + "%");

        } else if (isSearch && isSpecialty && isLocation) {

            //(firstname LIKE ? OR lastname LIKE ?) AND specialties LIKE ? AND name = ?
            retVal.add("%" + args.getString(SEARCH_KEY) + "%");
            retVal.add("%" + args.getString(SEARCH_KEY) + "%");

            retVal.add("%" + args.getString(SPECIALTIES_KEY) + "%");

            retVal.add(args.getString(isLocationOrPractice));

        } else if (isSearch && isSpecialty && !isLocation) {

            //((firstname LIKE ? OR lastname LIKE ?) OR name LIKE ?) AND specialties LIKE ?
            retVal.add("%" + args.getString(SEARCH_KEY) + "%");
            retVal.add("%" + args.getString(SEARCH_KEY) + "%");

            retVal.add("%" + args.getString(SEARCH_KEY) + "%");

            retVal.add("%" + args.getString(SPECIALTIES_KEY) + "%");

        } else if (isSearch && !isSpecialty && isLocation) {

            //((firstname LIKE ? OR lastname LIKE ?) OR specialties LIKE ?) AND name = ?
            retVal.add("%" + args.getString(SEARCH_KEY) + "%");
            retVal.add("%" + args.getString(SEARCH_KEY) + "%");
            retVal.add("%" + args.getString(SEARCH_KEY) + "%");

            retVal.add(args.getString(isLocationOrPractice));

        } else if (!isSearch && isSpecialty && isLocation) {

            //specialties LIKE ? AND name = ?
            retVal.add("%" + args.getString(SPECIALTIES_KEY) + "%");
            retVal.add(args.getString(isLocationOrPractice));

        } else if (!isSearch && isSpecialty && !isLocation) {

            //specialties LIKE ?
            retVal.add("%" + args.getString(SPECIALTIES_KEY) + "%");

        } else if (!isSearch && !isSpecialty && isLocation) {

            //name = ?
            retVal.add(args.getString(isLocationOrPractice));

        }

        // toArray fills the pre-sized array; with no flags set the result is an empty array, a
        // case onCreateLoader never passes here.
        String[] retAry = new String[retVal.size()];
        retAry = retVal.toArray(retAry);

        return retAry;
    }

    /**
     * Builds a WHERE clause whose placeholders line up with getSelectionArgs. Search alone is a
     * wide OR over names, specialties and location; a specialty or location filter is ANDed as a
     * hard limit on the search. Example: search plus specialty, no location, gives "((firstname
     * LIKE ? OR lastname LIKE ?) OR (name LIKE ?)) AND specialties LIKE ?" when the location
     * column is name.
     */
    private String getSelectionString(String isLocationOrPractice, boolean isSearch,
                                      boolean isSpecialty, boolean isLocation) {

        String retVal = "";

        if (isSearch && !isSpecialty && !isLocation) {

            retVal += "(firstname LIKE ? OR lastname LIKE ?)";
            retVal += " OR (specialties LIKE ?)";
            // Here the location column is compared with LIKE, because isSearch is true and
            // isLocation false.
            retVal += " OR " + getLocationPracticeString(isSearch, isSpecialty, isLocation, isLocationOrPractice);

        } else if (isSearch && isSpecialty && isLocation) {

            retVal += "(firstname LIKE ? OR lastname LIKE ?)";
            retVal += " AND specialties LIKE ?";
            retVal += " AND " + getLocationPracticeString(isSearch, isSpecialty, isLocation, isLocationOrPractice);
        } else if (isSearch && isSpecialty && !isLocation) {

            // The opening parenthesis groups the name and location matches, so the specialty AND
            // applies to the whole OR.
            retVal += "((firstname LIKE ? OR lastname LIKE ?)";
            retVal += " OR " + getLocationPracticeString(isSearch, isSpecialty, isLocation, isLocationOrPractice);
            retVal += ")";
            retVal += " AND specialties LIKE ?";

        } else if (isSearch && !isSpecialty && isLocation) {

            retVal += "((firstname LIKE ? OR lastname LIKE ?)";
            retVal += " OR specialties LIKE ?)";
            retVal += " AND " + getLocationPracticeString(isSearch, isSpecialty, isLocation, isLocationOrPractice);

        } else if (!isSearch && isSpecialty && isLocation) {

            retVal += "specialties LIKE ?";
            retVal += " AND " + getLocationPracticeString(isSearch, isSpecialty, isLocation, isLocationOrPractice);

        } else if (!isSearch && isSpecialty && !isLocation) {

            retVal += "specialties LIKE ?";

        } else if (!isSearch && !isSpecialty && isLocation) {

            retVal += getLocationPracticeString(isSearch, isSpecialty, isLocation, isLocationOrPractice);
        } else if (isSearch && !isSpecialty && !isLocation) {

            retVal += "(firstname LIKE ? OR lastname LIKE ?)";
            retVal += " OR specialties LIKE ?";
            retVal += " AND " + getLocationPracticeString(isSearch, isSpecialty, isLocation, isLocationOrPractice);
        }

        return retVal;
    }

    /**
     * Picks the column (name when doctor_centric equals location_general, otherwise practicename)
     * and the operator. LIKE is used only when a search runs without a location filter, so the
     * search text can match part of the name; a chosen location always gets an exact "=".
     */
    private String getLocationPracticeString(boolean isSearch, boolean isSpecialty, boolean isLocation,
                                             String isLocationOrPractice) {

        return (isLocationOrPractice.equals(getActivity().getString(R.string.location_general))) ?
                (isSearch && !isLocation) ? "(name LIKE ?)" : "(name = ?)" :
                (isSearch && !isLocation) ? "(practicename LIKE ?)" : "(practicename = ?)";
    }

    /**
     * Reads the cursor from its start position and builds one Doctor per row, then hands the full
     * list to the adapter even when it is empty. The flags are recomputed from the args field
     * rather than taken from the loader.
     */
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        ArrayList<Doctor> retList = new ArrayList<Doctor>();

        if (data.getCount() > 0) {

            // Set only on a non-empty result, so it keeps the last positive count through later
            // empty loads.
            prevDoctorCount = data.getCount();

            while (data.moveToNext()) {

                retList.add(new Doctor(data));

            }
        }

        // Same key and null tests as onCreateLoader, so the message reflects the filters that
        // built this query.
        String isLocationOrPractice = getActivity().getString(R.string.doctor_centric);

        boolean isSearch = (args.getString(SEARCH_KEY) != null) ? true : false;
        boolean isSpecialty = (args.getString(SPECIALTIES_KEY) != null) ? true : false;
        boolean isLocation = (args.getString(isLocationOrPractice) != null) ? true : false;


        // With no rows, any active filter or search, or an empty result after earlier rows, shows
        // "no doctors found". Otherwise the loading text stays.
        if (retList.size() > 0) {
            showMessage(false, "");
        } else if (prevDoctorCount > 0 || isSearch || isSpecialty || isLocation) {
            showMessage(true, getActivity().getString(R.string.no_docs_found));
        } else {
            showMessage(true, getActivity().getString(R.string.loading));
        }


        ((DoctorsListAdapter) lstDoctors.getAdapter()).updateDoctorData(retList);
    }


    /**
     * Removes the adapter, so the sort listener and onLoadFinished, which cast getAdapter(), would
     * not find the DoctorsListAdapter afterwards.
     */
    public void onLoaderReset(Loader<Cursor> loader) {

        lstDoctors.setAdapter(null);
    }

    /**
     * One TextView serves as both the loading text and the no-results text; hiding it makes room
     * for the list.
     */
    private void showMessage(boolean show, String msg) {

        if (show) {
            v.findViewById(R.id.txtSearchResults).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.txtSearchResults)).setText(msg);
        } else {
            v.findViewById(R.id.txtSearchResults).setVisibility(View.GONE);
        }
    }


}
