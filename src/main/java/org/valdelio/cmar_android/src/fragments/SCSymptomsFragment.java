/*
 * Lists the adult or pediatric symptom index from a content provider and opens a topic when one is
 * tapped. onActivityCreated reads the Pediatric flag, wires the list, the sort radio group and the
 * click listener, and starts GetSCIndexData for "peds" or "adult". onResume then starts loader 0
 * with the shared args bundle. Typing in the search view stores the text under "search" in that
 * bundle and restarts the loader, so onCreateLoader builds either a title and keyword LIKE query
 * or an unfiltered one, both ordered by title. onLoadFinished turns the rows into SymptomIndex
 * objects, hands them to the data source and tells the adapter to refresh.
 */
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.adapters.SCSymptomsListAdapter;
import org.valdelio.cmar_android.src.adapters.datasource.SCSymptomsAdapterDataSource;
import org.valdelio.cmar_android.src.asynctasks.GetSCIndexData;
import org.valdelio.cmar_android.src.data.SCContract;
import org.valdelio.cmar_android.src.interfaces.NavigationInterface;
import org.valdelio.cmar_android.src.objects.SymptomIndex;
import org.valdelio.cmar_android.src.utils.GTMHelper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Adult or pediatric symptom index, sorted alphabetically or by body area, with title and keyword
 * search. A symptom opens its topic, or its page for a special topic.
 */
public class SCSymptomsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private View v;
    private StickyListHeadersListView listSymptoms;
    private SCSymptomsListAdapter adapter;
    /**
     * This is passed to the adapter in onActivityCreated. onLoadFinished replaces its list and
     * only then asks the adapter to update.
     */
    private SCSymptomsAdapterDataSource dataSource = new SCSymptomsAdapterDataSource();
    private NavigationInterface nInterface;
    private TextView txtSearchResults;
    /**
     * Holds the current "search" text. Every restart of loader 0 passes this same bundle to
     * onCreateLoader.
     */
    private Bundle args = new Bundle();
    private boolean isPediatric;
    /**
     * Becomes true once the user types. It separates an empty search result, which shows the
     * no-results message, from an empty index that may still be downloading, which keeps the
     * loading message.
     */
    private boolean isSearching = false;

    /**
     * Arguments hold the boolean "Pediatric": true for the children's index.
     */
    public static SCSymptomsFragment newInstance(Bundle bundle) {
        SCSymptomsFragment fragment = new SCSymptomsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.v = inflater.inflate(R.layout.sc_symptoms_listfragment, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        nInterface = (NavigationInterface)getActivity();
        // A bundle without "Pediatric" reads as false, which selects the adult index, the adult
        // content URI and the adult analytics name.
        isPediatric = getArguments().getBoolean("Pediatric");

        txtSearchResults = (TextView)v.findViewById(R.id.txtSearchResults);
        showMessage(true, getActivity().getString(R.string.loading));

        adapter = new SCSymptomsListAdapter(getActivity(), dataSource);
        listSymptoms = (StickyListHeadersListView)v.findViewById(R.id.lstSymptomList);
        listSymptoms.setAdapter(adapter);
        listSymptoms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SymptomIndex si = adapter.getItem(position);
                Bundle topicArgs = new Bundle();
                // The server's topic id, not the local row id.
                topicArgs.putInt("topicId", si.getInternal_Id());
                if (si.getSpecialtopic() != 0) {
                    nInterface.navigateToFragment(SCWebFragment.newInstance(topicArgs), "Special Topic");
                } else {
                    nInterface.navigateToFragment(SCTopicFragment.newInstance(topicArgs), "Topic");
                }
            }
        });

        ((RadioGroup)v.findViewById(R.id.rdogpSymptoms)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the checked button. Only the body areas button passes true; any
                // other choice passes false.
                adapter.updateSort(i == R.id.rdoBodyareas);
            }
        });

        // The task's result is not used here. The list is filled only through the loader reading
        // the index content URI.
        new GetSCIndexData(getActivity(), isPediatric ? "peds" : "adult").execute();

        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        GTMHelper.pushOpenScreenEvent(getActivity(), isPediatric ? "SymptomChecker:PediatricSymptoms" : "SymptomChecker:AdultSymptoms");
    }

    @Override
    public void onResume() {
        super.onResume();
        // If loader 0 already exists, initLoader keeps it and its last query and ignores args.
        getLoaderManager().initLoader(0, args, this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        SearchManager searchManager = (SearchManager)getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The search view is set up each time the menu is prepared, and the new listener replaces
        // any earlier one.
        SearchView searchView = (SearchView)menu.findItem(R.id.mnuSearch).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves the submit to the search view's default handling, which
                // uses the searchable info set above.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke restarts loader 0 and drops the previous query, so the results
                // follow the text as it is typed. Clearing the field stores an empty string, which
                // onCreateLoader treats as no filter.
                args.putString("search", s);
                isSearching = true;
                getLoaderManager().restartLoader(0, args, SCSymptomsFragment.this);
                return false;
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri query = isPediatric ? SCContract.CONTENT_URI_INDEX_PEDIATRIC : SCContract.CONTENT_URI_INDEX_ADULT;
        // args can be null when no bundle is given, so that case is read as no search.
        String search = args != null ? args.getString("search") : null;
        if (search != null && !search.isEmpty()) {
            // The text is bound as a selection argument rather than pasted into the SQL. Any % or
            // _ the user types still acts as a LIKE wildcard. For example, "he" matches titles or
            // keywords that contain "he" anywhere.
            return new CursorLoader(getActivity(), query, null, "title LIKE ? OR keywords LIKE ?",
                    new String[]{"%" + search + "%", "%" + search + "%"}, "title ASC");
        }
        return new CursorLoader(getActivity(), query, null, null, null, "title ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        List<SymptomIndex> symptoms = new ArrayList<SymptomIndex>();
        // Moving to -1 first makes moveToNext start at row 0, even when the same cursor is
        // delivered a second time.
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            symptoms.add(new SymptomIndex(data));
        }
        // With no rows and no search yet, the loading message stays, because the index download
        // may not have finished.
        if (symptoms.size() > 0) {
            showMessage(false, null);
        } else if (isSearching) {
            showMessage(true, getActivity().getString(R.string.no_search_results));
        }
        // The data source must be updated before the adapter is told, or the adapter would refresh
        // from the old list.
        dataSource.updateSymptomList(symptoms);
        adapter.updateSymptomData();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    public void showMessage(boolean show, String messageText) {
        txtSearchResults.setText(messageText);
        txtSearchResults.setVisibility(show? View.VISIBLE : View.GONE);
    }
}
