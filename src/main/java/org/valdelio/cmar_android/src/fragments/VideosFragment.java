/*
 * Lists the ministry's videos from the video content URI and opens YouTubePlayerActivity for the
 * one tapped. onActivityCreated sets a VideosListAdapter as the list adapter. onResume starts
 * loader 0, and onLoadFinished turns every row into a Video, shows the text view when the list is
 * empty and hands the list to the adapter. Search is hidden on this screen.
 */
package org.valdelio.cmar_android.src.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.YouTubePlayerActivity;
import org.valdelio.cmar_android.src.adapters.VideosListAdapter;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.objects.Video;
import org.valdelio.cmar_android.src.utils.GTMHelper;

/**
 * The ministry's videos, as GetVideoData stores them; a tap plays the video.
 */
public class VideosFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private View v;
	private VideosListAdapter adapter;

	public static VideosFragment newInstance() {
		return new VideosFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A ListFragment with its own layout needs a ListView with the id android.R.id.list in it.
		// This layout also supplies the txtSearchResults view used after loading.
		v = inflater.inflate(R.layout.search_fragment, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new VideosListAdapter(getActivity());
		setListAdapter(adapter);
		setHasOptionsMenu(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		GTMHelper.pushOpenScreenEvent(getActivity(), "Videos");
	}

	@Override
	public void onResume() {
		super.onResume();
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if (menu.findItem(R.id.mnuSearch).isVisible())
			menu.findItem(R.id.mnuSearch).setVisible(false);
	}

	@Override
	public void onListItemClick(ListView l, View view, int position, long id) {
		// adapter.getItem(position) is the Video in the tapped row, and the player receives its id
		// under "VideoId".
		startActivity(new Intent(getActivity(), YouTubePlayerActivity.class).putExtra("VideoId", adapter.getItem(position).getId()));
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), ASCContract.CONTENT_URI_VIDEO, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		ArrayList<Video> videos = new ArrayList<Video>();
		// Starting at -1 makes sure every row is read from the first, even when the same cursor is
		// delivered again.
		data.moveToPosition(-1);
		while (data.moveToNext()) {
			videos.add(new Video(data));
		}
		// txtSearchResults serves as the empty-list message here: it shows only when there are no
		// videos.
		v.findViewById(R.id.txtSearchResults).setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.updateVideoData(videos);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
}
