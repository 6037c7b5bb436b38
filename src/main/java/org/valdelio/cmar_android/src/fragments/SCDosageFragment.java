/*
 * Lists dosage tables from the content provider, limited to adult or pediatric rows, with a search
 * box that filters by title. The pediatric flag comes from the arguments set in newInstance.
 * Loader 0 starts in onCreateView with no arguments and restarts with a "search" string on every
 * query change. onLoadFinished copies each row into a DosageItem for the adapter set in
 * onActivityCreated and updates the message line through showMessage. Tapping an item opens
 * SCWebFragment with that item's id. cursorCount and isSearching are shared between onLoadFinished
 * and showMessage to decide what is visible.
 */
package org.valdelio.cmar_android.src.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.adapters.SCDosageCursorAdapter;
import org.valdelio.cmar_android.src.asynctasks.GetSCDosageData;
import org.valdelio.cmar_android.src.data.SCContract;
import org.valdelio.cmar_android.src.interfaces.NavigationInterface;
import org.valdelio.cmar_android.src.objects.DosageItem;
import org.valdelio.cmar_android.src.utils.GTMHelper;

public class SCDosageFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
    private static final String BUNDLE_IS_PEDIATRIC = "BUNDLE_IS_PEDIATRIC";
    /**
     * Boxed so onCreateLoader can test it for null. It is assigned in onCreateView just before the
     * first restartLoader, so the first query already sees it.
     */
    private Boolean isPediatric;
    private View v;
    private NavigationInterface nInterface;
    private GetSCDosageData dosageData;
    private int cursorCount = 0;
    private TextView txtSearchResults;
    /**
     * Reused for every search; only the "search" key is written, so each new query text replaces
     * the previous one.
     */
    private Bundle args = new Bundle();
    /**
     * Set to true on the first text change and never reset. After any search, an empty result
     * shows the no-results message.
     */
    private boolean isSearching = false;

    public static SCDosageFragment newInstance(@NonNull Boolean isPediatric)
    {
        Bundle arg = new Bundle();
        arg.putBoolean(BUNDLE_IS_PEDIATRIC, isPediatric);
        SCDosageFragment f = new SCDosageFragment();
        f.setArguments(arg);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate(R.layout.sc_dosage_listfragment,null);
        isPediatric = getArguments().getBoolean(BUNDLE_IS_PEDIATRIC);
        getLoaderManager().restartLoader(0,null,this);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(new SCDosageCursorAdapter(getActivity()));

        txtSearchResults = (TextView)v.findViewById(R.id.txtSearchResults);
        // Shows the loading text and hides the table header until onLoadFinished switches them.
        showMessage(true,getActivity().getString(R.string.loading));
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        GTMHelper.pushOpenScreenEvent(getActivity(),
                "SymptomChecker:DosageTables");
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        nInterface = (NavigationInterface)getActivity();

        Bundle args = new Bundle();
        // The adapter's item id for the row is narrowed to int and passed as "dosageId" to the web
        // screen.
        args.putInt("dosageId", (int) getListAdapter().getItemId(position));

        nInterface.navigateToFragment(SCWebFragment.newInstance(args), "Dosage Table");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The menu must contain mnuSearch with a SearchView action view. The query listener is
        // replaced each time the menu is prepared.
        SearchView searchView = (SearchView) menu.findItem(R.id.mnuSearch).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Returning false leaves submit handling to the SearchView's default action;
                // filtering happens only in onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Each keystroke restarts the loader with the current text. An empty string falls
                // back to the adult/pediatric filter in onCreateLoader.
                args.putString("search",newText);
                isSearching = true;
                getLoaderManager().restartLoader(0, args, SCDosageFragment.this);
                return false;
            }
        });
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args)
    {
        String select = null;
        String[] selectArg = null;
        CursorLoader retCursor;

        // For example, isPediatric true gives selection "pediatric = ?" with argument "1", and
        // false gives "0".
        if (isPediatric != null)
        {
            select = "pediatric = ?";
            selectArg = new String[] {isPediatric ? "1" : "0"};
        }

        if (args != null)
        {
            // A non-empty search replaces the selection, so the pediatric filter does not apply.
            // Typing "para" matches every row whose indextitle contains "para", using the argument
            // "%para%".
            if (args.getString("search") != null && !args.getString("search").isEmpty())
            {
                select = "indextitle LIKE ?";
                retCursor = new CursorLoader(getActivity(), SCContract.CONTENT_URI_DOSAGE,
                        null, select, new String[] {"%"+args.getString("search")+"%"}, null);
            }
            else
            {
                retCursor = new CursorLoader(getActivity(), SCContract.CONTENT_URI_DOSAGE,
                        null, select, selectArg, null);
            }
        }
        else
        {
            retCursor = new CursorLoader(getActivity(), SCContract.CONTENT_URI_DOSAGE,
                    null, select, selectArg, null);
        }
        return retCursor;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data)
    {
        cursorCount = data.getCount();
        ArrayList<DosageItem> aryDosages = new ArrayList<>();
        // Rows are read by position: column 0 as an int and column 1 as a string for each
        // DosageItem.
        if (data.getCount() > 0 )
        {
            while (data.moveToNext()){
                aryDosages.add(new DosageItem(data.getInt(0),data.getString(1)));
            }
            // Passing false hides the message line and shows the header; the text set here stays
            // hidden.
            showMessage(false,getActivity().getString(R.string.service_unavailable));
        }
        else if (isSearching)
        {
            // With zero rows and no search yet, nothing is called, so the loading message stays
            // visible.
            showMessage(true,getActivity().getString(R.string.no_search_results));
        }

        ((SCDosageCursorAdapter)getListAdapter()).updateData(aryDosages);
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
        setListAdapter(null);
    }

    /**
     * show true makes the message visible and hides the header. With show false, the second branch
     * always runs whatever cursorCount is, showing the header and hiding the message.
     */
    public void showMessage(boolean show, String messageText)
    {
        txtSearchResults.setText(messageText);
        if (show)
        {
            txtSearchResults.setVisibility(View.VISIBLE);
            v.findViewById(R.id.txtDosageHeader).setVisibility(View.GONE);
        }
        else if (cursorCount == 0 || !show)
        {
            v.findViewById(R.id.txtDosageHeader).setVisibility((show?View.GONE:View.VISIBLE));
            txtSearchResults.setVisibility((show?View.VISIBLE:View.GONE));
        }
    }

}
