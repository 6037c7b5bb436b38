/*
 * Builds the home screen from four cursor loaders, with ids 0 to 3, that are restarted on every
 * resume. onLoadFinished sends favorites to the list adapter, banners to a view pager, locations
 * to the nearest-location card and menu items to two horizontal grids. Views are found once in
 * onActivityCreated through the root view kept in onCreateView, so both must run before onResume.
 * A global layout listener is added in onResume and removed in onPause, and on each layout pass it
 * moves the bottom logo to the screen bottom or under the content.
 */
package org.valdelio.cmar_android.src.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.valdelio.cmar_android.src.MainActivity;
import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.adapters.FavoritesListAdapter;
import org.valdelio.cmar_android.src.adapters.MarketingBannerAdapter;
import org.valdelio.cmar_android.src.adapters.NavigationGridAdapter;
import org.valdelio.cmar_android.src.adapters.decorations.DividerItemDecoration;
import org.valdelio.cmar_android.src.asynctasks.GetMarketingBannerAds;
import org.valdelio.cmar_android.src.data.ASCContract;
import org.valdelio.cmar_android.src.interfaces.NavigationInterface;
import org.valdelio.cmar_android.src.objects.Doctor;
import org.valdelio.cmar_android.src.objects.LocationItem;
import org.valdelio.cmar_android.src.objects.MarketingBanner;
import org.valdelio.cmar_android.src.objects.NavigationMenuItem;
import org.valdelio.cmar_android.src.utils.GTMHelper;
import org.valdelio.cmar_android.src.utils.Router;
import org.valdelio.cmar_android.src.utils.VolleyUtil;

/**
 * Acts as the loader callback, the grid item click listener and the layout listener, so all three
 * arrive at this one instance.
 */
public class DashboardFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<Cursor>,
        NavigationGridAdapter.OnRecyclerViewItemClickListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    // region Vars
    private View v;
    /**
     * Host activity cast in onActivityCreated, so the host must implement NavigationInterface;
     * other methods also cast it to MainActivity.
     */
    private NavigationInterface nInterface;
    private RecyclerView menuNavigationItems;
    private RecyclerView menuNavigationItems2;
    /**
     * Passed as the same value to both grid adapters.
     */
    private final int spanGridMenuCount = 4;
    private TextView nameAndDistanceNearestLocation;
    private TextView phoneNumberNearestLocation;
    private NetworkImageView imgNearLocationImage;
    private ImageView imgAscensionLogo;
    private RelativeLayout parentRelativeLayout;
    /**
     * Sum of child heights from the last layout pass that changed the logo rules; it starts at 0,
     * so the first measured non-zero sum always applies them.
     */
    int oldRealHeight = 0;
    // endregion

    // region Constructors
    public static DashboardFragment newInstance() {
        DashboardFragment fragment = new DashboardFragment();
        // no args here, but add if required
        return fragment;
    }

    /**
     * Arguments set here can be read by the fragment later; the no-argument factory leaves them
     * unset.
     */
    public static DashboardFragment newInstance(Bundle args) {
        DashboardFragment fragment = new DashboardFragment();
        fragment.setArguments(args);
        return fragment;
    }
    // endregion

    // region Lifecycle
    // region onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.dashboard_fragment, null);
        // Kept in v because onActivityCreated, onResume and the loader results all look up child
        // views through it.
        return v;
    }
    // endregion

    // region onActivityCreated
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast fails at once if the host does not implement NavigationInterface.
        nInterface = (NavigationInterface) getActivity();

        imgAscensionLogo = (ImageView) v.findViewById(R.id.imgAscensionLogo);
        imgAscensionLogo
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap on the logo opens this address in whatever app handles
                        // ACTION_VIEW.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri
                                .parse("http://www.provider.example"));
                        startActivity(i);
                    }
                });

        menuNavigationItems = (RecyclerView) v.findViewById(R.id.menuNavigationItems);
        menuNavigationItems2 = (RecyclerView) v.findViewById(R.id.menuNavigationItems2);
        nameAndDistanceNearestLocation = (TextView) v.findViewById(R.id.nameAndDistanceNearestLocation);
        phoneNumberNearestLocation = (TextView) v.findViewById(R.id.phoneNumberNearestLocation);
        imgNearLocationImage = (NetworkImageView) v.findViewById(R.id.imgNearLocationImage);
        parentRelativeLayout = (RelativeLayout) v.findViewById(R.id.parentRelativeLayout1);
    }
    // endregion

    // region onListItemClick
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Determine what type of object was clicked, build the navigation
        // arguments based on that object and move to the matching details page.
        Bundle args = new Bundle();

        // Without a last known location the detail page gets no CurrentLocation entry.
        if (((MainActivity) getActivity()).getLastLocation() != null) {
            args.putParcelable("CurrentLocation", ((MainActivity) getActivity()).getLastLocation());
        }

        // getClass().equals matches only the exact class, so a subclass or any other item type
        // falls through and the click does nothing.
        if (getListAdapter().getItem(position).getClass()
                .equals(LocationItem.class)) {
            args.putInt("LocationId", ((LocationItem) getListAdapter().getItem(position)).getId());
            nInterface.navigateToFragment(LocationDetailFragment.newInstance(args),
                    "Location Detail");
        } else if (getListAdapter().getItem(position).getClass()
                .equals(Doctor.class)) {
            // Doctors are keyed by the adapter's item id cast to int, while locations use the
            // item's own getId.
            args.putInt("DoctorId", (int) getListAdapter().getItemId(position));
            nInterface.navigateToFragment(DoctorDetailFragment.newInstance(args),
                    "Doctor Detail");
        }
    }
    // endregion

    // region onResume
    @Override
    public void onResume() {
        super.onResume();
        // Resets the drawer to the home entry each time this screen returns.
        nInterface.UpdateNavigationDrawer(getActivity().getString(R.string.home_general));
        // Grab the No Favorites TextView and give it its message as HTML text.
        ((TextView) v.findViewById(R.id.txtDashBoardFavorite)).setText(Html.fromHtml(getString(R.string.no_favorites_message)));

        // A new adapter must exist before loader 0 finishes, because the favorites case casts
        // getListAdapter to FavoritesListAdapter and would fail on null.
        setListAdapter(new FavoritesListAdapter(getActivity(), ((MainActivity) getActivity()).getLastLocation(), true));
        new GetMarketingBannerAds(getActivity()).execute();

        // restartLoader drops any loader with the same id and queries again, so every resume
        // reloads all four data sets instead of reusing cached cursors; the ids must match the
        // switch cases in onCreateLoader and onLoadFinished.
        getLoaderManager().restartLoader(0, null, this);
        getLoaderManager().restartLoader(1, null, this);
        getLoaderManager().restartLoader(2, null, this);
        getLoaderManager().restartLoader(3, null, this);

        // Paired with the removal in onPause, so the listener is attached exactly once while
        // resumed.
        parentRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
    // endregion

    // region onPause
    @Override
    public void onPause() {
        super.onPause();
        // removeOnGlobalLayoutListener exists only from Jelly Bean on; older devices use the older
        // removeGlobalOnLayoutListener name.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            parentRelativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        else
            parentRelativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
    // endregion

    // region onStart
    @Override
    public void onStart() {
        super.onStart();
        // Sends the Home screen event on every start, including each return from the background.
        GTMHelper.pushOpenScreenEvent(getActivity(), "Home");
    }
    // endregion

    // region onStop
    @Override
    public void onStop() {
        super.onStop();
    }
    // endregion
    // endregion

    private void initGridNavigationMenu(List<NavigationMenuItem> navigationMenuItems) {
        // Each load sets the grids up again, so the dividers of the last load go first.
        while (menuNavigationItems.getItemDecorationCount() > 0) menuNavigationItems.removeItemDecorationAt(0);
        while (menuNavigationItems2.getItemDecorationCount() > 0) menuNavigationItems2.removeItemDecorationAt(0);
        //Setting LinearLayoutManager list item horizontal Orientation
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Each RecyclerView gets its own LinearLayoutManager, since one manager cannot be attached
        // to two RecyclerViews.
        menuNavigationItems.setLayoutManager(layoutManager);

        // Both grids get the same full item list and span count and differ only in the fourth
        // argument, 0 here and 4 for the second grid.
        menuNavigationItems.setAdapter(new NavigationGridAdapter(getContext(), navigationMenuItems, spanGridMenuCount, 0, DashboardFragment.this));
        // The first grid gets two divider decorations, built with 1 and with 0, while the second
        // grid gets only the one built with 0.
        menuNavigationItems.addItemDecoration(new DividerItemDecoration(getContext(), 1, getContext().getResources().getColor(R.color.primary_brand_color)));
        menuNavigationItems.addItemDecoration(new DividerItemDecoration(getContext(), 0, getContext().getResources().getColor(R.color.primary_brand_color)));

        //Setting second Navigation Menu
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        menuNavigationItems2.setLayoutManager(layoutManager2);
        menuNavigationItems2.setAdapter(new NavigationGridAdapter(getContext(), navigationMenuItems, spanGridMenuCount, 4, DashboardFragment.this));
        menuNavigationItems2.addItemDecoration(new DividerItemDecoration(getContext(), 0, getContext().getResources().getColor(R.color.primary_brand_color)));
    }

    /**
     * Sorts the given list in place by distance from the last known location and fills the
     * nearest-location card from its first entry.
     */
    private void initNearestLocation(List<LocationItem> locationsList) {

        // Final so the comparator and the click listener below can capture it.
        final Location currentLocation = ((MainActivity) getActivity()).getLastLocation();

        // With no known location or an empty list the method returns without touching any view.
        if (currentLocation != null && locationsList.size() > 0) {

            //sorting will give first as the nearest
            Collections.sort(locationsList, new Comparator<LocationItem>() {
                @Override
                public int compare(LocationItem lhs, LocationItem rhs) {
                    // Orders by ascending distance. For example, distances 5.2, 0.8 and 3.1 sort
                    // to 0.8, 3.1, 5.2, so index 0 is the 0.8 entry; equal distances compare as 0.
                    return lhs.getLocationDistance(currentLocation) < rhs.getLocationDistance(currentLocation) ? -1 :
                            lhs.getLocationDistance(currentLocation) > rhs.getLocationDistance(currentLocation) ? 1 : 0;
                }
            });

            final LocationItem nearestLocation = locationsList.get(0);

            // The image view is only filled and shown when a non-empty photo filename exists;
            // otherwise its visibility is left as it was.
            if (nearestLocation.getPhotoFilename() != null && !nearestLocation.getPhotoFilename().isEmpty()) {
                imgNearLocationImage.setImageUrl(nearestLocation.getPhotoFilename(), VolleyUtil.getInstance(getContext()).getImageLoader());
                imgNearLocationImage.setVisibility(View.VISIBLE);
            }

            v.findViewById(R.id.containerNearLocationText).setVisibility(View.VISIBLE);
            v.findViewById(R.id.containerNearLocationTitle).setVisibility(View.VISIBLE);
            // From API 24 the two-argument fromHtml overload is used; older versions only have the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                nameAndDistanceNearestLocation.setText(Html.fromHtml("<b>" + nearestLocation.getName() + "</b>   (" + nearestLocation.getDistanceString
                        (currentLocation) + ")", 63));
            } else {
                nameAndDistanceNearestLocation.setText(Html.fromHtml("<b>" + nearestLocation.getName() + "</b>   (" + nearestLocation.getDistanceString
                        (currentLocation) + ")"));
            }
            // The phone text is set as given, so a null phone gives an empty view.
            phoneNumberNearestLocation.setText(nearestLocation.getPhone());
            // The listener captures this nearestLocation and currentLocation, so a tap opens the
            // detail page of the location shown; each load replaces the previous listener.
            v.findViewById(R.id.containerNearLocationText).setOnClickListener(new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putParcelable("CurrentLocation", currentLocation);
                    args.putInt("LocationId", nearestLocation.getId());
                    LocationDetailFragment frag = LocationDetailFragment.newInstance(args);
                    nInterface.navigateToFragment(frag, "Location Detail");
                }
            });
        }
    }

    /**
     * Shows banners sorted by priority in the pager, or hides the pager and indicator when the
     * list is empty.
     */
    public void loadMarketingBanner(ArrayList<MarketingBanner> bannerList) {
        final ViewPager vwPager = (ViewPager) v.findViewById(R.id.vwpgrBannerAd);
        final CirclePageIndicator vwIndicator = (CirclePageIndicator) v.findViewById(R.id.vwIndicator);
        if (bannerList.size() > 0) {
            // A new adapter on each call replaces the previous one, so banners from earlier loads
            // do not pile up.
            vwPager.setAdapter(new MarketingBannerAdapter(getChildFragmentManager()));
            vwIndicator.setViewPager(vwPager);

            //use this for sort (ascending order)
            Collections.sort(bannerList, new Comparator<MarketingBanner>() {
                // Ascending priority, so the lowest value comes first. For example, priorities 3,
                // 1 and 2 become 1, 2, 3; equal priorities compare as 0.
                public int compare(MarketingBanner lhs, MarketingBanner rhs) {
                    int retVal = 0;
                    if (lhs.getPriority() < rhs.getPriority()) {
                        retVal = -1;
                    } else if (lhs.getPriority() > rhs.getPriority()) {
                        retVal = 1;
                    } else if (lhs.getPriority() == rhs.getPriority()) {
                        retVal = 0;
                    }
                    return retVal;
                }
            });


            // Banners are added after sorting, so the pager pages follow priority order.
            for (MarketingBanner banner : bannerList) {
                ((MarketingBannerAdapter) vwPager.getAdapter()).addMarketingBanner(banner);
            }

            vwPager.setVisibility(View.VISIBLE);
            vwIndicator.setVisibility(View.VISIBLE);
        } else {
            vwPager.setVisibility(View.GONE);
            vwIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass of the parent while the fragment is resumed.
        handleBottomImage();
    }

    //the point is to handle 2 cases
    //case 1: if the content height is less than the view height then the image is aligned to the parent bottom
    //case 2: if the content height is not less than the view height then the image is placed below the content
    private void handleBottomImage() {
        if (getView() != null) {

            // The fragment's root height is the space available; the children's summed heights
            // measure the content.
            int rootHeight = getView().getMeasuredHeight();
            int realHeight = 0;
            for (int i = 0; i < parentRelativeLayout.getChildCount(); i++) {
                realHeight += parentRelativeLayout.getChildAt(i).getMeasuredHeight();
            }

            // Logs the root height, the container's own height and the summed child height for
            // each pass.
            Log.e("onGlobalLayout", rootHeight + " " + parentRelativeLayout.getMeasuredHeight() + " " + realHeight);

            // setLayoutParams below asks for a new layout, which fires this listener again;
            // skipping unchanged sums makes that extra pass change nothing.
            if (realHeight != oldRealHeight) {

                // Equal heights count as scrollable. For example, a 1200 root with children of 400
                // and 500 sums to 900, so the logo is pinned to the bottom; children of 700 and
                // 600 sum to 1300, so it goes under parentLinearLayout.
                final boolean isScrollable = realHeight >= rootHeight;

                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgAscensionLogo.getLayoutParams();
                if (isScrollable) {
                    // A rule value of 0 removes that rule, so only one of the two positions is in
                    // effect at a time.
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    params.addRule(RelativeLayout.BELOW, R.id.parentLinearLayout);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.BELOW, 0);
                }

                imgAscensionLogo.setLayoutParams(params);

                oldRealHeight = realHeight;
            }
        }
    }

    /**
     * Maps each loader id to a content URI. Only id 3 adds a selection, and ids outside 0 to 3
     * keep the empty parsed URI.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Uri baseUri = Uri.parse("");
        String selection = null;
        String[] selectionArgs = null;

        switch (i) {
            case 0:
                baseUri = ASCContract.CONTENT_URI_FAVORITE;
                break;
            case 1:
                baseUri = ASCContract.CONTENT_URI_BANNER;
                break;
            case 2:
                baseUri = ASCContract.CONTENT_URI_LOCATION;
                break;
            case 3:
                baseUri = ASCContract.CONTENT_URI_MENUITEMS;
                //the WAYFINDING item is only kept for Android 5.0 and later
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The ? placeholders are filled in order from selectionArgs, keeping the home
                    // item out of the grid menu.
                    selection = "menukey != ?";
                    selectionArgs = new String[]{getContext().getString(R.string.navigation_item_home_key)};
                } else {
                    selection = "menukey != ? and menukey != ?";
                    selectionArgs = new String[]{getString(R.string.navigation_item_wayfinding_key), getString(R.string.navigation_item_home_key)};
                }
                break;
        }

        // A null projection returns every column in table order, which the banner case relies on
        // when it reads columns by position.
        return new CursorLoader(getActivity(), baseUri, null, selection, selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {

        Log.i(DashboardFragment.class.getSimpleName(), "call onLoadFinished");
        Log.i(DashboardFragment.class.getSimpleName(), "cursorLoader.getId() = " + cursorLoader.getId());
        switch (cursorLoader.getId()) {
            case 0:
                ArrayList<Object> favoriteData = new ArrayList<Object>();
                // An empty cursor leaves the adapter and the no-favorites message as they were.
                if (data.getCount() > 0) {
                    while (data.moveToNext()) {
                        // Rows with favoritetype 1 become Doctor items; every other value becomes
                        // a LocationItem.
                        if (data.getInt(data.getColumnIndex("favoritetype")) == 1)
                            favoriteData.add(new Doctor(data));
                        else
                            favoriteData.add(new LocationItem(data));
                    }
                    ((FavoritesListAdapter) getListAdapter()).updateFavorites(favoriteData);
                    // Hidden only once at least one favorite row has arrived.
                    v.findViewById(R.id.txtDashBoardFavorite).setVisibility(View.GONE);
                }
                break;
            case 1:
                ArrayList<MarketingBanner> bannerData = new ArrayList<MarketingBanner>();
                if (data.getCount() > 0) {
                    while (data.moveToNext()) {
                        // Columns are read by position 0 to 8, so the banner table's column order
                        // must match this constructor's argument order; columns 1 and 2 are turned
                        // into booleans by comparing with 1.
                        bannerData.add(new MarketingBanner(
                                data.getInt(0),
                                data.getInt(1) == 1,
                                data.getInt(2) == 1,
                                data.getString(3),
                                data.getString(4),
                                data.getString(5),
                                data.getString(6),
                                data.getInt(7),
                                data.getInt(8)
                        ));
                    }
                    // Called here only when rows exist, so from this path the pager is filled and
                    // never hidden.
                    loadMarketingBanner(bannerData);
                }
                break;

            case 2:
                final ArrayList<LocationItem> locationsList = new ArrayList<>();
                if (data.getCount() > 0) {
                    while (data.moveToNext()) {
                        locationsList.add(new LocationItem(data));
                    }

                    // Runs only with at least one location; initNearestLocation still needs a
                    // known current location to show anything.
                    initNearestLocation(locationsList);
                }
                break;
            case 3:
                ArrayList<NavigationMenuItem> navigationMenuItems = new ArrayList<>();
                if (data.getCount() > 0) {
                    while (data.moveToNext()) {
                        navigationMenuItems.add(new NavigationMenuItem(data));
                    }

                    // An empty menu cursor leaves both grids as they were.
                    initGridNavigationMenu(navigationMenuItems);
                }
                break;
        }
    }

    /**
     * Nothing to release, since each cursor is only read inside onLoadFinished into new lists and
     * never stored.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    @Override
    public void onItemClick(NavigationMenuItem navigationMenuItem) {
        // Hands the tapped item to the shared Router along with the activity and its private
        // preferences, which choose the destination.
        Router.getRouterInstance().navigate(getActivity(), (MainActivity) getActivity(), navigationMenuItem, getActivity().getPreferences(Context.MODE_PRIVATE));
    }
}
