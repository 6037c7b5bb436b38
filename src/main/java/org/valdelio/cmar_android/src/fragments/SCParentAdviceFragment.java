/*
 * Lists parent-advice topics that can be sorted by title or by category, filtered by a title
 * search, and opened in SCWebFragment. A single args bundle holds "sortOrder", "search" and
 * "adviceId". The radio group and the search box write into that bundle and restart loader 0, and
 * onCreateLoader builds the query from it. onResume uses initLoader, so the loader and its last
 * result are reused after returning from a page. Each finished load builds a new
 * SCParentAdviceListAdapter, told by sortCategory whether to group by category.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.adapters.SCParentAdviceListAdapter;
import org.valdelio.cmar_android.src.asynctasks.GetSCParentAdviceData;
import org.valdelio.cmar_android.src.data.SCContract;
import org.valdelio.cmar_android.src.interfaces.NavigationInterface;
import org.valdelio.cmar_android.src.objects.SCParentAdvice;
import org.valdelio.cmar_android.src.utils.GTMHelper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SCParentAdviceFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{

    private View v;
    private StickyListHeadersListView listAdvice;
    private RadioGroup rdogp;
    private NavigationInterface nInterface;
    /**
     * This bundle is shared by the sort buttons, the search box, onResume and the item click, so
     * its last sort and search values are what any later query uses.
     */
    private Bundle args;
    private GetSCParentAdviceData parentAdviceData;

    private boolean sortCategory = false;
    private ArrayList listData = new ArrayList();
    private TextView txtSearchResults;
    private boolean isSearching = false;

    public static SCParentAdviceFragment newInstance() {
        return new SCParentAdviceFragment();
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
        args = new Bundle();
        // Alphabetical order is the default until a radio button is checked.
        args.putString("sortOrder", "title ASC");

        txtSearchResults = (TextView)v.findViewById(R.id.txtSearchResults);
        showMessage(true, getActivity().getString(R.string.loading));

        ((Button)v.findViewById(R.id.rdoBodyareas)).setText(getActivity().getString(R.string.category));
        listAdvice = (StickyListHeadersListView)v.findViewById(R.id.lstSymptomList);
        listAdvice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole shared bundle, including sortOrder and any search text, is passed to
                // SCWebFragment with the chosen row's id.
                args.putInt("adviceId", (int)listAdvice.getAdapter().getItemId(position));
                nInterface.navigateToFragment(SCWebFragment.newInstance(args), "Web Fragment");
            }
        });

        rdogp = (RadioGroup)v.findViewById(R.id.rdogpSymptoms);
        rdogp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.rdoAlpha) {
                    args.putString("sortOrder", "title ASC");
                    Log.d("ParentAdvice", "restart loader alphabetical sort");
                    getLoaderManager().restartLoader(0, args, SCParentAdviceFragment.this);
                    sortCategory = false;
                }
                else if(i == R.id.rdoBodyareas) {
                    // Ordering by category and then title keeps each category's rows together for
                    // the grouped display that sortCategory turns on.
                    args.putString("sortOrder", "category ASC, title ASC");
                    Log.d("ParentAdvice", "restart loader category sort");
                    getLoaderManager().restartLoader(0, args, SCParentAdviceFragment.this);
                    sortCategory = true;
                }
            }
        });

        parentAdviceData = new GetSCParentAdviceData(getActivity());
        parentAdviceData.execute();

        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        GTMHelper.pushOpenScreenEvent(getActivity(), "SymptomChecker:ParentAdvice");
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
                // Each keystroke runs a new query. An empty string takes the unfiltered branch in
                // onCreateLoader but keeps the current sort order.
                args.putString("search", s);
                isSearching = true;
                getLoaderManager().restartLoader(0, args, SCParentAdviceFragment.this);
                return false;
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Uri query = SCContract.CONTENT_URI_PARENT_ADVICE;
        CursorLoader retCursor;

        if(args != null) {
            // For a search of "fever" the selection is "title LIKE ?" with "%fever%", ordered by
            // the bundle's current sortOrder.
            if(args.getString("search") != null && !args.getString("search").isEmpty()) {
                Log.d("ParentAdvice", "create search loader");
                String selection = "title LIKE ?";
                retCursor = new CursorLoader(getActivity(), query, null,
                        selection,new String[]{"%" + args.getString("search") + "%"}, args.getString("sortOrder"));
            }
            else {
                Log.d("ParentAdvice", "create loader");
                retCursor = new CursorLoader(getActivity(), query, null, null, null, args.getString("sortOrder"));
            }
        }
        else {
            Log.d("ParentAdvice", "create empty loader");
            // Without a bundle no sort order is given, so the provider's default order applies.
            retCursor = new CursorLoader(getActivity(), query, null, null, null, null);
        }

        return retCursor;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        listData = new ArrayList();
        // The "no results" text appears only after a search; an empty first load leaves the
        // loading text visible.
        if(data.getCount() > 0) {
            Log.d("ParentAdvice", "Load finished, has data");

            // A cursor delivered again on return from a page was read to its end before.
            data.moveToPosition(-1);
            while(data.moveToNext()) {
                // Columns are looked up by name, so they do not depend on the provider's column
                // order.
                listData.add(new SCParentAdvice(data.getInt(data.getColumnIndex("_id")),
                        data.getString(data.getColumnIndex("title")),
                        data.getString(data.getColumnIndex("category"))));
            }
            // Hides the status text; the null text leaves it empty.
            showMessage(false, null);
        }
        else {
            Log.d("ParentAdvice", "Load finished, no data");
            if(isSearching) {
                showMessage(true, getActivity().getString(R.string.no_search_results));
            }
        }

        // A new adapter is built on every load, so a change of sort mode takes effect together
        // with the rows that were sorted that way.
        listAdvice.setAdapter(new SCParentAdviceListAdapter(getActivity(), listData, sortCategory));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.d("ParentAdvice", "loader reset callback");
        listAdvice.setAdapter(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ParentAdvice", "init loader");
        // If loader 0 already exists, initLoader keeps it and its earlier bundle and hands back
        // its last cursor, which is why onLoadFinished rewinds the cursor before reading.
        getLoaderManager().initLoader(0, args, this);
    }

    public void showMessage(boolean show, String messageText) {
        txtSearchResults.setText(messageText);
        txtSearchResults.setVisibility(show? View.VISIBLE : View.GONE);
    }
}
