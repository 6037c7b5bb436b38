/*
 * Shows one symptom topic, read from the topic content URI for the topicId argument.
 * onActivityCreated shows a loading message, wires the three buttons and the image and alternate
 * lists, and starts GetSCTopicData for that id. onResume then starts loader 0, and onLoadFinished
 * builds the Topic and fills the title, the definition and both lists. All the click handlers read
 * the topic field that onLoadFinished sets, and the buttons return early while it is still null.
 * Each handler opens another fragment through the activity's NavigationInterface.
 */
package org.valdelio.cmar_android.src.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.adapters.SCTopicImageListAdapter;
import org.valdelio.cmar_android.src.adapters.SCTopicListAdapter;
import org.valdelio.cmar_android.src.asynctasks.GetSCTopicData;
import org.valdelio.cmar_android.src.data.SCContract;
import org.valdelio.cmar_android.src.interfaces.NavigationInterface;
import org.valdelio.cmar_android.src.objects.Topic;
import org.valdelio.cmar_android.src.utils.GTMHelper;

/**
 * One symptom topic: its definition, and the way to its dispositions, care advice, background,
 * images and alternate topics.
 */
public class SCTopicFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    private View v;
    private NavigationInterface nInterface;
    private TextView txtSearchResults;
    private ListView lstImages, lstAlternates;
    /**
     * Comes from the arguments. It is used for the content URI, for the download and for the
     * dispositions screen.
     */
    private int topicId;
    /**
     * Stays null until the first load that returns rows.
     */
    private Topic topic;

    /**
     * Arguments hold the int "topicId", the server's topic id.
     */
    public static SCTopicFragment newInstance(Bundle args) {
        SCTopicFragment fragment = new SCTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.v = inflater.inflate(R.layout.sc_topic_fragment, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        nInterface = (NavigationInterface)getActivity();
        topicId = getArguments().getInt("topicId");

        txtSearchResults = (TextView)v.findViewById(R.id.txtSearchResults);
        showMessage(true, getActivity().getString(R.string.loading));
        v.findViewById(R.id.btnTopicDispositions).setOnClickListener(this);
        v.findViewById(R.id.btnTopicAdvice).setOnClickListener(this);
        v.findViewById(R.id.btnTopicBackground).setOnClickListener(this);

        lstImages = (ListView)v.findViewById(R.id.lstTopicImages);
        lstImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                // position indexes topic.getImages(), the same list given to the image adapter, so
                // each row maps to its own image.
                args.putInt("imageId", topic.getImages().get(position).getId());
                nInterface.navigateToFragment(SCImageFragment.newInstance(args), "Image");
            }
        });
        lstAlternates = (ListView)v.findViewById(R.id.lstTopicAlternates);
        lstAlternates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                // Opens a new instance of this fragment for the alternate topic, so topics can
                // lead on to other topics.
                args.putInt("topicId", topic.getAlternateTopics().get(position).getId());
                nInterface.navigateToFragment(SCTopicFragment.newInstance(args), "Topic");
            }
        });

        // Runs alongside the loader. This fragment sees the downloaded topic only through the
        // loader, never through the task's result.
        new GetSCTopicData(getActivity(), topicId).execute();
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        GTMHelper.pushOpenScreenEvent(getActivity(), "SymptomChecker:Topic");
    }

    @Override
    public void onResume() {
        super.onResume();
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.mnuSearch).setVisible(false);
    }

    @Override
    public void onClick(View view) {
        // A tap before the first load does nothing, because every case below reads topic.
        if (topic == null) {
            return;
        }
        Bundle args = new Bundle();
        switch (view.getId()) {
            case R.id.btnTopicDispositions:
                // The dispositions screen receives only the id, not any topic text.
                args.putInt("topicId", topicId);
                nInterface.navigateToFragment(SCDispositionsFragment.newInstance(args), "Dispositions");
                break;
            case R.id.btnTopicAdvice:
                // Advice and background both open SCWebFragment, each passing its text under a
                // different key.
                args.putString("advice", topic.getAdviceText());
                nInterface.navigateToFragment(SCWebFragment.newInstance(args), "Web Fragment");
                break;
            case R.id.btnTopicBackground:
                args.putString("background", topic.getBackground());
                nInterface.navigateToFragment(SCWebFragment.newInstance(args), "Web Fragment");
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // For example, topicId 42 gives the topic content URI followed by "/42".
        return new CursorLoader(getActivity(), Uri.parse(SCContract.CONTENT_URI_TOPIC + "/" + topicId), null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Topic reads the first row without checking, so an empty cursor waits for GetSCTopicData.
        if (data.getCount() == 0) {
            return;
        }
        topic = new Topic(data);
        // Whatever id the constructor may have set is replaced by the argument, the same id used
        // in the URI.
        topic.setId(topicId);
        showMessage(false, null);
        ((TextView)v.findViewById(R.id.txtTopicTitle)).setText(topic.getTitle());
        // Without this check, a null detail would be joined into the string as the word "null".
        String detail = topic.getDefinitionDetail() != null ? topic.getDefinitionDetail() : "";
        ((TextView)v.findViewById(R.id.txtTopicDefinition)).setText(Html.fromHtml("<b>" + topic.getDefinitionHeader() + "</b>" + detail));
        // New adapters are made on every load, so a reload shows the current topic's lists.
        lstImages.setAdapter(new SCTopicImageListAdapter(getActivity(), topic.getImages()));
        lstAlternates.setAdapter(new SCTopicListAdapter(getActivity(), topic.getAlternateTopics()));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    public void showMessage(boolean show, String messageText) {
        txtSearchResults.setText(messageText);
        txtSearchResults.setVisibility(show? View.VISIBLE : View.GONE);
    }
}
