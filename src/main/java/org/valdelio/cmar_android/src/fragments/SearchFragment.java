/*
 * Searches doctors, locations and services for a query and lists the hits in one mixed list.
 * searchData restarts loaders 0, 1 and 2 with the query, and onCreateLoader points each one at the
 * doctor, location or service URI with no filter. onLoadFinished keeps the rows whose name columns
 * match a word-bounded, case-insensitive pattern built from the query and from variants made with
 * the rows of ASCContract.CONTENT_URI_ALTSEARCHVALUES. Each loader's hits replace its own earlier
 * hits in arySearches, then the no-results text and the SearchListAdapter are updated. A tap opens
 * a detail fragment for the item's class through the activity's NavigationInterface, and the query
 * survives recreation through the saved state.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.adapters.SearchListAdapter;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.interfaces.NavigationInterface;
import org.valdelio.cmar_android.src.objects.Doctor;
import org.valdelio.cmar_android.src.objects.LocationItem;
import org.valdelio.cmar_android.src.objects.Services;
import org.valdelio.cmar_android.src.utils.RegexHelper;

public class SearchFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {
    private View v;
    /**
     * Key for the caller's location, which may be null; onListItemClick forwards it only when it
     * is present.
     */
    private static final String ARG_CURRENT_LOCATION = "CurrentLocation";
    /**
     * Used as the key both in the arguments and in the saved state.
     */
    private static final String ARG_SEARCH_QUERY = "searchQuery";

    /**
     * The last query; searchData and onCreateLoader set it, and onLoadFinished and
     * onSaveInstanceState read it.
     */
    private String searchString;
    private NavigationInterface nInterface;
    /**
     * Raw list that mixes Doctor, LocationItem and Services objects; onLoadFinished replaces one
     * class's entries at a time.
     */
    private ArrayList arySearches;

    /**
     * The framework recreates fragments through this public no-argument constructor, so state
     * travels in the arguments bundle.
     */
    public SearchFragment() {

    }

    public static SearchFragment newInstance(Location location, String query) {
        SearchFragment frag = new SearchFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_CURRENT_LOCATION, location);
        args.putString(ARG_SEARCH_QUERY, query);

        frag.setArguments(args);

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.search_fragment, null);

        // A saved query takes priority over the one in the arguments, and a null or empty query
        // starts nothing.
        if (savedInstanceState != null) {
            searchString = savedInstanceState.getString(ARG_SEARCH_QUERY);
            // This runs before onActivityCreated, which is why searchData creates arySearches when
            // it is still null. Only a query starts loaders here: the list's adapter is set later.
            if (!TextUtils.isEmpty(searchString)) {
                searchData(searchString);
            }
        } else {
            // Arguments are expected here, as newInstance sets them.
            if (!TextUtils.isEmpty(getArguments().getString(ARG_SEARCH_QUERY))) {
                searchData(getArguments().getString(ARG_SEARCH_QUERY));
            }
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must implement NavigationInterface, or this cast throws
        // ClassCastException.
        nInterface = (NavigationInterface) getActivity();
        arySearches = new ArrayList();
        // The adapter receives the location from the arguments, which may be null.
        setListAdapter(new SearchListAdapter(getActivity(), (Location) getArguments().getParcelable(ARG_CURRENT_LOCATION)));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Bundle args = new Bundle();
        if (getArguments().getParcelable(ARG_CURRENT_LOCATION) != null) {
            args.putParcelable(ARG_CURRENT_LOCATION, getArguments().getParcelable(ARG_CURRENT_LOCATION));
        }

        Object currentItem = getListAdapter().getItem(position);
        // Dispatch compares exact classes, so a subclass would not pass these tests; every item
        // that is neither a LocationItem nor a Doctor is treated as a Services.
        if (currentItem.getClass() == LocationItem.class) {
            args.putInt("LocationId", ((LocationItem) currentItem).getId());
            LocationDetailFragment frag = LocationDetailFragment.newInstance(args);
            nInterface.navigateToFragment(frag, "Location Detail");
        } else if (currentItem.getClass() == Doctor.class) {
            args.putInt("DoctorId", ((Doctor) currentItem).getId());
            DoctorDetailFragment frag = DoctorDetailFragment.newInstance(args);
            nInterface.navigateToFragment(frag, "Doctor Detail");
        } else {
            args.putParcelable("Service", (Services) currentItem);
            // The Services item travels as a parcelable, and its name is passed as the second
            // argument of navigateToFragment, where the other branches pass a fixed label.
            nInterface.navigateToFragment(ServicesDefinitionFragment.newInstance(args), ((Services) currentItem).getName());
        }
    }

    /**
     * Uses the string queried by the user to search the ASCContract.Services table, the ASCContract.Doctor table, and the ASCContract.Location table.
     *
     * @param query The string value entered by the user.
     */
    public void searchData(String query) {
        // Earlier results are dropped before a new search. The list is created here when
        // searchData runs before onActivityCreated.
        if (arySearches != null) {
            arySearches.clear();
        } else {
            arySearches = new ArrayList();
        }

        // query must be non-null. A non-empty query restarts all three loaders with the same
        // bundle, and restartLoader drops any running loader with that id, so a newer query
        // replaces an older one.
        if (!query.isEmpty()) {
            Bundle loaderBundle = new Bundle();

            // Stored so that onLoadFinished filters by this query and onSaveInstanceState saves
            // it.
            searchString = query;
            loaderBundle.putString("Search", query);

            //DoctorProfileLoader
            getLoaderManager().restartLoader(0, loaderBundle, this);
            //LocationItemLoader
            getLoaderManager().restartLoader(1, loaderBundle, this);
            //ServiceLoader
            getLoaderManager().restartLoader(2, loaderBundle, this);
        } else {
            ((SearchListAdapter) getListAdapter()).updateData(arySearches);
            toogleNoResults();
        }
    }

    /**
     * Function to collapse and expand the "No Results" TextView.
     */
    private void toogleNoResults() {
        // Any item from any loader hides the no-results text.
        if (arySearches.size() > 0) {
            v.findViewById(R.id.txtSearchResults).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.txtSearchResults).setVisibility(View.VISIBLE);
        }
    }

    //region Cursor Loader Callbacks
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Fallback for an id outside 0 to 2; searchData uses only 0, 1 and 2.
        Uri uri = Uri.parse("");
        String sortString = "";
        // An empty selection with no selection arguments asks the provider for no filter, and the
        // filtering happens in memory in onLoadFinished. sortString fills the selection position,
        // and the sort order is null.
        String[] selectionArgs = new String[]{};

        switch (id) {
            case 0:
                uri = ASCContract.CONTENT_URI_DOCTOR;
                break;
            case 1:
                uri = ASCContract.CONTENT_URI_LOCATION;
                break;
            case 2:
                uri = ASCContract.CONTENT_URI_SERVICE;
                break;
        }

        // Keeps searchString in step with the bundle that started this loader.
        if (bundle.getString("Search") != null) {
            searchString = bundle.getString("Search");
        }

        return new CursorLoader(getActivity(), uri, null, sortString, selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        ArrayList<String> searchStrings;
        ArrayList aryTemp = new ArrayList();

        switch (cursorLoader.getId()) {
            //DoctorProfileLoader
            case 0:
                //if the search string is empty, add all to the ListView
                if (searchString == null || searchString.isEmpty()) {
                    while (cursor.moveToNext()) {
                        aryTemp.add(new Doctor(cursor));
                    }
                    //Otherwise, match the name columns of the cursor against the search patterns
                } else {
                    searchStrings = new ArrayList<>();
                    // Example: the query "Smith" is lowercased, escaped and wrapped as
                    // .*(\bsmith\b).*. With matches() and CASE_INSENSITIVE this accepts "John
                    // Smith" but not "Smithson", which has no word boundary after "smith".
                    String lowCaseEscapedString = RegexHelper.escapeRegex(searchString.toLowerCase());
                    searchStrings.add(".*(\\b" + lowCaseEscapedString + "\\b).*");

                    // Without an attached activity there is no content resolver, so only the
                    // query's own pattern is used.
                    if (getActivity() != null) {
                        Cursor scCursor = getActivity().getContentResolver().query(ASCContract.CONTENT_URI_ALTSEARCHVALUES, null, null, new String[]{}, null);
                        while (scCursor.moveToNext()) {
                            // Each row replaces every occurrence of its column 1 text with its
                            // column 2 text in the lowercased query. For example, a row "st" to
                            // "saint" turns "st mary" into "saint mary". The contains check skips
                            // duplicates, such as the unchanged query when column 1 does not occur
                            // in it.
                            String tempString = searchString.toLowerCase().replace(scCursor.getString(1), scCursor.getString(2));
                            if (!searchStrings.contains(".*(\\b" + RegexHelper.escapeRegex(tempString) + "\\b).*")) {
                                searchStrings.add(".*(\\b" + RegexHelper.escapeRegex(tempString) + "\\b).*");
                            }
                        }
                        // Closed here because this cursor comes straight from the resolver and is
                        // not managed by a loader.
                        scCursor.close();
                    }

                    // A row is added once, at the first pattern it matches.
                    if (cursor.getCount() > 0 && searchStrings.size() > 0) {
                        while (cursor.moveToNext()) {
                            for (int i = 0; i < searchStrings.size(); i++) {
                                Pattern p = Pattern.compile(searchStrings.get(i), Pattern.CASE_INSENSITIVE);
                                // A doctor matches when column 1 or column 3 matches; each pattern
                                // is compiled again for every row.
                                Matcher m = p.matcher(cursor.getString(1));
                                Matcher mSurname = p.matcher(cursor.getString(3));
                                if (m.matches() || mSurname.matches()) {
                                    aryTemp.add(new Doctor(cursor));
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            //LocationItemLoader
            case 1:
                //if the search string is empty, add all to the ListView
                if (searchString == null || searchString.isEmpty()) {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            aryTemp.add(new LocationItem(cursor));
                        }
                    }
                    //Otherwise, match the name column of the cursor against the search patterns
                } else {
                    searchStrings = new ArrayList<>();
                    String lowCaseEscapedString = RegexHelper.escapeRegex(searchString.toLowerCase());
                    searchStrings.add(".*(\\b" + lowCaseEscapedString + "\\b).*");

                    if (getActivity() != null) {
                        Cursor scCursor = getActivity().getContentResolver().query(ASCContract.CONTENT_URI_ALTSEARCHVALUES, null, null, new String[]{}, null);
                        while (scCursor.moveToNext()) {
                            String tempString = searchString.toLowerCase().replace(scCursor.getString(1), scCursor.getString(2));
                            if (!searchStrings.contains(".*(\\b" + RegexHelper.escapeRegex(tempString) + "\\b).*")) {
                                searchStrings.add(".*(\\b" + RegexHelper.escapeRegex(tempString) + "\\b).*");
                            }
                        }
                        scCursor.close();
                    }

                    if (cursor.getCount() > 0 && searchStrings.size() > 0) {
                        while (cursor.moveToNext()) {
                            for (int i = 0; i < searchStrings.size(); i++) {
                                Pattern p = Pattern.compile(searchStrings.get(i), Pattern.CASE_INSENSITIVE);
                                // Locations are matched on column 1 only.
                                Matcher m = p.matcher(cursor.getString(1));
                                if (m.matches()) {
                                    aryTemp.add(new LocationItem(cursor));
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            //ServiceLoader
            case 2:
                //if the search string is empty, add all to the ListView
                if (searchString == null || searchString.isEmpty()) {
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            // Services are built from columns 0, 1 and 2, and the matching below
                            // uses column 1 only.
                            aryTemp.add(new Services(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
                        }
                    }
                    //Otherwise, match the name column of the cursor against the search patterns
                } else {
                    searchStrings = new ArrayList<>();
                    String lowCaseEscapedString = RegexHelper.escapeRegex(searchString.toLowerCase());
                    searchStrings.add(".*(\\b" + lowCaseEscapedString + "\\b).*");

                    if (getActivity() != null) {
                        // The same replacement step as for doctors and locations.
                        Cursor scCursor = getActivity().getContentResolver().query(ASCContract.CONTENT_URI_ALTSEARCHVALUES, null, null, new String[]{}, null);
                        while (scCursor.moveToNext()) {
                            String tempString = searchString.toLowerCase().replace(scCursor.getString(1), scCursor.getString(2));
                            if (!searchStrings.contains(".*(\\b" + RegexHelper.escapeRegex(tempString) + "\\b).*")) {
                                searchStrings.add(".*(\\b" + RegexHelper.escapeRegex(tempString) + "\\b).*");
                            }
                        }
                        scCursor.close();
                    }

                    if (cursor.getCount() > 0 && searchStrings.size() > 0) {
                        while (cursor.moveToNext()) {
                            for (int i = 0; i < searchStrings.size(); i++) {
                                Pattern p = Pattern.compile(searchStrings.get(i), Pattern.CASE_INSENSITIVE);
                                Matcher m = p.matcher(cursor.getString(1));
                                if (m.matches()) {
                                    aryTemp.add(new Services(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
        }

        // arySearches gathers the union of the three loaders' results: a loader's new results
        // replace its earlier ones. The no-results view is updated before the adapter.
        Class kind = cursorLoader.getId() == 0 ? Doctor.class : cursorLoader.getId() == 1 ? LocationItem.class : Services.class;
        // Walks backwards so that remove(i) shifts only entries already checked. For example, with
        // [Doctor, Doctor, Services] and kind Doctor, index 1 and then index 0 are removed and the
        // Services item is kept.
        for (int i = arySearches.size() - 1; i >= 0; i--) {
            if (arySearches.get(i).getClass() == kind) arySearches.remove(i);
        }
        // New hits are appended, so the list order follows the order in which the loaders finish.
        arySearches.addAll(aryTemp);
        toogleNoResults();
        ((SearchListAdapter) getListAdapter()).updateData(arySearches);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }
    //endregion

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // May store null when no search ran; onCreateView treats a null or empty saved query as no
        // search.
        outState.putString(ARG_SEARCH_QUERY, searchString);
    }
}
