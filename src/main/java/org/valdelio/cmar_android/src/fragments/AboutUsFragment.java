/*
 * Shows the ministry's about text as HTML in a web view, with a loading message until the text
 * arrives. onCreateView builds the views and sets that message. onResume names the navigation
 * drawer entry and starts loader 0, whose query reads the aboutus column for the ministry id taken
 * from a string resource. onLoadFinished hides the message and loads the first row's HTML. The
 * search menu item is hidden while this screen shows.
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
import android.webkit.WebView;
import android.widget.TextView;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.interfaces.NavigationInterface;
import org.valdelio.cmar_android.src.utils.GTMHelper;

/**
 * The ministry's about text, as GetMinistryData stores it.
 */
public class AboutUsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private View v;
	private WebView wbvwAbout;
	private TextView txtMessage;

	public static AboutUsFragment newInstance() {
		return new AboutUsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views are kept in fields because onLoadFinished runs later and writes into them.
		v = inflater.inflate(R.layout.sc_web_fragment, container, false);
		wbvwAbout = (WebView) v.findViewById(R.id.wbvwViewer);
		txtMessage = (TextView) v.findViewById(R.id.txtSearchResults);
		txtMessage.setText(R.string.loading);
		setHasOptionsMenu(true);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		GTMHelper.pushOpenScreenEvent(getActivity(), "About Us");
	}

	@Override
	public void onResume() {
		super.onResume();
		((NavigationInterface) getActivity()).UpdateNavigationDrawer(getString(R.string.about_general));
		// If loader 0 already exists, initLoader keeps it and its last cursor instead of querying
		// again, so returning to the screen reuses the loaded text.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The search item belongs to the activity's menu, so this screen has to hide it each time
		// the menu is prepared.
		if (menu.findItem(R.id.mnuSearch).isVisible())
			menu.findItem(R.id.mnuSearch).setVisible(false);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Replaced rows of another ministry may remain, so only this ministry's row is read.
		return new CursorLoader(getActivity(), ASCContract.CONTENT_URI_MINISTRY, new String[]{"aboutus"},
				"_id = ?", new String[]{getString(R.string.ministry)}, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// With no matching row, the loading message stays on screen. Column 0 is aboutus, the only
		// column requested.
		if (data.moveToFirst()) {
			txtMessage.setVisibility(View.GONE);
			// Giving the charset in the MIME type makes the web view read the stored HTML as
			// UTF-8, so non-ASCII text renders correctly.
			wbvwAbout.loadData(data.getString(0), "text/html; charset=utf-8", null);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
}
