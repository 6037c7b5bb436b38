/*
 * Lists the user's favorite doctors and locations from the favorites content URI, with live search
 * and swipe-to-remove. onActivityCreated builds the adapter and the swipe listener. onResume
 * attaches them and restarts loader 0 with the shared loaderBundle. onLoadFinished turns each
 * cursor row into a Doctor or a LocationItem and hands the list to the adapter. Typing a query
 * stores it under "Search" in loaderBundle and restarts the loader, so onCreateLoader adds a LIKE
 * filter; swipe dismissals also restart it. Tapping a row opens the matching detail screen and
 * passes along the last known location when there is one.
 */
package org.valdelio.cmar_android.src.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;

import org.valdelio.cmar_android.src.MainActivity;
import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.adapters.FavoritesListAdapter;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.interfaces.NavigationInterface;
import org.valdelio.cmar_android.src.listeners.SwipeDismissListViewTouchListener;
import org.valdelio.cmar_android.src.objects.Doctor;
import org.valdelio.cmar_android.src.objects.LocationItem;
import org.valdelio.cmar_android.src.utils.GTMHelper;

public class FavoritesFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private View v;
	private NavigationInterface nInterface;
	private FavoritesListAdapter fAdapter;
	private Bundle loaderBundle;
	private SwipeDismissListViewTouchListener swipeListener;

	public static FavoritesFragment newInstance() {
		FavoritesFragment frag = new FavoritesFragment();
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.favorites_fragment, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// loaderBundle lives as long as the fragment, so the search text survives every loader
		// restart, including the one in onResume.
		loaderBundle = new Bundle();
		((TextView) v.findViewById(R.id.txtFavoritesMessage))
				.setText(Html.fromHtml(getString(R.string.no_favorites_message)));
		fAdapter = new FavoritesListAdapter(getActivity(), ((MainActivity) getActivity()).getLastLocation(), false);

		swipeListener = new SwipeDismissListViewTouchListener(getListView(),
				new SwipeDismissListViewTouchListener.DismissCallbacks() {

					@Override
					public boolean canDismiss(int position) {
						// Every row may be swiped away.
						return true;
					}

					@Override
					public void onDismiss(ListView listView,
							int[] reverseSortedPositions) {
						// Positions arrive in descending order, so removing one does not shift the
						// indices still to be processed. The loader is restarted after each
						// removal so the list is reloaded from the provider.
						for (int position : reverseSortedPositions) {
							fAdapter.dismissFromFavorites(position);
							getLoaderManager().restartLoader(0, loaderBundle,
									FavoritesFragment.this);
						}
					}
				});

		nInterface = (NavigationInterface) getActivity();
		setHasOptionsMenu(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		GTMHelper.pushOpenScreenEvent(getActivity(), "Favorites");
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		SearchManager searchManager = (SearchManager) getActivity()
				.getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) menu.findItem(R.id.mnuSearch)
				.getActionView();
		// This binds the widget to the activity's searchable configuration, while the listener
		// below filters this list as the user types.
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getActivity().getComponentName()));
		searchView.setIconifiedByDefault(true);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves handling of submission to the SearchView itself.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				Log.i("ASCENSION", "SEARCHING FAVORITES..." + newText);
				// Each change replaces the stored query and reloads the list. An empty string is
				// still non-null, so onCreateLoader keeps the LIKE clause with the pattern "%%".
				loaderBundle.putString("Search", newText);
				getLoaderManager().restartLoader(0, loaderBundle,
						FavoritesFragment.this);
				return false;
			}
		});
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Bundle b = new Bundle();
		// CurrentLocation is added only when the activity has one.
		if (((MainActivity) getActivity()).getLastLocation() != null) {
			b.putParcelable("CurrentLocation",
					((MainActivity) getActivity()).getLastLocation());
		}
		// getClass().equals matches only these exact classes. The item's id is passed under
		// "LocationId" or "DoctorId" to the matching detail fragment.
		if(fAdapter.getItem(position).getClass().equals(LocationItem.class)) {
			b.putInt("LocationId", ((LocationItem)fAdapter.getItem(position)).getId());
			nInterface.navigateToFragment(
					LocationDetailFragment.newInstance(b), "Location Detail");
		} else if(fAdapter.getItem(position).getClass().equals(Doctor.class)) {
			b.putInt("DoctorId", ((Doctor)fAdapter.getItem(position)).getId());
			nInterface.navigateToFragment(
					DoctorDetailFragment.newInstance(b), "Doctor Detail");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		nInterface.UpdateNavigationDrawer(getActivity().getString(
				R.string.favorites_title));

		// The adapter, loader and touch listeners are attached on every resume, so returning from
		// a detail screen reloads favorites with the current search text.
		setListAdapter(fAdapter);
		getLoaderManager().restartLoader(0, loaderBundle, this);

		getListView().setOnTouchListener(swipeListener);
		getListView().setOnScrollListener(swipeListener.makeScrollListener());
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		Uri uri = ASCContract.CONTENT_URI_FAVORITE;

		String selection = null;
		String[] selectionArgs = null;
		CursorLoader cursorLoader;
		// The term is wrapped in % on both sides to match substrings and is bound through ?
		// placeholders. For example, "ann" becomes "%ann%", which matches a doctor named "Joanna"
		// or a location named "St. Ann Clinic". The D. and L. prefixes depend on the table aliases
		// in the provider's favorites query.
		if (bundle.getString("Search") != null) {
			selection = "D.firstname LIKE ? or D.lastname LIKE ? or L.name LIKE ?";
			selectionArgs = new String[] {
					"%" + bundle.getString("Search") + "%",
					"%" + bundle.getString("Search") + "%",
					"%" + bundle.getString("Search") + "%" };
			cursorLoader = new CursorLoader(getActivity(), uri, null,
					selection, selectionArgs, null);
		} else {
			cursorLoader = new CursorLoader(getActivity(), uri, null, null,
					null, null);
		}

		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
		ArrayList favoriteData = new ArrayList<>();
		// Each row becomes a Doctor when favoritetype is 1 and a LocationItem otherwise, and each
		// object is built from the cursor's current row.
		if (data.getCount() > 0) {
			while (data.moveToNext()) {
				// favorite type 1 is a doctor, anything else a location
				if(data.getInt(data
						.getColumnIndex("favoritetype")) == 1) {
					favoriteData.add(new Doctor(data));
				} else {
					favoriteData.add(new LocationItem(data));
				}
			}
		}
			
		((FavoritesListAdapter)getListAdapter()).updateFavorites(favoriteData);
			
		// The empty message appears whenever nothing loaded, including when a search matches no
		// favorite.
		if (favoriteData.size() > 0) {
			v.findViewById(R.id.txtFavoritesMessage).setVisibility(View.GONE);
		} else {
			v.findViewById(R.id.txtFavoritesMessage).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The adapter receives lists built from the cursor rather than the cursor itself, so nothing
	 * is cleared here.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader) {
	}

}
