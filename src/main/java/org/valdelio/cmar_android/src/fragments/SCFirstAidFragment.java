/*
 * Shows a searchable list of first-aid entries and opens the matching image page when one is
 * tapped. The list is filled by a CursorLoader whose query is rebuilt from the shared args bundle.
 * onActivityCreated starts the data task and sets the adapter. onResume (re)starts loader 0, and
 * each change to the search text restarts it with a title filter. onLoadFinished copies the rows
 * into SCFirstAidItem objects, passes them to the adapter and decides whether the status text
 * stays visible.
 */
package org.valdelio.cmar_android.src.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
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
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.adapters.SCFirstAidCursorAdapter;
import org.valdelio.cmar_android.src.asynctasks.GetSCFirstAidData;
import org.valdelio.cmar_android.src.data.SCContract;
import org.valdelio.cmar_android.src.interfaces.NavigationInterface;
import org.valdelio.cmar_android.src.objects.SCFirstAidItem;
import org.valdelio.cmar_android.src.utils.GTMHelper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SCFirstAidFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private View v;
    private StickyListHeadersListView lstFirstAid;
    /**
     * Rebuilt from scratch on every finished load, so it only ever holds the rows of the latest
     * query; showMessage also reads it.
     */
    private ArrayList<SCFirstAidItem> aryData = new ArrayList<SCFirstAidItem>();
    private GetSCFirstAidData firstAidData;
    private NavigationInterface nInterface;
    private Bundle args;
    private TextView txtSearchResults;
    /**
     * Set on the first keystroke and never cleared, so an empty result shows "no results" only
     * once the user has searched.
     */
    private boolean isSearching = false;

    public static SCFirstAidFragment newInstance() {
        return new SCFirstAidFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.v = inflater.inflate(R.layout.sc_default_sticky_listfragment, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        nInterface = (NavigationInterface)getActivity();
        // Created here, before onResume first runs, so the restartLoader call there always
        // receives a non-null bundle; the search listener writes into this same bundle, so the
        // last query survives a pause and resume.
        args = new Bundle();

        lstFirstAid = (StickyListHeadersListView)v.findViewById(R.id.lstSticky);
        lstFirstAid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                // The adapter's item id becomes the "imageId" argument that SCImageFragment reads
                // to build its content URI.
                args.putInt("imageId", (int)lstFirstAid.getAdapter().getItemId(position));
                nInterface.navigateToFragment(SCImageFragment.newInstance(args), "Image");
            }
        });
        txtSearchResults = (TextView)v.findViewById(R.id.txtSearchResults);
        // The loading text stays visible until a load returns rows or an empty search result
        // replaces it.
        showMessage(true, getActivity().getString(R.string.loading));

        lstFirstAid.setAdapter(new SCFirstAidCursorAdapter(getActivity()));

        firstAidData = new GetSCFirstAidData(getActivity());
        firstAidData.execute();

        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        GTMHelper.pushOpenScreenEvent(getActivity(), "SymptomChecker:FirstAid");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        SearchManager searchManager = (SearchManager)getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView)menu.findItem(R.id.mnuSearch).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // An empty string is stored too; onCreateLoader treats it as no filter, so
                // clearing the box brings back the full list.
                args.putString("search", s);
                isSearching = true;
                getLoaderManager().restartLoader(0, args, SCFirstAidFragment.this);
                return false;
            }
        });
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Always replaced by one of the branches below; every branch uses the same ordering, with
        // lifethreatening rows first and then titles alphabetically.
        CursorLoader retCursor = new CursorLoader(getActivity());
        if(args != null) {
            // For a search of "burn" the selection is "title LIKE ?" with the argument "%burn%",
            // which matches any title containing that text.
            if(args.getString("search") != null && !args.getString("search").isEmpty()) {
                String selection = "title LIKE ? ";
                retCursor = new CursorLoader(getActivity(), SCContract.CONTENT_URI_FIRST_AID,
                        null, selection, new String[]{"%" + args.getString("search") + "%"},
                        "lifethreatening DESC, title ASC");
            }
            else{
                retCursor = new CursorLoader(getActivity(), SCContract.CONTENT_URI_FIRST_AID,
                        null, null ,null,
                        "lifethreatening DESC, title ASC");
            }
        }
        else {
            retCursor = new CursorLoader(getActivity(), SCContract.CONTENT_URI_FIRST_AID,
                    null, null ,null, "lifethreatening DESC, title ASC");
        }
        return retCursor;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        aryData = new ArrayList<SCFirstAidItem>();

        if(data.getCount() > 0){
            while(data.moveToNext()){
                // Columns are read by position 0 to 4, so they depend on the provider's column
                // order; column 3 becomes a boolean that is true when its value is 0.
                aryData.add(new SCFirstAidItem(data.getInt(0),data.getString(1),
                        data.getString(2),data.getInt(3) == 0, data.getString(4)));
            }
            // Passing false hides the status view, so the service-unavailable text set here is
            // never seen.
            showMessage(false, getActivity().getString(R.string.service_unavailable));
        }
        else {
            // When the load is empty and no search has happened, nothing is called here, so the
            // loading text stays on screen.
            if(isSearching) {
                showMessage(true, getActivity().getString(R.string.no_search_results));
            }
        }

        ((SCFirstAidCursorAdapter)lstFirstAid.getAdapter()).updateData(aryData);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The adapter is dropped here; onLoadFinished casts the list's adapter back to
        // SCFirstAidCursorAdapter and needs an adapter to be set.
        lstFirstAid.setAdapter(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        getLoaderManager().restartLoader(0, args, this);
    }

    /**
     * With show true the text is made visible; with show false the second branch always runs and
     * hides it.
     */
    public void showMessage(boolean show, String messageText) {
        txtSearchResults.setText(messageText);
        if(show) {
            txtSearchResults.setVisibility(View.VISIBLE);
        }
        else if(aryData.size() == 0 || !show) {
            txtSearchResults.setVisibility(show? View.VISIBLE : View.GONE);
        }
    }
}
