/*
 * Shows the Dial-A-Nurse screen and lets the user call the nurse line. Loader 0 reads the menu
 * item row whose menukey equals a key from a string resource. onLoadFinished keeps that row's
 * value column as phoneNumber and enables the call button only when the value is non-empty. The
 * button's listener reads phoneNumber when it is clicked, so a tap uses whatever the latest load
 * stored. Search is hidden on this screen.
 */
package org.valdelio.cmar_android.src.fragments;

import android.content.Intent;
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

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.utils.GTMHelper;

/**
 * The Dial-A-Nurse screen, reached after its EULA. The nurse line is the value of the
 * Dial-A-Nurse menu item; the call button opens the dialer with it.
 */
public class DialANurseFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private View v;
	/**
	 * Stays null until a load finishes with a matching row.
	 */
	private String phoneNumber;

	public static DialANurseFragment newInstance() {
		return new DialANurseFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.dial_a_nurse_fragment, container, false);
		v.findViewById(R.id.btnDialANurseCall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ACTION_VIEW with a tel: URI opens the dialer with the number filled in. It does
				// not place the call itself, so the user still confirms it.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNumber)));
			}
		});
		setHasOptionsMenu(true);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		GTMHelper.pushOpenScreenEvent(getActivity(), "Dial-A-Nurse");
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
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), ASCContract.CONTENT_URI_MENUITEMS, null, "menukey = ?",
				new String[]{getString(R.string.navigation_item_dial_a_nurse_key)}, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// If no row matches, phoneNumber stays as it was and the button keeps its current enabled
		// state.
		if (data.moveToFirst()) {
			phoneNumber = data.getString(data.getColumnIndex("value"));
			// A null or empty value disables the button, so after this load a tap cannot open the
			// dialer with an empty number.
			v.findViewById(R.id.btnDialANurseCall).setEnabled(phoneNumber != null && !phoneNumber.isEmpty());
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
}
