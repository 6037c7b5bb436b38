/*
 * Shows LocationItem rows in a sticky-header list, sorted either by name or by distance from a
 * device location. The sort mode and the current location are shared state. sortLocations sets the
 * mode and reorders, updateLocationData swaps the list and re-sorts, and updateCurrentLocation
 * fills in the location once and re-sorts. Each row shows name, address, an optional distance and
 * a thumbnail requested through the shared Volley image loader. In name mode rows are grouped
 * under the first character of the name; in distance mode all rows sit under one header.
 */
package org.valdelio.cmar_android.src.adapters;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.valdelio.cmar_android.src.R;
import org.valdelio.cmar_android.src.objects.LocationItem;
import org.valdelio.cmar_android.src.utils.VolleyUtil;
import org.valdelio.cmar_android.src.utils.volley.NetworkThumbnailImageView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Adapter for locations list
 */
public class LocationsListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context mContext;
    private ArrayList<LocationItem> aryLocations;

    @Nullable
    private Location currentLocation;
    private NetworkThumbnailImageView imgLocation;
    private VolleyUtil vUtil;
    private ImageLoader mImageLoader;

    /**
     * True sorts by name, false by distance, and both header methods read it too. It is only
     * changed through sortLocations(boolean), which re-sorts and notifies in the same step,
     * keeping headers and order in step.
     */
    private boolean sortAlpha;

    private LayoutInflater inflater;

    public LocationsListAdapter(Context context, @Nullable Location location) {
        aryLocations = new ArrayList<>();
        mContext = context;
        inflater = ((Activity) mContext).getLayoutInflater();
        sortAlpha = true;
        // The list is still empty here, so this call only records the mode and notifies;
        // currentLocation is assigned afterwards.
        sortLocations(sortAlpha);
        currentLocation = location;
        vUtil = VolleyUtil.getInstance(context);
        mImageLoader = vUtil.getImageLoader();
    }

    public LocationsListAdapter(Context context, @Nullable Location location, int serviceid) {
        aryLocations = new ArrayList<>();
        mContext = context;
        inflater = ((Activity) mContext).getLayoutInflater();
        sortAlpha = true;
        sortLocations(sortAlpha);
        currentLocation = location;
        vUtil = VolleyUtil.getInstance(context);
        mImageLoader = vUtil.getImageLoader();
    }


    @Override
    public int getCount() {
        return aryLocations.size();
    }

    @Override
    public LocationItem getItem(int position) {
        return aryLocations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return aryLocations.get(position).getId();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Each call inflates a new row; nothing is cached between rows.
        View view = inflater.inflate(R.layout.locations_list_item, null);
        LocationItem temp = aryLocations.get(position);
        ((TextView) view.findViewById(R.id.txtLocationName)).setText(temp.getName());
        ((TextView) view.findViewById(R.id.txtLocationAddress)).setText(temp.getFullAddress());

        // INVISIBLE rather than GONE keeps the distance slot's space, so rows keep one layout with
        // or without a location.
        if (currentLocation != null)
            ((TextView) view.findViewById(R.id.txtLocationDistance)).setText(temp.getDistanceString(currentLocation));
        else
            ((TextView) view.findViewById(R.id.txtLocationDistance)).setVisibility(View.INVISIBLE);

        imgLocation = (NetworkThumbnailImageView) view.findViewById(R.id.imgLocationImage);
        imgLocation.setDefaultImageResId(R.drawable.location_no_image);
        // The fallback drawable is set before any URL. A URL is requested only for a non-empty
        // photo filename, so the filename must not be null.
        if (!temp.getPhotoFilename().isEmpty())
            imgLocation.setImageUrl(temp.getPhotoFilename(), mImageLoader, true, 48, 48);

        return view;
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // A header view is inflated, and its TextView stored in the tag, only when convertView is
        // null; otherwise the stored holder is reused.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.sc_symptom_list_header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.txtSymptomHeader);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        //set header text as first char in name
        String headerText = String.valueOf(aryLocations.get(position).getName().charAt(0));
        // In distance mode every header reads the locations title instead of a letter, matching
        // the single group that getHeaderId gives.
        if (sortAlpha)
            holder.text.setText(headerText);
        else
            holder.text.setText(mContext.getString(R.string.btn_locations));

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // In name mode the id is the first character's code, so "Main Clinic" and "Mercy Hall"
        // both give 77 and share a header; the name sort keeps them adjacent. Distance mode gives
        // 0 for every row, so all rows fall under one header.
        return sortAlpha ? aryLocations.get(position).getName().charAt(0) : 0;
    }

    class ViewHolder {
        TextView text;
    }

    class HeaderViewHolder {
        TextView text;
    }

    /**
     * sorts the locations list using the current sort mode
     */
    public void sortLocations() {
        sortLocations(sortAlpha);
    }

    /**
     * sorts the locations alphabetically or by distance
     */
    public void sortLocations(boolean sortAlpha) {

        this.sortAlpha = sortAlpha;
        // The name order uses String.compareTo, which is case-sensitive: upper-case initials sort
        // before lower-case ones, so "Zion" comes before "ace".
        if (sortAlpha)
            Collections.sort(aryLocations, new Comparator<LocationItem>() {
                @Override
                public int compare(LocationItem lhs, LocationItem rhs) {

                    return lhs.getName().compareTo(rhs.getName());
                }
            });
        // Without a location there are no distances yet; the first location sorts the list.
        else if (currentLocation != null)
            Collections.sort(aryLocations, new Comparator<LocationItem>() {
                @Override
                public int compare(LocationItem lhs, LocationItem rhs) {

                    // Orders by ascending distance and returns 0 for equal distances.
                    // Collections.sort is stable, so tied locations keep their previous order.
                    return lhs.getLocationDistance(currentLocation).doubleValue() < rhs.getLocationDistance(currentLocation).doubleValue() ? -1 : (lhs.getLocationDistance(currentLocation).doubleValue() > rhs.getLocationDistance(currentLocation).doubleValue()) ? 1 : 0;
                }
            });

        // Listeners are notified even when no sort ran, as in distance mode with no location yet.
        notifyDataSetChanged();
    }

    /**
     * sets the current location if none has been set yet
     */
    public void updateCurrentLocation(@Nullable Location currentLocation) {
        // Only the first location is kept, and later ones are ignored. Setting it sorts the list
        // again in its mode, so a distance sort takes effect.
        if (this.currentLocation == null) {
            this.currentLocation = currentLocation;
            sortLocations();
        }
    }

    /**
     * replaces location list locations with passed in list
     */
    public void updateLocationData(ArrayList<LocationItem> locationData) {
        // The new list is sorted in the current mode. The list is kept as passed, so sorts
        // reorder the caller's list.
        aryLocations = locationData;
        sortLocations();
    }
}
