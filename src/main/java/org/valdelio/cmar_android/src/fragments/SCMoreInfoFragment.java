/*
 * Lists further-information topics sorted by title and opens the chosen one in SCWebFragment.
 * onActivityCreated shows the loading text, sets the click handler and adapter, and starts the
 * data task. onResume restarts loader 0, whose CursorLoader queries the more-info URI.
 * onLoadFinished turns the rows into MoreInfo objects and swaps them into the adapter. The search
 * menu item is hidden on this screen.
 */
package org.valdelio.cmar_android.src.fragments;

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
import android.widget.TextView;

import java.util.ArrayList;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.adapters.SCMoreInfoListAdapter;
import org.valdelio.cmar_android.src.asynctasks.GetSCMoreInfoData;
import org.valdelio.cmar_android.src.data.SCContract;
import org.valdelio.cmar_android.src.interfaces.NavigationInterface;
import org.valdelio.cmar_android.src.objects.MoreInfo;
import org.valdelio.cmar_android.src.utils.GTMHelper;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SCMoreInfoFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private View v;
    private ArrayList<MoreInfo> aryMoreInfo = new ArrayList<MoreInfo>();
    private GetSCMoreInfoData moreInfoData;
    private StickyListHeadersListView lstMoreInfo;
    private NavigationInterface nInterface;
    private TextView txtSearchResults;

    public static SCMoreInfoFragment newInstance() {
        return new SCMoreInfoFragment();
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

        txtSearchResults = (TextView)v.findViewById(R.id.txtSearchResults);
        showMessage(true, getActivity().getString(R.string.loading));

        lstMoreInfo = (StickyListHeadersListView)v.findViewById(R.id.lstSticky);
        lstMoreInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();

                MoreInfo selected = (MoreInfo)parent.getAdapter().getItem(position);
                // A row with id 317 opens topic 318 instead; every other row opens its own id.
                if(selected.getId() == 317) {
                    args.putInt("topicId", 318);
                }
                else {
                    args.putInt("topicId", selected.getId());
                }
                nInterface.navigateToFragment(SCWebFragment.newInstance(args), "Special Topic");
            }
        });

        lstMoreInfo.setAdapter(new SCMoreInfoListAdapter(getActivity()));

        moreInfoData = new GetSCMoreInfoData(getActivity());
        moreInfoData.execute();

        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        GTMHelper.pushOpenScreenEvent(getActivity(), "SymptomChecker:MoreInfo");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The search action stays hidden here because this loader takes no filter and ignores its
        // bundle.
        if(menu.findItem(R.id.mnuSearch).isVisible()) {
            menu.findItem(R.id.mnuSearch).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        return new CursorLoader(getActivity(), SCContract.CONTENT_URI_MORE_INFO,
                null, null, null, "title ASC");
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        aryMoreInfo = new ArrayList<MoreInfo>();

        if(data.getCount() > 0){
            while(data.moveToNext()){
                // Column 0 is read as the id and column 1 as the title, so the rows depend on the
                // provider's column order.
                aryMoreInfo.add(new MoreInfo(data.getInt(0), data.getString(1)));
            }
            // The status view is hidden, and the new list replaces the adapter's data only when
            // rows came back. An empty cursor leaves the loading text and the previous list in
            // place.
            showMessage(false, getActivity().getString(R.string.service_unavailable));
            ((SCMoreInfoListAdapter)lstMoreInfo.getAdapter()).swapData(aryMoreInfo);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The adapter is dropped here, and onLoadFinished casts the list's adapter to
        // SCMoreInfoListAdapter, so that method needs an adapter to be set again first.
        lstMoreInfo.setAdapter(null);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarting rather than initialising runs a fresh query each time the fragment resumes.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * show true makes the text visible; show false always reaches the second branch and hides it.
     */
    public void showMessage(boolean show, String messageText) {
        txtSearchResults.setText(messageText);
        if(show) {
            txtSearchResults.setVisibility(show? View.VISIBLE : View.GONE);
        }
        else if(aryMoreInfo.size() == 0 || !show) {
            txtSearchResults.setVisibility(show? View.VISIBLE : View.GONE);
        }
    }
}
