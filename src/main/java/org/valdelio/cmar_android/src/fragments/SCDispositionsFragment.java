/*
 * Lists the dispositions of one topic, loaded from the content provider, in a sticky-header list.
 * onResume restarts loader 3 with the fragment arguments, whose "topicId" selects the topic URI.
 * onLoadFinished reads the JSON text in the "dispositions" column. It flattens that text into one
 * Dispositions entry per question, pairing each question with its parent's level and text. A new
 * adapter replaces the old one on every load.
 */
package org.valdelio.cmar_android.src.fragments;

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

import java.util.ArrayList;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.adapters.SCSDispositionsListAdapter;
import org.valdelio.cmar_android.src.data.SCContract;
import org.valdelio.cmar_android.src.objects.Dispositions;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SCDispositionsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>
{
    private View v;
    private StickyListHeadersListView listDispositions;

    public static SCDispositionsFragment newInstance()
    {
        return new SCDispositionsFragment();
    }

    public static SCDispositionsFragment newInstance(Bundle bundle)
    {
        SCDispositionsFragment f = new SCDispositionsFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate(R.layout.sc_default_sticky_listfragment,null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        listDispositions = (StickyListHeadersListView)v.findViewById(R.id.lstSticky);
        listDispositions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Needed so onPrepareOptionsMenu runs and can hide the search item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {

        if (menu.findItem(R.id.mnuSearch).isVisible())
        {
            menu.findItem(R.id.mnuSearch).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restarting rather than initialising reloads the data each time the fragment resumes. The
        // arguments must be set and carry an int "topicId", because onCreateLoader reads it from
        // them.
        getLoaderManager().restartLoader(3, getArguments(), this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // For example, topicId 12 queries CONTENT_URI_TOPIC + "/12" for the single "dispositions"
        // column. A missing key reads as 0.
        Uri query = Uri.parse(SCContract.CONTENT_URI_TOPIC + "/" + args.getInt("topicId"));
        return new CursorLoader(getActivity(),query,new String[] {"dispositions"},null,null,null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        ArrayList<Dispositions> dispositions = new ArrayList<>();
        // Only the first row is used; the query targets a single topic row.
        data.moveToFirst();
        try {
            // Flattening example: [{"level":1,"text":"A","questions":[q1,q2]}] yields two
            // Dispositions, both with level 1 and text "A", differing in question id, sequence,
            // telemedicine and text.
            JSONArray disps = new JSONArray(data.getString(data.getColumnIndex("dispositions")));
            for (int i = 0; i < disps.length(); i++)
            {
                JSONObject obj = disps.getJSONObject(i);
                JSONArray questions = obj.getJSONArray("questions");
                for (int q=0;q<questions.length();q++)
                {
                    JSONObject question = questions.getJSONObject(q);
                    dispositions.add(new Dispositions(obj.getInt("level"),obj.getString("text"),question.getInt("id"),question.getInt("sequence"),question.getString("telemedicine"),question.getString("text")));
                }
            }
        }
        catch (JSONException e)
        {
            // Parsing stops at the first malformed entry. Entries already added are kept and still
            // shown by the adapter below.
            e.printStackTrace();
        }

        listDispositions.setAdapter(new SCSDispositionsListAdapter(getActivity(),dispositions));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {

    }
}
